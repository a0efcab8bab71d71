/*
 * Holds one tax entry that Gson parses from a JSON response: what it applies to, its name, its
 * percentage and an amount, all kept as Strings exactly as sent. Callers must parse the percentage
 * and the amount themselves. Any of the four values stays null when its key is absent.
 */
package com.brinenix.master.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tax implements Serializable {

    @SerializedName("applytaxon")
    @Expose
    private String applytaxon;
    @SerializedName("taxname")
    @Expose
    private String taxname;
    @SerializedName("taxpercentage")
    @Expose
    private String taxpercentage;
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getApplytaxon() {
        return applytaxon;
    }

    public void setApplytaxon(String applytaxon) {
        this.applytaxon = applytaxon;
    }

    public String getTaxname() {
        return taxname;
    }

    public void setTaxname(String taxname) {
        this.taxname = taxname;
    }

    public String getTaxpercentage() {
        return taxpercentage;
    }

    public void setTaxpercentage(String taxpercentage) {
        this.taxpercentage = taxpercentage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
