/*
 * Describes one delivery day as Gson parses it: a day label, a flag for whether it is today, and
 * the time slots offered on it.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Deliveryslot implements Serializable {

    @SerializedName("deliverytime")
    @Expose
    private String deliverytime;
    /**
     * A string, not a boolean, so any test of it compares text.
     */
    @SerializedName("isToday")
    @Expose
    private String isToday;
    @SerializedName("timeslot")
    @Expose
    private List<String> timeslot;

    public String getDeliverytime() {
        return deliverytime;
    }

    public String getIsToday() {
        return isToday;
    }

    public List<String> getTimeslot() {
        return timeslot;
    }
}
