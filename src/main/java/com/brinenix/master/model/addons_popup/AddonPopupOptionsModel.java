package com.brinenix.master.model.addons_popup;

/**
 * An option chosen in the addon popup: the single-select choice, or for a multi-select group
 * the summed price and joined names of the options picked.
 */
public class AddonPopupOptionsModel {

    private String id;
    private String price;
    private String name;
    private String selected;

    public AddonPopupOptionsModel() {
    }

    public AddonPopupOptionsModel(String id, String price, String name) {
        this.id = id;
        this.price = price;
        this.name = name;
    }

    /**
     * selected is the option's "1"/"0" flag as the server sends it.
     */
    public AddonPopupOptionsModel(String id, String price, String name, String selected) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True only when the flag given to the four-argument constructor is "1".
     */
    public boolean isSelected() {
        return "1".equals(selected);
    }
}
