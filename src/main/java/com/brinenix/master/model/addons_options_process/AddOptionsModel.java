package com.brinenix.master.model.addons_options_process;

/**
 * An addon option as stored in a cart line's addon JSON (written by Gson, read back as
 * AddOptionsModel and as payment_param.OptionsModel).
 */
public class AddOptionsModel {

    private String id;
    private String name;
    private String price;
    private boolean isSelected;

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

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
