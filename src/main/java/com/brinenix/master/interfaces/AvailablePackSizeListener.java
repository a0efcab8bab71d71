/*
 * Callback pair for a pack-size choice: add the chosen AddonPackSizePopupModel list to the cart,
 * or cancel.
 */
package com.brinenix.master.interfaces;

import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;

import java.util.ArrayList;

public interface AvailablePackSizeListener {
    void onAddCartClick(ArrayList<AddonPackSizePopupModel> addonPackSizePopupModelList);

    void onCancelClick();
}
