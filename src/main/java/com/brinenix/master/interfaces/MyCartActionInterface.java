/*
 * Callback reporting which cart row was clicked, by position.
 */
package com.brinenix.master.interfaces;

public interface MyCartActionInterface {
    void onCartItemClick(int position);

}
