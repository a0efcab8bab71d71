/*
 * Holds one location's delivery and service settings as Gson parses them from a JSON response,
 * each field bound to the key named in its @SerializedName. Every scalar value, including times,
 * charges and flags, is kept as a String exactly as received, so callers do any numeric or yes/no
 * reading themselves. The nested Deliveryslot and Store lists are filled from the same JSON
 * object. The class is Serializable, so a parsed instance can be passed on whole.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {
    @SerializedName("closingtimeam")
    @Expose
    private String closingtimeam;
    @SerializedName("closingtimepm")
    @Expose
    private String closingtimepm;
    /**
     * Keys here are spelled unevenly (deliverToMin beside deliversFromMin); each annotation value
     * must stay as written, or the field stays null after parsing and no error is raised.
     */
    @SerializedName("deliverToMin")
    @Expose
    private String deliverToMin;
    @SerializedName("deliversFromMin")
    @Expose
    private String deliversFromMin;
    @SerializedName("deliveryDescription")
    @Expose
    private String deliveryDescription;
    /**
     * Charges arrive as text, so callers must parse them and handle a null or non-numeric value
     * before doing arithmetic.
     */
    @SerializedName("deliverycharge")
    @Expose
    private String deliverycharge;
    @SerializedName("dineIn")
    @Expose
    private String dineIn;
    @SerializedName("expressDeliveryCharge")
    @Expose
    private String expressDeliveryCharge;
    @SerializedName("expressDeliveryDesc")
    @Expose
    private String expressDeliveryDesc;
    /**
     * A String rather than a boolean, so Gson keeps whatever text the server sends and callers
     * must compare it themselves.
     */
    @SerializedName("hasExpressDelivery")
    @Expose
    private String hasExpressDelivery;
    @SerializedName("locationId")
    @Expose
    private String locationId;
    @SerializedName("locationName")
    @Expose
    private String locationName;
    @SerializedName("minimumOrderValue")
    @Expose
    private String minimumOrderValue;
    @SerializedName("openingtimeam")
    @Expose
    private String openingtimeam;
    @SerializedName("openingtimepm")
    @Expose
    private String openingtimepm;
    @SerializedName("pickUp")
    @Expose
    private String pickUp;
    @SerializedName("pinCode")
    @Expose
    private String pinCode;
    /**
     * Starts null and stays null when the key is absent or null in the JSON, so callers must
     * null-check before iterating; Gson replaces it with a list only when an array is present.
     */
    @SerializedName("deliveryslot")
    @Expose
    private List<Deliveryslot> deliveryslot = null;
    @SerializedName("store")
    @Expose
    private List<Store> store = null;

    public String getClosingtimeam() {
        return closingtimeam;
    }

    public void setClosingtimeam(String closingtimeam) {
        this.closingtimeam = closingtimeam;
    }

    public String getClosingtimepm() {
        return closingtimepm;
    }

    public void setClosingtimepm(String closingtimepm) {
        this.closingtimepm = closingtimepm;
    }

    public String getDeliverToMin() {
        return deliverToMin;
    }

    public void setDeliverToMin(String deliverToMin) {
        this.deliverToMin = deliverToMin;
    }

    public String getDeliversFromMin() {
        return deliversFromMin;
    }

    public void setDeliversFromMin(String deliversFromMin) {
        this.deliversFromMin = deliversFromMin;
    }

    public String getDeliveryDescription() {
        return deliveryDescription;
    }

    public void setDeliveryDescription(String deliveryDescription) {
        this.deliveryDescription = deliveryDescription;
    }

    public String getDeliverycharge() {
        return deliverycharge;
    }

    public void setDeliverycharge(String deliverycharge) {
        this.deliverycharge = deliverycharge;
    }

    public List<Deliveryslot> getDeliveryslot() {
        return deliveryslot;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getDeliveryslot.
     */
    public void setDeliveryslot(List<Deliveryslot> deliveryslot) {
        this.deliveryslot = deliveryslot;
    }

    public String getExpressDeliveryCharge() {
        return expressDeliveryCharge;
    }

    public void setExpressDeliveryCharge(String expressDeliveryCharge) {
        this.expressDeliveryCharge = expressDeliveryCharge;
    }

    public String getExpressDeliveryDesc() {
        return expressDeliveryDesc;
    }

    public void setExpressDeliveryDesc(String expressDeliveryDesc) {
        this.expressDeliveryDesc = expressDeliveryDesc;
    }

    public String getHasExpressDelivery() {
        return hasExpressDelivery;
    }

    public void setHasExpressDelivery(String hasExpressDelivery) {
        this.hasExpressDelivery = hasExpressDelivery;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getMinimumOrderValue() {
        return minimumOrderValue;
    }

    public void setMinimumOrderValue(String minimumOrderValue) {
        this.minimumOrderValue = minimumOrderValue;
    }

    public String getOpeningtimeam() {
        return openingtimeam;
    }

    public void setOpeningtimeam(String openingtimeam) {
        this.openingtimeam = openingtimeam;
    }

    public String getOpeningtimepm() {
        return openingtimepm;
    }

    public void setOpeningtimepm(String openingtimepm) {
        this.openingtimepm = openingtimepm;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public List<Store> getStore() {
        return store;
    }

    public void setStore(List<Store> store) {
        this.store = store;
    }

    public String getDineIn() {
        return dineIn;
    }

    public void setDineIn(String dineIn) {
        this.dineIn = dineIn;
    }

    public String getPickUp() {
        return pickUp;
    }

    public void setPickUp(String pickUp) {
        this.pickUp = pickUp;
    }
}
