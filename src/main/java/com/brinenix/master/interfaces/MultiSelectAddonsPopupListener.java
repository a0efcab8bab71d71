/*
 * Callback returning the Options chosen in a multi-select addon popup, with a JSONObject
 * alongside, or a cancel.
 */
package com.brinenix.master.interfaces;

import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

import org.json.JSONObject;

public interface MultiSelectAddonsPopupListener {
    void onMultiOptionSelected(ArrayList<Option> optionsModels, JSONObject jsonObject);
    void onCancel();

}
