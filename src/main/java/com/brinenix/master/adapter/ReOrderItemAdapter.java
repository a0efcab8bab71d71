/*
 * Binds each reorder Item to a card row that shows its price, a summary of its selected add-ons,
 * its food-type and spice icons, and either an add button or a quantity stepper. The add button or
 * stepper is chosen from the cart quantity that DatabaseHelper reports for the item. A tap on the
 * add view goes one of three ways: to a contact-us dialog when the item carries a contact button
 * name, to a customization dialog when the item has add-ons or more than one price, or straight to
 * a cart write. Every cart change goes through doAddToCartAction, which builds a
 * CartItemsDatabaseModel tagged as an increment or a decrement and saves it through
 * DatabaseHelper.addToCart. Many fields (id, title, price strings, JSON strings, counter, add-on
 * lists) are scratch state shared by all rows, so their values come from whichever bind or click
 * last set them.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogContactUsFragment;
import com.brinenix.master.dialogfragments.DialogCustomizationPopupFragment;
import com.brinenix.master.interfaces.ContactUsClickListener;
import com.brinenix.master.interfaces.CustomizeItemPopupListener;
import com.brinenix.master.interfaces.MenuLoadingActionInterface;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A single holder class, ReOrderItemViewHolder, is used for every row; onBindViewHolder checks for
 * it before touching any views.
 */
public class ReOrderItemAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The adapter keeps this list by reference, and click handlers change the wishlist flag and
     * quantity-added flag directly on its Item objects.
     */
    private List<Item> mArraylistFoodItems;
    private MenuLoadingActionInterface mMenuLoadingActionInterface;
    private LinearLayoutManager mLinearLayoutRow;
    /**
     * The scratch add-on and price lists are refilled during a bind or a customize click, and the
     * bind empties them again at its end.
     */
    private ArrayList<Addon> mArraylistAddon;
    private ArrayList<AvailablePrice> mArraylistAvailablePrices;
    private String mStrId, mStrTitle, mStrDescription, mStrSelectedPrice, mStrImageUrl;

    /**
     * mCounter holds the quantity last shown in a row's stepper; packSize is set on each bind to
     * the bound item's price count.
     */
    private int mCounter,addonSize,packSize;
    public static int sCornerRounded = 15;
    public static int sMarginRounded = 2;


    private String foodType,spiceLevel;
    private DatabaseHelper mDatabaseHelper;
    /**
     * The list that performAddonToProperJson returns is this same object, so every caller's
     * reference to it is emptied and refilled on the next conversion.
     */
    ArrayList<AddonsModel> mArraylistAddon1 = new ArrayList<>();
    AddOptionsModel addOptionsModel;
    ArrayList<AddOptionsModel> mArraylistOptions1;
    AddonsModel addonsModel;


    /**
     * Rebuilt from the dialog's add-on array on each add-to-cart callback; null entries are left
     * out.
     */
    private ArrayList<AddonPopupModel> mArraylistAddonSelected = new ArrayList<>();
    private ArrayList<AddonPackSizePopupModel> mArraylistPackSize = new ArrayList<>();
    /**
     * A single shared instance whose fields are overwritten each time the dialog returns no pack
     * size for a multi-price item.
     */
    private AddonPackSizePopupModel packSizePopupModel = new AddonPackSizePopupModel();

    private boolean mCustomizationFlag = false;

    /**
     * These JSON strings are stored in the cart record; mStrAddonListJson is reset to "" before
     * plain (non-customized) writes.
     */
    private String mStrPriceListJson = null;
    private String mStrAddonListJson = "";


    private ArrayList<AddonsModel> mArraylistAddonsToDb = new ArrayList<>();

    /**
     * The database helper passed here serves both the quantity lookups during bind and every cart
     * write.
     */
    public ReOrderItemAdapter(Context mContext, List<Item> mArraylistFoodItems, MenuLoadingActionInterface mMenuLoadingActionInterface,DatabaseHelper mDatabaseHelper) {
        this.mContext = mContext;
        this.mArraylistFoodItems = mArraylistFoodItems;
        this.mMenuLoadingActionInterface = mMenuLoadingActionInterface;
        this.mDatabaseHelper = mDatabaseHelper;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position and calls onCreateViewHolder once per distinct position.
        return position;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_reorder_item, parent, false);
        // Both scratch lists are replaced with new empty lists whenever a holder is created.
        mArraylistAddon = new ArrayList<>();
        mArraylistAvailablePrices = new ArrayList<>();

        return new ReOrderItemViewHolder(itemView, mContext, mMenuLoadingActionInterface);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReOrderItemViewHolder) {
            // The bound item's add-ons and prices are appended to the shared lists, which the end
            // of this method clears again.
            mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());
            mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

            foodType = mArraylistFoodItems.get(position).getType();
            spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();
            mStrId = mArraylistFoodItems.get(position).getId();
            mStrDescription = mArraylistFoodItems.get(position).getDescription();


            // Counted from the item's own price list, not from the shared scratch list.
            packSize = mArraylistFoodItems.get(position).getAvailablePrices().size();
            // This local addonSize shadows the field of the same name; only the local is used in
            // this method.
            int addonSize = mArraylistAddon.size();
            int availablePriceListSize = mArraylistAvailablePrices.size();

            // Both helpers return 0 when the value matches none of their known strings.
            int spiceLevelImage = getSpiceLevelImage(spiceLevel);
            int foodTypeImage = getFoodTypeImage(foodType);

            ((ReOrderItemViewHolder) holder).mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice());
            ((ReOrderItemViewHolder) holder).mTextViewTitle.setText(mArraylistFoodItems.get(position).getName());
            ((ReOrderItemViewHolder) holder).mTextViewDescription.setText(mArraylistFoodItems.get(position).getDescription());



            //to check whether customisation is available or not
            if (addonSize > 0 || availablePriceListSize > 1) {
                ((ReOrderItemViewHolder) holder).mTextViewCustomAvailable.setVisibility(View.VISIBLE);
            } else {
                ((ReOrderItemViewHolder) holder).mTextViewCustomAvailable.setVisibility(View.INVISIBLE);
            }

            // strAddon collects "name, " for each selected option and priceAddon adds up their
            // prices. With options A (price "20") and B (price "x"), both selected, the result is
            // "A, B, " and 20, because "x" fails to parse and is only logged.
            String strAddon = "";
            String strAddonFull = "";
            int priceAddon = 0;
            int itemTotalPrice = 0;
            for (int i = 0; i < addonSize; i++) {

                // Null add-ons and add-ons with a null option list are skipped. getSelected must
                // return a non-null value, since equalsIgnoreCase is called on it.
                if (mArraylistAddon.get(i) != null) {
                    if (mArraylistAddon.get(i).getOptions() != null) {
                        for (int k = 0; k < mArraylistAddon.get(i).getOptions().size(); k++) {
                            // An option counts as selected only when its flag is "1", compared
                            // without regard to case.
                            if (mArraylistAddon.get(i).getOptions().get(k).getSelected().equalsIgnoreCase("1")) {
                                strAddon = strAddon + mArraylistAddon.get(i).getOptions().get(k).getName() + ", ";

                                if (mArraylistAddon.get(i).getOptions().get(k).getPrice() != null) {
                                    try {
                                        priceAddon = priceAddon + Integer.parseInt(mArraylistAddon.get(i).getOptions().get(k).getPrice());
                                    } catch (NumberFormatException e) {
                                        System.out.println("Could not parse " + e);
                                    }

                                }
                            }
                        }
                    }
                }

                // Copies the running text after each add-on, so strAddonFull ends as the full
                // joined string.
                strAddonFull = strAddon;
            }
            String strAddonBind = "";
            // Cutting two characters removes the trailing ", ": "A, B, " (length 6) becomes "A,
            // B". The catch only covers a string shorter than two characters.
            try {
                // drop the trailing ", " separator
                if (!strAddonFull.equals("")) {
                    strAddonBind = strAddonFull.substring(0, strAddonFull.length() - 2);
                    strAddonBind = strAddonBind.trim();
                }

            } catch (IndexOutOfBoundsException e) {

            }
            // When no option is selected, both the add-on name and add-on price views are removed
            // from the layout.
            if (strAddonBind.equalsIgnoreCase("")) {
                ((ReOrderItemViewHolder) holder).mTextViewAddons.setVisibility(View.GONE);
                ((ReOrderItemViewHolder) holder).mTextViewAddonsPrice.setVisibility(View.GONE);
            } else {
                ((ReOrderItemViewHolder) holder).mTextViewAddons.setVisibility(View.VISIBLE);
                ((ReOrderItemViewHolder) holder).mTextViewAddonsPrice.setVisibility(View.VISIBLE);
                // The add-on price label shows only the sum of the add-ons, not the base price.
                itemTotalPrice = priceAddon;
                ((ReOrderItemViewHolder) holder).mTextViewAddons.setText(strAddonBind);
                ((ReOrderItemViewHolder) holder).mTextViewAddonsPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + String.valueOf(itemTotalPrice));
            }
            // The row price is the first available price plus the add-on sum; for example "150"
            // plus 20 shows 170. The first price must parse as an int, because unlike add-on
            // prices a parse failure here is not caught, and the item needs at least one available
            // price.
            priceAddon = priceAddon + Integer.parseInt(mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice());
            ((ReOrderItemViewHolder) holder).mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + String.valueOf(priceAddon));


            //to check whether the item was already added from the main menu
            int quantityExists = mDatabaseHelper.getItemTotalQuantityToMain(mStrId);

            //check if product already added


            if (quantityExists > 0) {
                ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                ((ReOrderItemViewHolder) holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                ((ReOrderItemViewHolder) holder).mTextViewQuantity.setText(Integer.toString(quantityExists));

            } else {
                ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.VISIBLE);
                ((ReOrderItemViewHolder) holder).mLayoutStepperCounter.setVisibility(View.INVISIBLE);
            }


            //imageview loading from glide
            Glide.with(mContext).load(spiceLevelImage).asBitmap().placeholder(null).into(((ReOrderItemViewHolder) holder).mImgViewSpiceLevel);
            // The food-type and spice icons load from drawable resource ids chosen above.
            Glide.with(mContext).load(foodTypeImage).asBitmap().placeholder(null).into(((ReOrderItemViewHolder) holder).mImgViewFoodType);
            // The thumbnail loads from the item's own image URL.
            Glide.with(mContext).load(mArraylistFoodItems.get(position).getImageURL()).asBitmap().placeholder(null).into(((ReOrderItemViewHolder) holder).mImgViewThumbnail);


            // A flag of "0" means the item is not wishlisted, and any other value shows the active
            // heart. The holder sets this heart to GONE when it is created, and this adapter never
            // makes it visible.
            if (mArraylistFoodItems.get(position).getIsWishListItem().equals("0")){
                ((ReOrderItemViewHolder) holder).mImageViewIsWishListItem.setImageResource(R.drawable.icon_love);
            }
            else {
                ((ReOrderItemViewHolder) holder).mImageViewIsWishListItem.setImageResource(R.drawable.icon_love_active);
            }



            // A non-empty contact button name replaces the add label, and the button is shown only
            // to logged-in users. This check runs after the quantity check, so its visibility
            // choice for the add view is the one that stands.
            if(!mArraylistFoodItems.get(position).getContactUsButtonName().equalsIgnoreCase("")){
                ((ReOrderItemViewHolder) holder).mTextViewAdd.setText(mArraylistFoodItems.get(position).getContactUsButtonName());
                // Login state is read from shared preferences under "is_user_logged_in".
                if( SharedPreferenceUtils.getBoolean(mContext,"is_user_logged_in")) {
                    ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.VISIBLE);
                }
                else {
                    ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                }
            }
            else {
                ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.VISIBLE);
                ((ReOrderItemViewHolder) holder).mTextViewAdd.setText(mContext.getString(R.string.str_add_to_cart));
            }



            //add to cart button action listener
            ((ReOrderItemViewHolder) holder).mTextViewAdd.setOnClickListener(new View.OnClickListener(){
                // Routing order: the contact-us case comes first, then customizable items, then a
                // plain one-tap add.
                @Override
                public void onClick(View v) {
                    // The contact name is checked again at tap time, because the item may have
                    // changed since the bind.
                    if(!mArraylistFoodItems.get(position).getContactUsButtonName().equalsIgnoreCase("")){
                        // Opens the contact form for this item; what the user submits goes to the
                        // menu interface.
                        showContactUsPopup(mArraylistFoodItems.get(position).getName(),mArraylistFoodItems.get(position).getId());
                    }
                    else if (isCustomAvailable(position)){
                        // The shared fields are set from the tapped item before the dialog opens,
                        // because the dialog callback reads some of them later.
                        mStrId = mArraylistFoodItems.get(position).getId();
                        mStrTitle = mArraylistFoodItems.get(position).getName();
                        mStrDescription = mArraylistFoodItems.get(position).getDescription();
                        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
                        String strDescription = mArraylistFoodItems.get(position).getDescription();
                        // Clearing before adding means the dialog receives only this item's
                        // add-ons and prices.
                        mArraylistAvailablePrices.clear();
                        mArraylistAddon.clear();
                        mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());
                        mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());
                        showPopup(mStrId, mArraylistAddon, mArraylistAvailablePrices, mStrTitle, strDescription, mStrImageUrl, mStrSelectedPrice, (ReOrderItemViewHolder) holder);
                    }
                    else {
                        ((ReOrderItemViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                        ((ReOrderItemViewHolder) holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                        // The count is stored before the write; saveToDb stores it again after a
                        // successful insert.
                        updateCartCount();

                        // The item is written only while its quantity-added flag is false.
                        // doQuantityIncrement sets the flag and displayAddButton clears it.
                        if(!mArraylistFoodItems.get(position).isQuantityAddedFlag()) {
                            mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                            foodType = mArraylistFoodItems.get(position).getType();
                            spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();
                            mStrTitle = mArraylistFoodItems.get(position).getName();
                            mStrId = mArraylistFoodItems.get(position).getId();
                            try {
                                // The full price list is serialized so the cart record keeps every
                                // price option.
                                mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();


                            // A plain item carries no add-on JSON.
                            mStrAddonListJson = "";
                            doAddToCartAction(mStrId,mStrTitle,mStrSelectedPrice,mStrImageUrl,mStrPriceListJson,mStrAddonListJson,1);
                            // The shown quantity is read back from the database after the write
                            // instead of being computed locally.
                            int quantity = mDatabaseHelper.getItemTotalQuantityToMain(mStrId);
                            ((ReOrderItemViewHolder) holder).mTextViewQuantity.setText(Integer.toString(quantity));
                        }
                    }

                }

            });

            // increment button action listener
            ((ReOrderItemViewHolder) holder).mBtnIncrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incrementing a customizable item opens the dialog again, so each increment
                    // can carry its own selections; the same position is passed for both
                    // arguments.
                    if(isCustomAvailable(position)){
                        performCustomizePopup(position,position, (ReOrderItemViewHolder) holder);
                    }
                    else{
                        // The quantity is read before the write, and doQuantityIncrement shows
                        // that value plus one.
                        int quantity = mDatabaseHelper.getItemTotalQuantityToMain(mArraylistFoodItems.get(position).getId());
                        doQuantityIncrement(position, holder, quantity);
                    }
                }
            });

            //decrement button action listener
            ((ReOrderItemViewHolder) holder).mBtnDecrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A customizable item cannot be decremented from this row; the user is only
                    // shown a toast.
                    if(isCustomAvailable(position)){
                        Toast.makeText(mContext,"Go to Cart Screen",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The quantity is read before the write, and doQuantityDecrement shows
                        // that value minus one.
                        int quantity = mDatabaseHelper.getItemTotalQuantityToMain( mArraylistFoodItems.get(position).getId());
                        doQuantityDecrement(position, holder,quantity);
                    }
                }
            });



            ((ReOrderItemViewHolder) holder).mImageViewIsWishListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model flag is flipped before the interface is notified, with 1 for
                    // adding to the wishlist and 0 for removing.
                    if (mArraylistFoodItems.get(position).getIsWishListItem().equals("0")){
                        mArraylistFoodItems.get(position).setIsWishListItem("1");
                        mMenuLoadingActionInterface.wishListActions(1,mArraylistFoodItems.get(position),position);
                        ((ReOrderItemViewHolder) holder).mImageViewIsWishListItem.setImageResource(R.drawable.icon_love_active);
                    }

                    else {
                        mArraylistFoodItems.get(position).setIsWishListItem("0");
                        mMenuLoadingActionInterface.wishListActions(0,mArraylistFoodItems.get(position),position);
                        ((ReOrderItemViewHolder) holder).mImageViewIsWishListItem.setImageResource(R.drawable.icon_love);
                    }
                }
            });
        }

        // Emptying the shared lists after every bind stops one row's add-ons and prices from
        // adding to the next row's counts.
        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
    }
    /**
     * itemPosition supplies the id, title, description, add-ons and prices, while packSizePos
     * supplies the first price and the image URL. The increment handler passes the same position
     * for both.
     */
    public void performCustomizePopup(int itemPosition,int packSizePos, ReOrderItemViewHolder holder){

        mStrId = mArraylistFoodItems.get(itemPosition).getId();
        mStrTitle = mArraylistFoodItems.get(itemPosition).getName();
        mStrDescription = mArraylistFoodItems.get(itemPosition).getDescription();
        // The default selected price is the first price of the item at packSizePos.
        mStrSelectedPrice = mArraylistFoodItems.get(packSizePos).getAvailablePrices().get(0).getPrice();
        mStrImageUrl = mArraylistFoodItems.get(packSizePos).getImageURL();
        String strDescription = mArraylistFoodItems.get(itemPosition).getDescription();

        // The shared lists are cleared and refilled so the dialog sees only this item's data.
        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
        mArraylistAddon.addAll(mArraylistFoodItems.get(itemPosition).getAddons());
        mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(itemPosition).getAvailablePrices());
        showPopup(mStrId,mArraylistAddon,mArraylistAvailablePrices,mStrTitle,strDescription,mStrImageUrl,mStrSelectedPrice,holder);
    }
    /**
     * Returns the price list as a Gson JSON array string.
     */
    private String performPricelistJson(List<AvailablePrice> mArraylistAvailablePrices1) throws JSONException {
        Gson gson = new Gson();
        String jsonAvailablePrices = gson.toJson(mArraylistAvailablePrices1);

        return jsonAvailablePrices;
    }

    //show the customizable screen
    private void showPopup(final String strKey,final ArrayList<Addon> mArraylistAddon1,final ArrayList<AvailablePrice> mArraylistAvailablePrices, final String strTitle, String strDescription, final String strImageUrl, final String strSelectedPrice, final ReOrderItemViewHolder holder){

        // mContext must be a FragmentActivity; any other Context makes this cast throw
        // ClassCastException.
        FragmentManager fm = ((FragmentActivity)mContext).getSupportFragmentManager();
        final DialogCustomizationPopupFragment dialogCustomizationPopupFragment = new DialogCustomizationPopupFragment();
        dialogCustomizationPopupFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
        // When the user confirms, the callback builds the price and add-on JSON, swaps the add
        // button for the stepper, writes one increment and shows the new quantity.
        dialogCustomizationPopupFragment.setCustomizeItemPopupListener(new CustomizeItemPopupListener() {
            @Override
            public void onAddCartClick(List<AddonPackSizePopupModel> packsize1,AddonPopupModel[] addons1, int totalPrice) {
                // The dialog's total becomes the selected price, so the cart record's selected,
                // actual and base prices all take this total.
                mStrSelectedPrice=String.valueOf(totalPrice);
                mArraylistAddonSelected.clear();

                // When addons1 is null, mStrAddonListJson keeps the value from the last call that
                // set it.
                if (addons1 != null) {
                    mArraylistAddonSelected.clear();
                    for (int i = 0; i < addons1.length; i++) {

                        if (addons1[i] != null) {
                            mArraylistAddonSelected.add(addons1[i]);
                        }
                    }
                    mArraylistAddonsToDb = performAddonToProperJson(mArraylistAddonSelected);
                    try {
                        performAddonToJson(mArraylistAddonsToDb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A pack size list from the dialog is serialized as it is. Without one, an item
                // with fewer than two prices stores its full list, and a multi-price item stores
                // its first price wrapped in a pack size model. For example, prices [Half 100,
                // Full 180] give a one-entry list holding Half 100.
                if(packsize1!=null) {
                    try {
                        performPricelistToJson(packsize1);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                else{
                    if(mArraylistAvailablePrices.size()<2){
                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistAvailablePrices);
                    }
                    else {

                        packSizePopupModel.setTitle(mArraylistAvailablePrices.get(0).getTitle());
                        packSizePopupModel.setPriceId(mArraylistAvailablePrices.get(0).getPriceId());
                        packSizePopupModel.setPrice(mArraylistAvailablePrices.get(0).getPrice());
                        mArraylistPackSize.clear();
                        mArraylistPackSize.add(packSizePopupModel);

                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistPackSize);
                    }
                }


                // The stepper replaces the add view whether the item was just added or
                // incremented.
                holder.mTextViewAdd.setVisibility(View.INVISIBLE);
                holder.mLayoutStepperCounter.setVisibility(View.VISIBLE);
                // The count is refreshed before the write; saveToDb refreshes it again after a
                // successful insert.
                updateCartCount();
                // The shown count is the stored quantity plus one; a stored 2 displays 3 after
                // this write.
                mCounter = mDatabaseHelper.getItemTotalQuantityToMain(strKey);
                mCounter++;
                doAddToCartAction(strKey,strTitle,mStrSelectedPrice,strImageUrl,mStrPriceListJson,mStrAddonListJson,1);

                holder.mTextViewQuantity.setText(Integer.toString(mCounter));
            }

            @Override
            public void onCancelClick() {

            }
        });


        // Title, description, price and both lists go to the dialog under these keys.
        Bundle args = new Bundle();
        args.putString("productTitle",strTitle);
        args.putString("productDescription",strDescription);
        args.putSerializable("addonListPopup", mArraylistAddon1);
        args.putSerializable("availablePricesListPopup", mArraylistAvailablePrices);
        args.putString("productPrice",strSelectedPrice);


        dialogCustomizationPopupFragment.setArguments(args);
        // Shown with the tag "CustomPopup" on the activity's support fragment manager.
        dialogCustomizationPopupFragment.show(fm,"CustomPopup");

    }
    /**
     * Opens a contact dialog; submitting it forwards the parameters to the menu interface and then
     * closes the dialog.
     */
    private void showContactUsPopup(String itemName,String itemId){
        FragmentManager fm = ((FragmentActivity)mContext).getSupportFragmentManager();
        final DialogContactUsFragment dialogContactUsFragment = new DialogContactUsFragment();
        dialogContactUsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ContactUsAlertDialogStyle);
        dialogContactUsFragment.setContactUsClickListener(new ContactUsClickListener() {
            @Override
            public void onContactUsClick(ContactUsParamModel contactUsParamModel) {
                mMenuLoadingActionInterface.onContactUsClick(contactUsParamModel);
                dialogContactUsFragment.dismiss();
            }
        });
        // setArguments keeps this Bundle object, so the keys put into it afterwards still reach
        // the fragment.
        Bundle args = new Bundle();
        dialogContactUsFragment.setArguments(args);
        args.putString("itemName",itemName);
        args.putString("itemId",itemId);
        dialogContactUsFragment.show(fm,"CustomPopup");

    }
    /**
     * Converts dialog selections into AddonsModel entries. A singleSelect add-on keeps only the
     * first entry of getOptionsAddon, a multiSelect add-on keeps every entry of getOptions, and
     * any other type keeps no options. Each kept option is marked selected.
     */
    private ArrayList<AddonsModel> performAddonToProperJson(ArrayList<AddonPopupModel> addons1) {

        // The result list is a shared field, so it is emptied at the start of every call.
        mArraylistAddon1.clear();

        for (int k = 0; k < addons1.size(); k++) {

           // A new model is created for each entry, so entries already added to the list are not
           // overwritten by later ones.
           addonsModel = new AddonsModel();

            addonsModel.setId(addons1.get(k).getId());

            addonsModel.setName(addons1.get(k).getName());
            addonsModel.setType(addons1.get(k).getTypeAddon());

            // The type is compared with equals, so a null type throws a NullPointerException.
            if (addons1.get(k).getTypeAddon().equals("singleSelect")) {
                mArraylistOptions1 = new ArrayList<>();

                addOptionsModel = new AddOptionsModel();

                addOptionsModel.setName(addons1.get(k).getOptionsAddon().get(0).getName());
                addOptionsModel.setPrice(addons1.get(k).getOptionsAddon().get(0).getPrice());
                addOptionsModel.setId(addons1.get(k).getOptionsAddon().get(0).getId());
                addOptionsModel.setIsSelected(true);
                mArraylistOptions1.add(addOptionsModel);
                addonsModel.setOptions(mArraylistOptions1);

            } else if (addons1.get(k).getTypeAddon().equals("multiSelect")) {
                mArraylistOptions1 = new ArrayList<>();

                for (int j = 0; j < addons1.get(k).getOptions().size(); j++){
                    addOptionsModel = new AddOptionsModel();

                    addOptionsModel.setName(addons1.get(k).getOptions().get(j).getName());
                    addOptionsModel.setPrice(addons1.get(k).getOptions().get(j).getPrice());
                    addOptionsModel.setId(addons1.get(k).getOptions().get(j).getId());
                    addOptionsModel.setIsSelected(true);
                    mArraylistOptions1.add(addOptionsModel);
                }
                addonsModel.setOptions(mArraylistOptions1);
            }
            mArraylistAddon1.add(addonsModel);


        }
        return mArraylistAddon1;
    }
    //increment the counter
    private void doQuantityIncrement(int position, RecyclerView.ViewHolder holder, int currentDbQuantity) {
        mStrAddonListJson = "";
        ArrayList<AvailablePrice> mArraylistAvailablePrices1 = new ArrayList<>();
        mArraylistAvailablePrices1.addAll(mArraylistFoodItems.get(position).getAvailablePrices());


        try {
            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The displayed value comes from the quantity read before the write, not from a new
        // database read.
        mCounter = currentDbQuantity;

        mStrTitle = mArraylistFoodItems.get(position).getName();
        mStrId = mArraylistFoodItems.get(position).getId();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();

        doAddToCartAction(mStrId,mStrTitle,mStrSelectedPrice,mStrImageUrl,mStrPriceListJson,mStrAddonListJson,1);
        mCounter++;
        // Setting this flag stops the add button's direct-add branch from writing this item again
        // until displayAddButton clears it.
        mArraylistFoodItems.get(position).setQuantityAddedFlag(true);

        ((ReOrderItemViewHolder) holder).mTextViewQuantity.setText(Integer.toString(mCounter));
    }
    /**
     * Stores the database's cart item count in shared preferences under "cartItemsCount".
     */
    private void updateCartCount(){
        int cartItemsCount = mDatabaseHelper.getCartItemsCount();
        SharedPreferenceUtils.setInt(mContext,"cartItemsCount",cartItemsCount);
    }

    //decrement the counter
    private void doQuantityDecrement(int position, RecyclerView.ViewHolder holder, int currentDbQuantity) {
        mStrAddonListJson = "";
        ArrayList<AvailablePrice> mArraylistAvailablePrices1 = new ArrayList<>();
        mArraylistAvailablePrices1.addAll(mArraylistFoodItems.get(position).getAvailablePrices());
        try {
            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mStrId = mArraylistFoodItems.get(position).getId();

        mCounter = currentDbQuantity;
        mStrTitle = mArraylistFoodItems.get(position).getName();
        mStrId = mArraylistFoodItems.get(position).getId();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();

        // A flag of 0 makes getParametersForDb tag the record as a decrement.
        doAddToCartAction(mStrId,mStrTitle,mStrSelectedPrice,mStrImageUrl,mStrPriceListJson,mStrAddonListJson,0);
        if (mCounter > 0) {
            mCounter--;
            ((ReOrderItemViewHolder) holder).mTextViewQuantity.setText(Integer.toString(mCounter));

            if (mCounter == 0) {
                displayAddButton(position, (ReOrderItemViewHolder) holder,mStrId);
            }

        } else {
            displayAddButton(position, (ReOrderItemViewHolder) holder,mStrId);
        }
        // The count is refreshed after the write, whatever the result of the insert.
        updateCartCount();

    }

    /**
     * Shows the add view, hides the stepper and clears the item's quantity-added flag so the next
     * add tap writes again.
     */
    private void displayAddButton(int position, ReOrderItemViewHolder holder,String strKey) {
        holder.mTextViewAdd.setVisibility(View.VISIBLE);
        holder.mLayoutStepperCounter.setVisibility(View.INVISIBLE);

        mArraylistFoodItems.get(position).setQuantityAddedFlag(false);
    }

    /**
     * Returns 1 when the item's quantity string is empty, and otherwise its parsed value, which
     * must be numeric; the result is also stored in mCounter.
     */
    private int getCurrentItemQuantity(int position) {
        if (mArraylistFoodItems.get(position).getQuantity().equals("")) {
            mCounter = 1;
        }
        else {

            mCounter = Integer.parseInt(mArraylistFoodItems.get(position).getQuantity());
        }

        return mCounter;
    }


    //to check whether addons or several prices are available for that item
    private boolean isCustomAvailable(int position) {
        // An item is customizable when it has more than one price or at least one add-on, the same
        // test the bind uses for the customization label.
        return mArraylistFoodItems.get(position).getAvailablePrices().size() > 1 || mArraylistFoodItems.get(position).getAddons().size() > 0;
    }


    //to get the image icon of food type
    private int getFoodTypeImage(String foodType1){
        // Uses case-sensitive exact matches and returns 0 for any other value; foodType1 must not
        // be null, since equals is called on it.
        int imageId = 0;
        if (foodType1.equals("Non Veg")){
            imageId = R.drawable.non_veg_icon;
        }
        else if (foodType1.equals("Veg")){
            imageId = R.drawable.veg_icon;
        }
        return imageId;
    }

    //get the spice level image id
    private int getSpiceLevelImage(String spicyLevel) {
        // A null or unrecognized spice level returns 0.
        int imageId = 0;
        if(spicyLevel == null){

        }
        else {
            if (spicyLevel.equals("Low")) {
                imageId = R.drawable.spice_level_low;
            } else if (spicyLevel.equals("Medium")) {
                imageId = R.drawable.spice_level_medium;
            } else if (spicyLevel.equals("High")) {
                imageId = R.drawable.spice_level_high;
            }
        }
        return imageId;
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mArraylistFoodItems == null ? 0 : mArraylistFoodItems.size();
    }
    /**
     * Finds the row's views and handles card taps itself; the other controls get their listeners
     * during bind.
     */
    public class ReOrderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextViewTitle, mTextViewAdd, mTextViewDescription,mTextViewPrice,mTextViewCustomAvailable
                ,mTextViewAddons,mTextViewAddonsPrice,mTextViewQuantity;
        private RecyclerView mRecyclerViewFoodMenu;
        private ImageView mImgViewThumbnail,mImgViewFoodType,mImgViewSpiceLevel;
        private LinearLayout mLayoutStepperCounter;
        private Context mContext;
        private MenuLoadingActionInterface mMenuLoadingActionInterface;

        private CardView mCardViewFood;
        private Button mBtnIncrement,mBtnDecrement;

        private ImageView mImageViewIsWishListItem;

        public ReOrderItemViewHolder(View itemView, Context context, MenuLoadingActionInterface menuLoadingActionInterface) {
            super(itemView);
            mContext = context;
            mMenuLoadingActionInterface = menuLoadingActionInterface;
            mTextViewTitle = (TextView) itemView.findViewById(R.id.txtItemTitle);
            mTextViewAdd = (TextView) itemView.findViewById(R.id.txtAddon);
            mTextViewDescription = (TextView) itemView.findViewById(R.id.txtViewItemDesc);
            mTextViewPrice = (TextView) itemView.findViewById(R.id.txtItemPrice);
            mTextViewCustomAvailable = (TextView) itemView.findViewById(R.id.txtCustomAvailable);
            mTextViewAddons = (TextView) itemView.findViewById(R.id.txtViewAddons);
            mTextViewAddonsPrice = (TextView) itemView.findViewById(R.id.txtViewAddonPrice);
            mTextViewQuantity = (TextView) itemView.findViewById(R.id.txtItemQuantity);
            mRecyclerViewFoodMenu = (RecyclerView) itemView.findViewById(R.id.recycler_menu_list);
            mImgViewThumbnail = (ImageView) itemView.findViewById(R.id.imgItemPreview);
            mImgViewFoodType = (ImageView) itemView.findViewById(R.id.imageViewType);
            mImgViewSpiceLevel = (ImageView) itemView.findViewById(R.id.imageViewSpiceLevel);
            mLayoutStepperCounter = (LinearLayout) itemView.findViewById(R.id.linearLayoutStepperCount);
            mCardViewFood = (CardView)itemView.findViewById(R.id.cardViewFood);
            mBtnIncrement = (Button)itemView.findViewById(R.id.btnQtyAdd);
            mBtnDecrement = (Button)itemView.findViewById(R.id.btnQtySubtract);
            mImageViewIsWishListItem = (ImageView)itemView.findViewById(R.id.iv_add_wishlist);


            // The bind later replaces the listeners on the add view and the decrement button, so
            // only card taps reach this holder's onClick.
            mCardViewFood.setOnClickListener(this);
            mTextViewAdd.setOnClickListener(this);
            mBtnDecrement.setOnClickListener(this);

            // The heart starts out GONE.
            mImageViewIsWishListItem.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cardViewFood:
                    // Uses the holder's adapter position at tap time instead of a position
                    // captured at bind.
                    Item foodMenuItemInfo = mArraylistFoodItems.get(getAdapterPosition());
                    mMenuLoadingActionInterface.onCardViewClick(foodMenuItemInfo);
                    break;

            }

        }


    }

    /**
     * Stores the pack size list as JSON in mStrPriceListJson instead of returning it.
     */
    public void performPricelistToJson(List<AddonPackSizePopupModel> list) throws JSONException {
        Gson gson= new Gson();
        mStrPriceListJson = "";
        mStrPriceListJson = gson.toJson(list);


    }
    /**
     * Stores the add-on list as JSON in mStrAddonListJson instead of returning it.
     */
    public void performAddonToJson(ArrayList<AddonsModel> list) throws JSONException {
        Gson gson= new Gson();
        mStrAddonListJson = "";
        mStrAddonListJson = gson.toJson(list);

    }

    /**
     * The cart count is refreshed only when addToCart returns a positive result.
     */
    private void saveToDb(CartItemsDatabaseModel cartItemsDatabaseModel) {
        long result = mDatabaseHelper.addToCart(cartItemsDatabaseModel);

        if (result > 0) {
            updateCartCount();
        }
    }

    /**
     * Every cart change goes through here: it builds the record, then saves it.
     */
    private void doAddToCartAction(String key,String name,String selectedPrice,String itemImageUrl,String strPriceListJson,String strAddonListString,int quantityStatusFlag) {

        CartItemsDatabaseModel itemsDatabaseModel = getParametersForDb(key,name,selectedPrice,itemImageUrl,strPriceListJson,strAddonListString,quantityStatusFlag);

        if (itemsDatabaseModel != null) {
            saveToDb(itemsDatabaseModel);
        }
    }

    /**
     * The one selected price is copied into the selected, actual and base price fields alike.
     */
    private CartItemsDatabaseModel getParametersForDb(String key,String name,String selectedPrice,String itemImageUrl,String strPriceListJson,String strAddonListString,int quantityStatusFlag) {
        CartItemsDatabaseModel cartItemsDatabaseModel = new CartItemsDatabaseModel();

        cartItemsDatabaseModel.setItemName(name);
        cartItemsDatabaseModel.setSelectedPrice(selectedPrice);
        cartItemsDatabaseModel.setItemActualPrice(selectedPrice);
        cartItemsDatabaseModel.setItemId(key);
        cartItemsDatabaseModel.setItemThumbNail(itemImageUrl);
        cartItemsDatabaseModel.setItemBasePrice(selectedPrice);
        cartItemsDatabaseModel.setAvailablePricesJson(strPriceListJson);
        cartItemsDatabaseModel.setAddonList(strAddonListString);
        // 1 increments the cart quantity, anything else decrements it
        if(quantityStatusFlag==1)
            cartItemsDatabaseModel.setActionQuantityCounter("quantityIncrement");
        else
            cartItemsDatabaseModel.setActionQuantityCounter("quantityDecrement");

        return cartItemsDatabaseModel;
    }

}
