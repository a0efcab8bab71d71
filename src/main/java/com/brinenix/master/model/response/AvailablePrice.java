/*
 * Maps one price entry of an item from a server response. Gson sets all seven fields; setters
 * exist only for the offer flag, the selection flag and the offer text, so code can change those
 * after parsing while priceId, title, price and mrp keep the server's values. Being Serializable
 * lets an entry travel inside an Intent or Bundle.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvailablePrice implements Serializable {

    @SerializedName("priceId")
    @Expose
    private String priceId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("mrp")
    @Expose
    private String mrp;
    @SerializedName("isoffer")
    @Expose
    private String isoffer;
    /**
     * A String flag, unlike the boolean isSelected of the addon options.
     */
    @SerializedName("isSelected")
    @Expose
    private String isSelected;
    @SerializedName("offerText")
    @Expose
    private String offerText;

    public String getPriceId() {
        return priceId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getMrp() {
        return mrp;
    }

    public String getIsoffer() {
        return isoffer;
    }

    public void setIsoffer(String isoffer) {
        this.isoffer = isoffer;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }
}
