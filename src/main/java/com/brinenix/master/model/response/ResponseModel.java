/*
 * Gson parses each service answer into this envelope: a success flag, the two messages and a
 * Result whose fields match every key the services may send. A caller checks success first and
 * then reads only the Result part its request fills.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of every service answer except the wish-list fetch and forgot password. success is 1
 * or 0 and is compared as an Integer. Each service fills only the parts of result it answers
 * with; the rest stay null.
 */
public class ResponseModel implements Serializable {

    /**
     * Null when the key is absent. Unboxing it to int in that case throws, while
     * Integer.valueOf(1).equals(success) just yields false.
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
    /**
     * Null when the answer has no result key, so a caller checks it before calling any getter on
     * it.
     */
    @SerializedName("result")
    @Expose
    private Result result;

    public Integer getSuccess() {
        return success;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Result getResult() {
        return result;
    }

    /**
     * One field per JSON key any answer may carry, so a single Result holds whichever of them a
     * given service sent.
     */
    public static class Result implements Serializable {

        @SerializedName("categories")
        @Expose
        private List<Category> categories;
        @SerializedName("banners")
        @Expose
        private List<String> banners;
        @SerializedName("dynamicFilters")
        @Expose
        private List<DynamicFilter> dynamicFilters;
        /**
         * Two keys carry the same BrineNixUser type. A caller reads the one its service answers
         * with, because the other stays null.
         */
        @SerializedName("user")
        @Expose
        private BrineNixUser user;
        @SerializedName("brineNixUser")
        @Expose
        private BrineNixUser brineNixUser;
        @SerializedName("cities")
        @Expose
        private List<City> cities;
        /**
         * Tax rates, of the same Tax type that MyOrder uses for its tax lines.
         */
        @SerializedName("tax")
        @Expose
        private List<Tax> tax;
        @SerializedName("razorPay")
        @Expose
        private RazorPay razorPay;
        @SerializedName("area")
        @Expose
        private Area area;
        /**
         * One DeliveryAddress per saved address. An empty array parses to an empty list, and an
         * absent key to null.
         */
        @SerializedName("deliveryAddress")
        @Expose
        private List<DeliveryAddress> deliveryAddress;
        @SerializedName("paymentOptions")
        @Expose
        private List<PaymentOption> paymentOptions;
        @SerializedName("saleId")
        @Expose
        private String saleId;
        @SerializedName("items")
        @Expose
        private List<Item> items;
        @SerializedName("promocode")
        @Expose
        private Promocode promocode;
        @SerializedName("myOrders")
        @Expose
        private List<MyOrder> myOrders;
        /**
         * Item list under its own key. An answer that sends only this key leaves items null, and
         * the reverse.
         */
        @SerializedName("reOrderDetails")
        @Expose
        private List<Item> reOrderDetails;
        @SerializedName("userProfile")
        @Expose
        private UserProfile userProfile;

        public List<Category> getCategories() {
            return categories;
        }

        public List<String> getBanners() {
            return banners;
        }

        public List<DynamicFilter> getDynamicFilters() {
            return dynamicFilters;
        }

        public BrineNixUser getUser() {
            return user;
        }

        public BrineNixUser getBrineNixUser() {
            return brineNixUser;
        }

        public List<City> getCities() {
            return cities;
        }

        public List<Tax> getTax() {
            return tax;
        }

        public RazorPay getRazorPay() {
            return razorPay;
        }

        public Area getArea() {
            return area;
        }

        public List<DeliveryAddress> getDeliveryAddress() {
            return deliveryAddress;
        }

        public List<PaymentOption> getPaymentOptions() {
            return paymentOptions;
        }

        public String getSaleId() {
            return saleId;
        }

        public List<Item> getItems() {
            return items;
        }

        public Promocode getPromocode() {
            return promocode;
        }

        public List<MyOrder> getMyOrders() {
            return myOrders;
        }

        public List<Item> getReOrderDetails() {
            return reOrderDetails;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }
    }
}
