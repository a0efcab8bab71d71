/*
 * Holds the entered user name and password as text. The accessors keep the m prefix in their
 * names, as in getmUserName, so callers must use those exact names.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "login" request, sent as "username" and "password".
 */
public class LoginParamModel extends PostParamModel {

    private String mUserName;
    private String mPassword;

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
