/*
 * Callback reporting which payment option card was clicked, by position.
 */
package com.brinenix.master.interfaces;

public interface PaymentOptionsListener {
    void onPaymentCardClick(int position);


}
