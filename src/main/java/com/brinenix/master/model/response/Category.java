/*
 * Maps one category from a response: a title, an image value and its nested subcategories. A
 * missing "subcategories" key leaves the list null rather than empty, so callers must allow for
 * null.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("subcategories")
    @Expose
    private List<Subcategory> subcategories;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }
}
