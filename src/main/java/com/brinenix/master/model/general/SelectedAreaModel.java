/*
 * Holds one area string behind a getter and setter; it stays null until set.
 */
package com.brinenix.master.model.general;

public class SelectedAreaModel {

    private String mSelectedArea;

    public String getmSelectedArea() {
        return mSelectedArea;
    }

    public void setmSelectedArea(String mSelectedArea) {
        this.mSelectedArea = mSelectedArea;
    }
}
