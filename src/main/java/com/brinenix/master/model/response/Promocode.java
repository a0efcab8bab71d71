/*
 * Result of applying a promo code: its type, the amount as a string and an article text, read
 * through getters only.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Promocode implements Serializable {

    @SerializedName("promocodeType")
    @Expose
    private String promocodeType;
    /**
     * Text, so a caller parses it before subtracting it from a total.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("article")
    @Expose
    private String article;

    public String getPromocodeType() {
        return promocodeType;
    }

    public String getAmount() {
        return amount;
    }

    public String getArticle() {
        return article;
    }
}
