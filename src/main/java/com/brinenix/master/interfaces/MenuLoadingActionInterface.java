/*
 * Callbacks for a menu item list: a card tap, a wish-list action given by type code with the item
 * and its position, and a contact-us request.
 */
package com.brinenix.master.interfaces;

import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.response.Item;

public interface MenuLoadingActionInterface {

    void onCardViewClick(Item menuItemInfoModel);
    void wishListActions(int actionType, Item menuItemInfoModel, int position);
    void onContactUsClick(ContactUsParamModel contactUsClickModel);

}
