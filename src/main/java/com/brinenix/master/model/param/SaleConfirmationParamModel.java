/*
 * Carries one sale JSON input string on top of the fields inherited from PostParamModel.
 */
package com.brinenix.master.model.param;

public class SaleConfirmationParamModel extends PostParamModel {

    String saleJsonInput;

    public String getSaleJsonInput() {
        return saleJsonInput;
    }

    public void setSaleJsonInput(String saleJsonInput) {
        this.saleJsonInput = saleJsonInput;
    }
}
