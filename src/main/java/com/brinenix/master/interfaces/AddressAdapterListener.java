/*
 * Callback that reports which address list row was clicked, by position.
 */
package com.brinenix.master.interfaces;

public interface AddressAdapterListener {
    void onAddressListClick(int position);

}
