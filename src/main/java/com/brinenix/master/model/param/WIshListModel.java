/*
 * Names one item in one store for one user through three text ids, each null until set. The same
 * instance serves either request, since it holds no flag for add or remove.
 */
package com.brinenix.master.model.param;

/**
 * Input for "addToWishList" and "removeFromWishList"; both send the same three keys.
 */
public class WIshListModel extends PostParamModel {

    private String storeId;
    private String userId;
    private String itemId;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
