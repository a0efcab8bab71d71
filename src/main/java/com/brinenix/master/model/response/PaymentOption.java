/*
 * One payment choice offered at checkout: a title to show and a numeric type.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentOption implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * An Integer, so it is null when the key is missing, and unboxing it to int in that case
     * throws.
     */
    @SerializedName("type")
    @Expose
    private Integer type;

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }
}
