/*
 * Holds the user profile the service returns in ResponseModel.Result's userProfile part: names,
 * contact details, birth date, gender and a marital flag, all as strings with getters only.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {

    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Text in whatever format the service sends; nothing here parses it into a date.
     */
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * A string flag rather than a boolean, so any test of it compares text.
     */
    @SerializedName("isMarried")
    @Expose
    private String isMarried;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getIsMarried() {
        return isMarried;
    }
}
