/*
 * Holds store, user and seller ids as text, each null until set. When a caller sets only userId,
 * the other two getters return null.
 */
package com.brinenix.master.model.param;

/**
 * Input for "myOrders". "userProfile" reuses it and sends only userId.
 */
public class MyOrdersParamModel extends PostParamModel {

    private String storeId;
    private String userId;
    private String sellerId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
