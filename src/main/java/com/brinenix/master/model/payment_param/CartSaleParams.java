/*
 * Extends PostParamModel with one cartData String, a package-private field that same-package code
 * can read without the accessors.
 */
package com.brinenix.master.model.payment_param;

import com.brinenix.master.model.param.PostParamModel;

public class CartSaleParams extends PostParamModel {

    String cartData;

    public String getCartData() {
        return cartData;
    }

    public void setCartData(String cartData) {
        this.cartData = cartData;
    }
}
