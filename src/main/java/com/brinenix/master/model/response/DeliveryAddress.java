/*
 * Holds one saved delivery address as Gson fills it from a service answer. Each field takes the
 * JSON key named in its annotation, and a key the answer lacks leaves that field null. There are
 * only getters, so an instance is read-only once parsed.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a chosen address can travel whole in an Intent or Bundle extra.
 */
public class DeliveryAddress implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("zip")
    @Expose
    private String zip;
    @SerializedName("telephoneNumber")
    @Expose
    private String telephoneNumber;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocation() {
        return location;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }
}
