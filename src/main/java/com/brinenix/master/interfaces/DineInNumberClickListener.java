/*
 * Callbacks for the person-count picker: cancel, or the chosen count as text.
 */
package com.brinenix.master.interfaces;

public interface DineInNumberClickListener {
    void onCancelClick();
    void onSelectClick(String numOfPersons);

}
