/*
 * Holds three text values from a social sign-in: a display name, a user name and the login type.
 * All start null and are returned unchanged; loginType is free text, not checked against a fixed
 * set.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "socialLogin" request, which posts to the login address.
 */
public class SocialLoginParamModel extends PostParamModel {

    private String name;
    private String username;
    private String loginType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
