/*
 * Holds the user id and two password texts until the caller reads them back through the getters;
 * each field starts null and is stored exactly as set, with no checks.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "changePassword" request.
 */
public class ChangePasswordParamModel extends PostParamModel {

    private String userId;
    /**
     * Stored as plain text, like the other two fields.
     */
    private String currentPassword;
    private String confirmPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
