/*
 * Holds the payment gateway keys the service sends in ResponseModel.Result's razorPay part, plus a
 * string flag named isBrineNixKey.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RazorPay implements Serializable {

    @SerializedName("publicKey")
    @Expose
    private String publicKey;
    @SerializedName("secretkey")
    @Expose
    private String secretkey;
    /**
     * A string flag, so any test of it is a text comparison.
     */
    @SerializedName("isBrineNixKey")
    @Expose
    private String isBrineNixKey;

    public String getPublicKey() {
        return publicKey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public String getIsBrineNixKey() {
        return isBrineNixKey;
    }
}
