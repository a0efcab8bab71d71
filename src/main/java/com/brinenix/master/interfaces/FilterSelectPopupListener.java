package com.brinenix.master.interfaces;

/**
 * Filter popup result: the chosen filter's name and sort type, or cancel.
 */
public interface FilterSelectPopupListener {
    void onFilterSelected(String filterName, int sortType);
    void onCancelClick();
}
