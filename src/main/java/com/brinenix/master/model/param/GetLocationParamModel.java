package com.brinenix.master.model.param;

/**
 * Input for the "getSupportedLocations" request, which sends only sellerId.
 */
public class GetLocationParamModel extends PostParamModel {

    private String sellerId;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
