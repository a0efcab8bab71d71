/*
 * Holds a list of Option objects behind a getter and setter. The setter stores the caller's list
 * itself, so later changes to that list show through the getter.
 */
package com.brinenix.master.model.addons_popup;

import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

public class MultiSelectAddonSelectedItemsModel {

    private ArrayList<Option> mArraylistSelectedItems;

    public ArrayList<Option> getmArraylistSelectedItems() {
        return mArraylistSelectedItems;
    }

    public void setmArraylistSelectedItems(ArrayList<Option> mArraylistSelectedItems) {
        this.mArraylistSelectedItems = mArraylistSelectedItems;
    }
}
