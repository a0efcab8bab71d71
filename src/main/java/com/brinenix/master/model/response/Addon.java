/*
 * Maps one addon group from a server response: id, name, type and its list of options. Gson fills
 * the fields by reflection, and there are no setters, so callers only read the parsed values.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Addon implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("options")
    @Expose
    private List<Option> options;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<Option> getOptions() {
        return options;
    }
}
