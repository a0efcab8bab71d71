/*
 * One step of an order's progress, held in MyOrder's trackOrder list: a step name and an isActive
 * flag kept as a string.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackOrder implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("isActive")
    @Expose
    private String isActive;

    public String getName() {
        return name;
    }

    public String getIsActive() {
        return isActive;
    }
}
