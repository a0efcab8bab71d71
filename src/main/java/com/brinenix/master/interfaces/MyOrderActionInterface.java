/*
 * Callbacks for an order row: card tap, reorder or track, each by position.
 */
package com.brinenix.master.interfaces;

public interface MyOrderActionInterface {
    void OnCardViewViewClick(int position);

    void onReOrderClick(int position);
    void onTrackOrderClick(int position);

}
