package com.brinenix.master.model.param;

/**
 * Input for the "forgotPassword" request, sent under the key "emailId".
 */
public class ForgotPasswordParamModel extends PostParamModel {

    private String emailId;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
