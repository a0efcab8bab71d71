package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An addon option. The selection flag is one JSON string field, "selected" ("1" or "0");
 * isSelected and setSelected(boolean) read and write that same field.
 */
public class Option implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("selected")
    @Expose
    private String selected;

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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Boolean view of the "selected" flag: true only when it holds "1".
     */
    public boolean isSelected() {
        return "1".equals(selected);
    }

    /**
     * Stores the boolean as "1" or "0" in the same "selected" field.
     */
    public void setSelected(boolean selected) {
        this.selected = selected ? "1" : "0";
    }
}
