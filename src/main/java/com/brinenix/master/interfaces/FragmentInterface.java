/*
 * Lets a fragment control its host's action bar and ask for host actions by type code with a
 * Bundle.
 */
package com.brinenix.master.interfaces;

import android.os.Bundle;

public interface FragmentInterface {
    void showActionBar(boolean showActionBar);

    void showHomeButton(boolean showHomeButton);

    void setActionBarTitle(String title);

    void action(int type, Bundle bundle);
}
