/*
 * Pairs a store id with a location id, both as text; each starts null and is returned exactly as
 * its setter stored it.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "taxAndPayment" request.
 */
public class TaxAndPaymentParamModel extends PostParamModel {

    private String storeId;
    private String locationId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
