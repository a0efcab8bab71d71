/*
 * Carries one cart row's values as Strings: item id, name, thumbnail, prices, quantity, a counter,
 * the chosen price, and two text fields holding price and addon data. Every field starts as an
 * empty string rather than null, so getters return "" for anything never set, though a setter
 * given null still stores null. The class has no Gson annotations and is Serializable, so a row
 * can be passed whole between components.
 */
package com.brinenix.master.model.sqlite_db;

import java.io.Serializable;

public class CartItemsDatabaseModel implements Serializable {

    private String itemId = "";
    private String itemName = "";
    private String itemThumbNail = "";
    private String itemActualPrice = "";
    private String itemQuantity = "";
    private String itemBasePrice = "";
    /**
     * Both are plain Strings; callers build and read whatever structure they carry, and this class
     * never parses them.
     */
    private String availablePricesJson = "";
    private String addonList = "";

    public String getItemBasePrice() {
        return itemBasePrice;
    }

    public void setItemBasePrice(String itemBasePrice) {
        this.itemBasePrice = itemBasePrice;
    }

    /**
     * Declared among the methods, but still an instance field that is set to an empty string when
     * each object is created, like the fields above.
     */
    private String actionQuantityCounter = "";

    public String getActionQuantityCounter() {
        return actionQuantityCounter;
    }

    public void setActionQuantityCounter(String actionQuantityCounter) {
        this.actionQuantityCounter = actionQuantityCounter;
    }

    private String selectedPrice = "";

    public String getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(String selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public String getAddonList() {
        return addonList;
    }

    public void setAddonList(String addonList) {
        this.addonList = addonList;
    }

    public String getAvailablePricesJson() {
        return availablePricesJson;
    }

    public void setAvailablePricesJson(String availablePricesJson) {
        this.availablePricesJson = availablePricesJson;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemThumbNail() {
        return itemThumbNail;
    }

    public void setItemThumbNail(String itemThumbNail) {
        this.itemThumbNail = itemThumbNail;
    }

    public String getItemActualPrice() {
        return itemActualPrice;
    }

    public void setItemActualPrice(String itemActualPrice) {
        this.itemActualPrice = itemActualPrice;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }


}
