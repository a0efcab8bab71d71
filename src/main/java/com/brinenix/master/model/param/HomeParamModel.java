package com.brinenix.master.model.param;

/**
 * Input for "getHomedata" and "fetchWishList". getHomedata leaves userId out when it is
 * null; fetchWishList always sends it.
 */
public class HomeParamModel extends PostParamModel {

    private String storeId;
    private String userId;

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
}
