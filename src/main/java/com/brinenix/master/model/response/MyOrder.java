/*
 * Holds one past order as the service returns it in ResponseModel.Result's myOrders list: totals,
 * buyer contact, delivery slot, payment type, tax lines, the items ordered and the tracking steps.
 * Every money value is a String, so a caller parses it before doing any arithmetic. An absent key
 * leaves its field null, and an absent list is null rather than empty.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an order also serializes its lists, so Tax, Item and TrackOrder must be Serializable
 * too.
 */
public class MyOrder implements Serializable {

    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("orderDate")
    @Expose
    private String orderDate;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("orderStatus")
    @Expose
    private String orderStatus;
    @SerializedName("buyerTelephone")
    @Expose
    private String buyerTelephone;
    @SerializedName("buyerEmail")
    @Expose
    private String buyerEmail;
    @SerializedName("buyerAddress1")
    @Expose
    private String buyerAddress1;
    @SerializedName("buyerAddress2")
    @Expose
    private String buyerAddress2;
    @SerializedName("deliverySlot")
    @Expose
    private String deliverySlot;
    @SerializedName("paymentType")
    @Expose
    private String paymentType;
    @SerializedName("subTotal")
    @Expose
    private String subTotal;
    /**
     * Tax lines for this order, one Tax entry per tax, so an order with several taxes gets several
     * entries.
     */
    @SerializedName("taxDetails")
    @Expose
    private List<Tax> taxDetails;
    @SerializedName("promoCodeAmount")
    @Expose
    private String promoCodeAmount;
    @SerializedName("deliveryCharge")
    @Expose
    private String deliveryCharge;
    @SerializedName("savedAmount")
    @Expose
    private String savedAmount;
    /**
     * Declared as ArrayList rather than List, so the getter's value can go without copying to code
     * that takes an ArrayList.
     */
    @SerializedName("orderedItems")
    @Expose
    private ArrayList<Item> orderedItems;
    /**
     * Order progress steps in the order the service sends them; each TrackOrder names a step and
     * says by a string flag whether it is active.
     */
    @SerializedName("trackOrder")
    @Expose
    private ArrayList<TrackOrder> trackOrder;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getBuyerTelephone() {
        return buyerTelephone;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getBuyerAddress1() {
        return buyerAddress1;
    }

    public String getBuyerAddress2() {
        return buyerAddress2;
    }

    public String getDeliverySlot() {
        return deliverySlot;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public List<Tax> getTaxDetails() {
        return taxDetails;
    }

    public String getPromoCodeAmount() {
        return promoCodeAmount;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getSavedAmount() {
        return savedAmount;
    }

    public ArrayList<Item> getOrderedItems() {
        return orderedItems;
    }

    public ArrayList<TrackOrder> getTrackOrder() {
        return trackOrder;
    }
}
