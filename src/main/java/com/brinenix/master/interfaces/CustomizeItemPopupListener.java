package com.brinenix.master.interfaces;

import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;

import java.util.List;

/**
 * Result of the customize-item popup: pack sizes, addon groups and total price, or cancel.
 */
public interface CustomizeItemPopupListener {

    void onAddCartClick(List<AddonPackSizePopupModel> availablePackSizes, AddonPopupModel[] addons, int totalPrice);

    void onCancelClick();


}
