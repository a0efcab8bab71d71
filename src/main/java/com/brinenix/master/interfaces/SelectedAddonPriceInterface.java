package com.brinenix.master.interfaces;

import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

/**
 * Reports the chosen option, the addon group's position and the multi-select Options together so
 * a price can be derived.
 */
public interface SelectedAddonPriceInterface {
    void sendAddonPrice(AddonPopupOptionsModel optionsModels, int position, ArrayList<Option> selectedMultiPopUpAddonsList);

}
