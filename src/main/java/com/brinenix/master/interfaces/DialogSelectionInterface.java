/*
 * Dialog button callbacks; requestCode tells the handler which dialog answered.
 */
package com.brinenix.master.interfaces;

public interface DialogSelectionInterface {
    void onPositiveButtonClick(int requestCode);
    void onNegativeButtonClick(int requestCode);
}
