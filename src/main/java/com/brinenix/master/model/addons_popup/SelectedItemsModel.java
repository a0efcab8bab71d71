/*
 * Pairs a list of AddonPopupModel with a list of AddonPackSizePopupModel. Each setter stores the
 * given list reference unchanged, and each getter returns null until its setter has been called.
 */
package com.brinenix.master.model.addons_popup;

import java.util.List;

public class SelectedItemsModel {

    private List<AddonPopupModel> addonPopup;
    private List<AddonPackSizePopupModel> packsizeList;

    public List<AddonPopupModel> getAddonPopup() {
        return addonPopup;
    }

    public void setAddonPopup(List<AddonPopupModel> addonPopup) {
        this.addonPopup = addonPopup;
    }

    public List<AddonPackSizePopupModel> getPacksizeList() {
        return packsizeList;
    }

    public void setPacksizeList(List<AddonPackSizePopupModel> packsizeList) {
        this.packsizeList = packsizeList;
    }
}
