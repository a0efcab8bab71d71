package com.brinenix.master.model.payment_param;

import com.google.gson.annotations.SerializedName;

/**
 * Reads a cart line's stored price list (Gson JSON of AvailablePrice or AddonPackSizePopupModel)
 * when the sale is built. The id sent as availablePriceId is the entry's "priceId".
 */
public class AvailablePriceModel {

    @SerializedName("priceId")
    private String id;

    public String getId() {
        return id;
    }
}
