package com.brinenix.master.interfaces;

/**
 * Filter popup result: the chosen filter's name and position, or cancel.
 */
public interface FilterSelectPopupListener {
    void onFilterSelected(String filterName, int position);
    void onCancelClick();
}
