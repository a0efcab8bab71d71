/*
 * Holds the nine address fields that PostParams.getMap copies, each under its own key, when the
 * method name is saveDeliveryAddress. Every field is a String that stays null until set, and a
 * null is still put into the map as a null value. Extending PostParamModel lets the model pass
 * through getMap's parameter type, though the inherited device fields are not copied.
 */
package com.brinenix.master.model.param;

public class SaveAddressParamModel extends PostParamModel {

    /**
     * Put under the key id; getMap adds it even when null.
     */
    private String mAddressId;
    private String mAddressTitle;
    /**
     * Put under the key name, which socialLogin also uses.
     */
    private String mFullName;
    private String mAddress1;
    private String mAddress2;
    private String mTelephoneNumber;
    /**
     * Put under userId, the same key the user-based requests use.
     */
    private String mUserId;
    /**
     * Put under locationId, the same key used by taxAndPayment and deliveryAddress.
     */
    private String mLocationId;
    /**
     * Put under the key zip.
     */
    private String mZipCode;

    public String getmAddressId() {
        return mAddressId;
    }

    public void setmAddressId(String mAddressId) {
        this.mAddressId = mAddressId;
    }

    public String getmAddressTitle() {
        return mAddressTitle;
    }

    public void setmAddressTitle(String mAddressTitle) {
        this.mAddressTitle = mAddressTitle;
    }

    public String getmFullName() {
        return mFullName;
    }

    public void setmFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getmAddress1() {
        return mAddress1;
    }

    public void setmAddress1(String mAddress1) {
        this.mAddress1 = mAddress1;
    }

    public String getmAddress2() {
        return mAddress2;
    }

    public void setmAddress2(String mAddress2) {
        this.mAddress2 = mAddress2;
    }

    public String getmTelephoneNumber() {
        return mTelephoneNumber;
    }

    public void setmTelephoneNumber(String mTelephoneNumber) {
        this.mTelephoneNumber = mTelephoneNumber;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmLocationId() {
        return mLocationId;
    }

    public void setmLocationId(String mLocationId) {
        this.mLocationId = mLocationId;
    }

    public String getmZipCode() {
        return mZipCode;
    }

    public void setmZipCode(String mZipCode) {
        this.mZipCode = mZipCode;
    }
}
