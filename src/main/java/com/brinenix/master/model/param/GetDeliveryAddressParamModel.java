/*
 * Pairs a user id with a location id as two text values; both start null and are returned exactly
 * as set.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "deliveryAddress" request.
 */
public class GetDeliveryAddressParamModel extends PostParamModel {

    private String userId;
    private String locationId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
