/*
 * Holds the nine text values of a sign-up or profile edit; which of them a request reads decides
 * what must be set beforehand. Every field starts null and each getter returns what its setter
 * stored, with no parsing or checks.
 */
package com.brinenix.master.model.param;

/**
 * Input for "register" and "editProfile". register sends the names, phone number, email and
 * password; editProfile sends the same without password, plus date of birth, gender, marital
 * status and userId.
 */
public class RegistrationParamModel extends PostParamModel {

    private String mFirstName;
    private String mLastName;
    private String mPhonenumber;
    private String mEmail;
    private String mPassword;
    /**
     * Date of birth, gender and marital status are kept as text, so their format is whatever the
     * caller writes; nothing here converts them to dates, enums or booleans.
     */
    private String mDob;
    private String mGender;
    private String mIsMarried;
    /**
     * Unlike the other fields, userId has no m prefix, so its accessors are getUserId and
     * setUserId rather than following the getmX pattern.
     */
    private String userId;

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmPhonenumber() {
        return mPhonenumber;
    }

    public void setmPhonenumber(String mPhonenumber) {
        this.mPhonenumber = mPhonenumber;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmDob() {
        return mDob;
    }

    public void setmDob(String mDob) {
        this.mDob = mDob;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmIsMarried() {
        return mIsMarried;
    }

    public void setmIsMarried(String mIsMarried) {
        this.mIsMarried = mIsMarried;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
