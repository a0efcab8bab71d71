/*
 * Represents one item from a JSON response as Gson binds it. Offer, buy, contact and wish-list
 * flags, descriptive text, rating and quantity are all kept as Strings, beside nested Addon and
 * AvailablePrice lists. Two further fields carry no Gson annotations and hold quantity state set
 * through their setters. Because the class is Serializable, a whole item with its nested lists can
 * be handed between components, which requires the element classes to be serializable too.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable {

    /**
     * Flag-like values such as hasOffer are Strings, so a missing key yields null rather than
     * false, and callers must handle both null and the text values.
     */
    @SerializedName("hasOffer")
    @Expose
    private String hasOffer;
    @SerializedName("contactUsButtonName")
    @Expose
    private String contactUsButtonName;
    @SerializedName("course")
    @Expose
    private String course;
    @SerializedName("cuisine")
    @Expose
    private String cuisine;
    @SerializedName("filterType")
    @Expose
    private String filterType;
    @SerializedName("hasBuyOption")
    @Expose
    private String hasBuyOption;
    @SerializedName("hasContactUsWithoutPrice")
    @Expose
    private String hasContactUsWithoutPrice;
    @SerializedName("isWishListItem")
    @Expose
    private String isWishListItem;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("imageURL")
    @Expose
    private String imageURL;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("spicyLevel")
    @Expose
    private String spicyLevel;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Stays null until Gson sees the key with an array, so getAddons may return null rather than
     * an empty list for an item without addons.
     */
    @SerializedName("addons")
    @Expose
    private List<Addon> addons = null;
    @SerializedName("availablePrices")
    @Expose
    private List<AvailablePrice> availablePrices = null;
    private String quantityForItem;
    /**
     * Defaults to false on a new or parsed object unless a setter or matching JSON sets it.
     */
    private boolean quantityAddedFlag;

    public String getHasOffer() {
        return hasOffer;
    }

    public void setHasOffer(String hasOffer) {
        this.hasOffer = hasOffer;
    }

    public String getContactUsButtonName() {
        return contactUsButtonName;
    }

    public void setContactUsButtonName(String contactUsButtonName) {
        this.contactUsButtonName = contactUsButtonName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getHasBuyOption() {
        return hasBuyOption;
    }

    public void setHasBuyOption(String hasBuyOption) {
        this.hasBuyOption = hasBuyOption;
    }

    public String getHasContactUsWithoutPrice() {
        return hasContactUsWithoutPrice;
    }

    public void setHasContactUsWithoutPrice(String hasContactUsWithoutPrice) {
        this.hasContactUsWithoutPrice = hasContactUsWithoutPrice;
    }

    public String getIsWishListItem() {
        return isWishListItem;
    }

    public void setIsWishListItem(String isWishListItem) {
        this.isWishListItem = isWishListItem;
    }

    public String getQuantityForItem() {
        return quantityForItem;
    }

    /**
     * Kept apart from quantity, which comes from the response; setting one does not change the
     * other.
     */
    public void setQuantityForItem(String quantityForItem) {
        this.quantityForItem = quantityForItem;
    }

    public boolean isQuantityAddedFlag() {
        return quantityAddedFlag;
    }

    public void setQuantityAddedFlag(boolean quantityAddedFlag) {
        this.quantityAddedFlag = quantityAddedFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSpicyLevel() {
        return spicyLevel;
    }

    public void setSpicyLevel(String spicyLevel) {
        this.spicyLevel = spicyLevel;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public List<Addon> getAddons() {
        return addons;
    }

    /**
     * Assigns the reference directly, so the caller and this item share one list.
     */
    public void setAddons(List<Addon> addons) {
        this.addons = addons;
    }

    public List<AvailablePrice> getAvailablePrices() {
        return availablePrices;
    }

    public void setAvailablePrices(List<AvailablePrice> availablePrices) {
        this.availablePrices = availablePrices;
    }

}
