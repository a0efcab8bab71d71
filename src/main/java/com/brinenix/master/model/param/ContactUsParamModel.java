/*
 * Collects a contact message as seven text values: three ids naming the store, the user and the
 * item, then the four values the user enters. Every field is null until its setter runs, and each
 * getter returns the stored value unchanged, so an empty or untrimmed entry is kept as given.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "saveContactUsItem" request. The four contact fields are sent under the keys
 * txtNameContactUs, txtPhoneNoContactUs, txtEmailContactUs and txtCommentsContactUs.
 */
public class ContactUsParamModel extends PostParamModel {

    /**
     * Store, user and item ids are kept as text, not numbers, so leading zeros or other formatting
     * survive.
     */
    private String storeId;
    private String userId;
    private String itemId;
    private String nameContactUs;
    private String phoneNoContactUs;
    private String emailContactUs;
    /**
     * Free text with no length limit in this model.
     */
    private String commentsContactUs;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getNameContactUs() {
        return nameContactUs;
    }

    public void setNameContactUs(String nameContactUs) {
        this.nameContactUs = nameContactUs;
    }

    public String getPhoneNoContactUs() {
        return phoneNoContactUs;
    }

    public void setPhoneNoContactUs(String phoneNoContactUs) {
        this.phoneNoContactUs = phoneNoContactUs;
    }

    public String getEmailContactUs() {
        return emailContactUs;
    }

    public void setEmailContactUs(String emailContactUs) {
        this.emailContactUs = emailContactUs;
    }

    public String getCommentsContactUs() {
        return commentsContactUs;
    }

    public void setCommentsContactUs(String commentsContactUs) {
        this.commentsContactUs = commentsContactUs;
    }
}
