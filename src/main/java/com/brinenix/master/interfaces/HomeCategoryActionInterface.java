/*
 * Callback reporting which category card was clicked, by position.
 */
package com.brinenix.master.interfaces;

public interface HomeCategoryActionInterface {

    void OnCardViewViewClick(int position);

}
