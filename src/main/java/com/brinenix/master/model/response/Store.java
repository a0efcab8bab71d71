/*
 * Describes one store as a service answer gives it: an id, name, city, location, logo path and
 * mobile number, all strings read through getters.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable {

    @SerializedName("storeId")
    @Expose
    private String storeId;
    @SerializedName("storeName")
    @Expose
    private String storeName;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * A path string as sent; nothing here turns it into a full URL or loads the image.
     */
    @SerializedName("logoPath")
    @Expose
    private String logoPath;
    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
