/*
 * Has the same success and message fields as ResponseModel, but result maps straight to a list of
 * Item instead of a nested object. That lets Gson parse answers whose result is a JSON array.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the wish-list fetch and forgot-password answers: result is a plain list of items.
 */
public class WishListItemModel implements Serializable {

    /**
     * Null when the key is absent, and unboxing it to int then throws.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("successMessage")
    @Expose
    private String successMessage;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("result")
    @Expose
    private List<Item> result;

    public Integer getSuccess() {
        return success;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Item> getResult() {
        return result;
    }
}
