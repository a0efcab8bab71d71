/*
 * Maps one supported city from a response with its id, name, a list of alias strings and its list
 * of areas. Gson leaves either list null when its key is missing, and nothing here replaces that
 * with an empty list.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    @SerializedName("cityId")
    @Expose
    private String cityId;
    @SerializedName("cityName")
    @Expose
    private String cityName;
    @SerializedName("alias")
    @Expose
    private List<String> alias;
    @SerializedName("areas")
    @Expose
    private List<Area> areas;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public List<String> getAlias() {
        return alias;
    }

    public List<Area> getAreas() {
        return areas;
    }
}
