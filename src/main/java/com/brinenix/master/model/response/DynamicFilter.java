/*
 * Describes one product filter from the service: a name and the Option entries a user can pick,
 * each carrying its own selected flag.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicFilter implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("options")
    @Expose
    private List<Option> options;

    public String getName() {
        return name;
    }

    public List<Option> getOptions() {
        return options;
    }
}
