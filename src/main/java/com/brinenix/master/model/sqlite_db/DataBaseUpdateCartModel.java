/*
 * Pairs a quantity and a total price as Strings; unlike the other models here, it is not
 * Serializable and its fields start null.
 */
package com.brinenix.master.model.sqlite_db;

public class DataBaseUpdateCartModel {

    private String mQuantity;
    private String mTotalPrice;

    public String getmQuantity() {
        return mQuantity;
    }

    public void setmQuantity(String mQuantity) {
        this.mQuantity = mQuantity;
    }

    public String getmTotalPrice() {
        return mTotalPrice;
    }

    public void setmTotalPrice(String mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }
}
