package com.brinenix.master.model.payment_param;

/**
 * An addon option read back from a cart line's addon JSON (the "isSelected" key written from
 * AddOptionsModel) when the sale is built.
 */
public class OptionsModel {

    private String id;
    private String name;
    private String price;
    private boolean isSelected;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
