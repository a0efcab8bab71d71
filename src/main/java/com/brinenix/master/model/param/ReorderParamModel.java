/*
 * Wraps a single order id as text, null until set and returned unchanged.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "reordersItemDetail" request.
 */
public class ReorderParamModel extends PostParamModel {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
