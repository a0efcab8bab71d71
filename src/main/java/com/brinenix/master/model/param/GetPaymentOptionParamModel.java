/*
 * Adds a store id to the fields inherited from PostParamModel; PostParams sends it for
 * paymentOptions.
 */
package com.brinenix.master.model.param;

public class GetPaymentOptionParamModel extends PostParamModel {

    String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
