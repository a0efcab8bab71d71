/*
 * Callback that carries a filled ContactUsParamModel when contact-us is clicked.
 */
package com.brinenix.master.interfaces;

import com.brinenix.master.model.param.ContactUsParamModel;

public interface ContactUsClickListener {
    void onContactUsClick(ContactUsParamModel contactUsClickModel);

}
