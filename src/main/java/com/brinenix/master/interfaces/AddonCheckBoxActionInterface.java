/*
 * Callback for a compound button's checked change at a list position.
 */
package com.brinenix.master.interfaces;

import android.widget.CompoundButton;

public interface AddonCheckBoxActionInterface {
    void onCheckBoxSelect(CompoundButton compoundButton, boolean b, int position);


}
