/*
 * Carries four text values for a promo code check, all null until set and returned unchanged; the
 * model compares or parses none of them.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "checkPromoCode" request. amount is the cart subtotal as text.
 */
public class CheckPromoCodeParamModel extends PostParamModel {

    private String storeId;
    private String userId;
    private String promoCode;
    /**
     * Kept as a String, so no rounding or number format is applied here; a value such as "250.00"
     * stays exactly as the caller wrote it.
     */
    private String amount;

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

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
