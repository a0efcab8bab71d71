/*
 * Callback returning the single option picked in an addon popup, with a JSONObject alongside, or a
 * cancel.
 */
package com.brinenix.master.interfaces;

import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;

import org.json.JSONObject;

public interface SingleSelectAddonsPopupListener {
    void onSingleOptionSelected(AddonPopupOptionsModel optionsModels, JSONObject jsonObject);

    void onCancelClick();
}
