/*
 * Binds a list of menu items to cards in a RecyclerView and turns taps on each card into cart,
 * wishlist and contact actions. onBindViewHolder fills a card from its Item and from the cart
 * quantity read through DatabaseHelper, then wires the Add, plus, minus and heart controls. Items
 * with several pack sizes or any addon open a customization dialog, whose callback turns the
 * chosen addons and pack size into JSON with Gson; plain items go straight through
 * doQuantityIncrement or doQuantityDecrement. Every cart write goes through doAddToCartAction,
 * getParametersForDb and saveToDb, and updateCartCount then stores the cart count in preferences
 * and refreshes the host's options menu. The mStr fields and the two JSON strings are scratch
 * state that each action overwrites, so a write must use values set earlier in the same action.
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
import com.brinenix.master.activities.MenuTabActivity;
import com.brinenix.master.activities.MyOrdersActivity;
import com.brinenix.master.activities.MyWishListActivity;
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
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.Option;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Works on the caller's list of Item objects and changes them in place: the wishlist flag, the
 * quantity-added flag and the selected or offer fields of the first price.
 */
public class MenuLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static int sCornerRounded = 15;
    public static int sMarginRounded = 2;
    /**
     * Scratch objects for performAddonToProperJson, rebuilt for each addon it converts.
     */
    ArrayList<AddOptionsModel> mArraylistOptions1;
    /**
     * Reused as the return value of performAddonToProperJson, so its contents are replaced on
     * every call.
     */
    ArrayList<AddonsModel> mArraylistAddon1 = new ArrayList<>();
    AddOptionsModel addOptionsModel;
    AddonsModel addonsModel;
    private String spiceLevel;
    private String foodType;
    private Context mContext;
    /**
     * Holds the rows. Every listener indexes it by the bound position, so the list must keep the
     * same order while cards are on screen.
     */
    private List<Item> mArraylistFoodItems;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Set by the bind pass and by each click handler before a cart write, so it only holds the
     * item of the most recent action.
     */
    private String mStrId;
    private String mStrTitle;
    private String mStrSelectedPrice;
    private String mStrImageUrl;
    private String mStrDescription;
    private LinearLayoutManager mLinearLayoutRow;
    private int packSize;
    private int addonSize;
    /**
     * Collects the non-null addons picked in the customization dialog. It is cleared at the start
     * of each dialog callback.
     */
    private ArrayList<AddonPopupModel> mArraylistAddonSelected = new ArrayList<>();
    private ArrayList<AddonPackSizePopupModel> mArraylistPackSize = new ArrayList<>();
    /**
     * One shared instance. It is overwritten whenever a multi-size item is added without a
     * pack-size choice.
     */
    private AddonPackSizePopupModel packSizePopupModel = new AddonPackSizePopupModel();
    private MenuLoadingActionInterface mMenuLoadingActionInterface;
    private boolean mCustomizationFlag = false;
    /**
     * Quantity shown on the stepper after a write, worked out from the database value read before
     * that write.
     */
    private int mCounter;
    /**
     * Gson JSON of the price or pack-size list that goes with the next cart write.
     */
    private String mStrPriceListJson = null;
    /**
     * Gson JSON of the chosen addons. An empty string means the cart line has no addons.
     */
    private String mStrAddonListJson = "";
    private ArrayList<AddonsModel> mArraylistAddonsToDb = new ArrayList<>();
    /**
     * Scratch copies of one item's prices and addons. They are filled during a bind or a click and
     * cleared again afterwards.
     */
    private ArrayList<AvailablePrice> mArraylistAvailablePrices;
    private ArrayList<Addon> mArraylistAddon;


    /**
     * Leaves the list null, so getItemCount reports no rows.
     */
    public MenuLoadingAdapter() {
    }

    /**
     * The database helper is used for every quantity read and cart write. The interface receives
     * wishlist, contact and card-tap events.
     */
    public MenuLoadingAdapter(Context context, List<Item> arraylistFoodItems, MenuLoadingActionInterface menuLoadingActionInterface, DatabaseHelper databaseHelper) {
        mContext = context;
        mArraylistFoodItems = arraylistFoodItems;
        mMenuLoadingActionInterface = menuLoadingActionInterface;
        mDatabaseHelper = databaseHelper;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_page_data, parent, false);
        // Each new holder swaps in fresh empty scratch lists. Bind and click handlers fill them
        // before use.
        mArraylistAddon = new ArrayList<>();
        mArraylistAvailablePrices = new ArrayList<>();
        return new FoodMenuViewHolder(v, mContext, mMenuLoadingActionInterface);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FoodMenuViewHolder) {

            // The scratch lists are empty at this point because the previous bind cleared them at
            // its end, so the counts below belong to this item only.
            mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());

            mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

            foodType = mArraylistFoodItems.get(position).getType();

            spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();

            mStrId = mArraylistFoodItems.get(position).getId();

            mStrDescription = mArraylistFoodItems.get(position).getDescription();

            // Stored in a field but only read here.
            packSize = (mArraylistFoodItems.get(position).getAvailablePrices().size());

            int addonSize = mArraylistAddon.size();

            int priceSize = mArraylistAvailablePrices.size();

            final int spiceLevelId = getSpiceLevelImage(spiceLevel);
            final int foodTypeId = getFoodTypeImage(foodType);

            final FoodMenuViewHolder mFoodMenuViewHolder = (FoodMenuViewHolder) holder;
            // Shows the first price only. An item with an empty price list throws
            // IndexOutOfBoundsException here.
            mFoodMenuViewHolder.mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice());
            mFoodMenuViewHolder.mTextViewTitle.setText(mArraylistFoodItems.get(position).getName());
            mFoodMenuViewHolder.mTextViewDescription.setText(mArraylistFoodItems.get(position).getDescription());

            // Has the same meaning as isCustomAvailable. For example, 0 addons and 1 price hides
            // the "customizable" label, while 0 addons and 2 prices shows it.
            if (!(addonSize > 0) && !(priceSize > 1)) {
                mFoodMenuViewHolder.mTextViewCustomAvailable.setVisibility(View.INVISIBLE);
            } else {
                mFoodMenuViewHolder.mTextViewCustomAvailable.setVisibility(View.VISIBLE);
            }

            // Total quantity of this item in the cart, over all cart lines. Greater than zero
            // swaps the Add button for the stepper.
            int quantity = mDatabaseHelper.getItemTotalQuantityToMain(mStrId);

            if (quantity > 0) {
                mFoodMenuViewHolder.mTextViewAdd.setVisibility(View.INVISIBLE);
                mFoodMenuViewHolder.mLayoutStepperCounter.setVisibility(View.VISIBLE);

                mFoodMenuViewHolder.mTextViewQuantity.setText(Integer.toString(quantity));
            } else {
                mFoodMenuViewHolder.mTextViewAdd.setVisibility(View.VISIBLE);
                mFoodMenuViewHolder.mLayoutStepperCounter.setVisibility(View.INVISIBLE);
                // Not in the cart, perhaps removed elsewhere: the next Add writes it again.
                mArraylistFoodItems.get(position).setQuantityAddedFlag(false);
            }

            // set the spice and food icons
            Glide.with(mContext)
                    .load(spiceLevelId)
                    .asBitmap()
                    .placeholder(null)
                    .into(mFoodMenuViewHolder.mImgViewSpiceLevel);

            Glide.with(mContext)
                    .load(foodTypeId)
                    .asBitmap()
                    .placeholder(null)
                    .into(mFoodMenuViewHolder.mImgViewFoodType);

            // set the item image
            Glide.with(mContext)
                    .load(mArraylistFoodItems.get(position).getImageURL())
                    .asBitmap()
                    .placeholder(null)
                    .into(mFoodMenuViewHolder.mImgViewThumbnail);

            // "0" means not in the wishlist; any other value shows the filled heart.
            if (mArraylistFoodItems.get(position).getIsWishListItem().equals("0")) {
                mFoodMenuViewHolder.mImageViewIsWishListItem.setImageResource(R.drawable.icon_love);
            } else {
                mFoodMenuViewHolder.mImageViewIsWishListItem.setImageResource(R.drawable.icon_love_active);
            }

            // A non-empty contact-us name turns the Add button into a contact button, shown only
            // to logged-in users. Other items keep the visibility the quantity check set above.
            if (!mArraylistFoodItems.get(position).getContactUsButtonName().equalsIgnoreCase("")) {
                mFoodMenuViewHolder.mTextViewAdd.setText(mArraylistFoodItems.get(position).getContactUsButtonName());
                if (SharedPreferenceUtils.getBoolean(mContext, "is_user_logged_in")) {
                    mFoodMenuViewHolder.mTextViewAdd.setVisibility(View.VISIBLE);
                } else {
                    mFoodMenuViewHolder.mTextViewAdd.setVisibility(View.INVISIBLE);
                }

            } else {
                mFoodMenuViewHolder.mTextViewAdd.setText(mContext.getString(R.string.str_add_to_cart));
            }

            // This listener replaces the one the holder set in its constructor, so Add taps are
            // handled only here.
            mFoodMenuViewHolder.mTextViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Items with a contact-us name open the contact dialog instead of touching the
                    // cart.
                    if (!mArraylistFoodItems.get(position).getContactUsButtonName().equalsIgnoreCase("")) {

                        showContactUsPopup(mArraylistFoodItems.get(position).getName(), mArraylistFoodItems.get(position).getId());

                    } else {
                        // Customizable items always go through the dialog. The cart is written in
                        // its onAddCartClick callback, not here.
                        if (isCustomAvailable(position)) {

                            mStrId = mArraylistFoodItems.get(position).getId();
                            mStrTitle = mArraylistFoodItems.get(position).getName();
                            mStrDescription = mArraylistFoodItems.get(position).getDescription();
                            mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                            mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();

                            String strDescription = mArraylistFoodItems.get(position).getDescription();

                            // The bind pass cleared these lists, so they are refilled from the
                            // tapped item before being handed to the dialog.
                            mArraylistAvailablePrices.clear();
                            mArraylistAddon.clear();
                            mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());

                            mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

                            showPopup(mStrId, mArraylistAddon, mArraylistAvailablePrices, mStrTitle, strDescription, mStrImageUrl, mStrSelectedPrice, mFoodMenuViewHolder);

                        } else {

                            // change the view on click
                            mFoodMenuViewHolder.mTextViewAdd.setVisibility(View.INVISIBLE);
                            // The stepper is shown before the write so the card changes right
                            // away.
                            mFoodMenuViewHolder.mLayoutStepperCounter.setVisibility(View.VISIBLE);

                            // The count read here predates the write below. saveToDb refreshes it
                            // again when the insert returns a row id above zero.
                            updateCartCount();

                            // Writes only while the added flag is false. The flag is cleared on
                            // bind when the cart has none of the item, and by displayAddButton.
                            if (!mArraylistFoodItems.get(position).isQuantityAddedFlag()) {

                                mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                                foodType = mArraylistFoodItems.get(position).getType();
                                spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();
                                mStrTitle = mArraylistFoodItems.get(position).getName();
                                mStrId = mArraylistFoodItems.get(position).getId();

                                try {
                                    // Before serializing, the first price is marked selected and
                                    // null offer fields get defaults ("0", " "), so the stored
                                    // JSON always carries these fields for this entry.
                                    mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsSelected("1");

                                    if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getIsoffer() == null) {
                                        mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsoffer("0");
                                    }
                                    if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getOfferText() == null) {
                                        mArraylistFoodItems.get(position).getAvailablePrices().get(0).setOfferText(" ");
                                    }

                                    mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
                                // Plain items carry no addons, and an empty string is what a cart
                                // line without addons stores.
                                mStrAddonListJson = "";

                                doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);

                                // Re-reads the quantity after the write instead of counting
                                // locally.
                                mFoodMenuViewHolder.mTextViewQuantity.setText(Integer.toString(mDatabaseHelper.getItemTotalQuantityToMain(mStrId)));

                            }
                        }

                    }
                }
            });

            // Plus button: customizable items open the dialog again so that each extra unit gets
            // its own choices.
            mFoodMenuViewHolder.mBtnIncrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isCustomAvailable(position)) {

                        // The same position is passed for both arguments, so every field comes
                        // from this item.
                        performCustomizePopup(position, position, mFoodMenuViewHolder);

                    } else {

                        // Passes the current cart quantity so the method can show quantity + 1
                        // after writing.
                        doQuantityIncrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistFoodItems.get(position).getId()));

                    }
                }
            });

            // Minus button: customizable items are not decremented here. The user is sent to the
            // cart screen instead, because several cart lines may exist for one item.
            mFoodMenuViewHolder.mBtnDecrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isCustomAvailable(position)) {

                        Toast.makeText(mContext, "Go to Cart Screen", Toast.LENGTH_SHORT).show();

                    } else {

                        // Passes the quantity before the decrement. The method writes a decrement
                        // and shows quantity - 1.
                        doQuantityDecrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistFoodItems.get(position).getId()));

                    }
                }
            });

            //  Wish List Items
            mFoodMenuViewHolder.mImageViewIsWishListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the string flag on the shared Item first, then reports 1 for add or 0
                    // for remove together with the item and its position, and last swaps the heart
                    // icon.
                    if (mArraylistFoodItems.get(position).getIsWishListItem().equals("0")) {
                        mArraylistFoodItems.get(position).setIsWishListItem("1");
                        mMenuLoadingActionInterface.wishListActions(1, mArraylistFoodItems.get(position), position);

                        mFoodMenuViewHolder.mImageViewIsWishListItem.setImageResource(R.drawable.icon_love_active);

                    } else {

                        mArraylistFoodItems.get(position).setIsWishListItem("0");
                        mMenuLoadingActionInterface.wishListActions(0, mArraylistFoodItems.get(position), position);

                        mFoodMenuViewHolder.mImageViewIsWishListItem.setImageResource(R.drawable.icon_love);

                    }

                }
            });
        }
        // Runs after every bind so the next bind starts from empty scratch lists.
        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
    }

    /**
     * Loads id, title, description, addons and prices from Cartposition, but price and image from
     * position. Open to outside callers; inside this class both arguments are equal.
     */
    public void performCustomizePopup(int Cartposition, int position, FoodMenuViewHolder foodMenuViewHolder) {
        mStrId = mArraylistFoodItems.get(Cartposition).getId();
        mStrTitle = mArraylistFoodItems.get(Cartposition).getName();
        mStrDescription = mArraylistFoodItems.get(Cartposition).getDescription();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();

        String strDescription = mArraylistFoodItems.get(Cartposition).getDescription();

        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
        mArraylistAddon.addAll(mArraylistFoodItems.get(Cartposition).getAddons());

        mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(Cartposition).getAvailablePrices());

        showPopup(mStrId, mArraylistAddon, mArraylistAvailablePrices, mStrTitle, strDescription, mStrImageUrl, mStrSelectedPrice, foodMenuViewHolder);
    }

    /**
     * Serializes the prices exactly as they are, including any isSelected or offer fields set just
     * before.
     */
    private String performPricelistJson(List<AvailablePrice> availablePrices) throws JSONException {
        Gson gson = new Gson();
        return gson.toJson(availablePrices);
    }

    /**
     * The parameters shadow the scratch fields of the same names, so the callback below uses the
     * lists passed in, which are the same objects as the fields.
     */
    private void showPopup(final String id, final ArrayList<Addon> mArraylistAddon, final ArrayList<AvailablePrice> mArraylistAvailablePrices, final String title, final String descriptionFood, final String imageUrl, final String price, final FoodMenuViewHolder viewHolder) {
        // Requires the adapter's context to be a FragmentActivity; any other context throws
        // ClassCastException.
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();

        final DialogCustomizationPopupFragment fragment = new DialogCustomizationPopupFragment();

        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);

        // Only onAddCartClick writes to the cart. Cancel does nothing, so the card keeps its
        // state.
        fragment.setCustomizeItemPopupListener(new CustomizeItemPopupListener() {
            @Override
            public void onAddCartClick(List<AddonPackSizePopupModel> listPackSizePopupModelList, AddonPopupModel[] addonPopupModel, int totalPrice) {

                // The dialog's total, with addons included, becomes the stored price of the cart
                // line.
                mStrSelectedPrice = String.valueOf(totalPrice);

                // Cleared first so that a call with no addons stores none, even if the previous
                // line had some.
                mArraylistAddonSelected.clear();
                mStrAddonListJson = "";

                // A null array stores no addons. Null slots in the array are skipped.
                if (addonPopupModel != null) {

                    mArraylistAddonSelected.clear();

                    // Null slots in the array are skipped, so only picked addons are kept, in
                    // array order.
                    for (int i = 0; i < addonPopupModel.length; i++) {
                        if (addonPopupModel[i] != null) {
                            mArraylistAddonSelected.add(addonPopupModel[i]);
                        }
                    }

                    // Converts to the cart's addon model, then stores the Gson JSON in
                    // mStrAddonListJson.
                    mArraylistAddonsToDb = performAddonToProperJson(mArraylistAddonSelected);

                    try {
                        performAddonToJson(mArraylistAddonsToDb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // A non-null list means the dialog supplied a pack-size choice, which is stored as
                // it is.
                if (listPackSizePopupModelList != null) { // To check User has customized the pack size price or not

                    try {
                        performPricelistToJson(listPackSizePopupModelList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    // No choice and at most one price: the whole price list is stored. With two or
                    // more, only the first size is stored; for example, prices Small 100 and Large
                    // 180 store a single pack-size entry for Small at 100.
                    if (mArraylistAvailablePrices.size() < 2) {

                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistAvailablePrices);

                    } else {
                        // Fills the shared packSizePopupModel, so the list below always holds just
                        // this one reused object.
                        packSizePopupModel.setTitle(mArraylistAvailablePrices.get(0).getTitle());
                        packSizePopupModel.setPriceId(mArraylistAvailablePrices.get(0).getPriceId());
                        packSizePopupModel.setPrice(mArraylistAvailablePrices.get(0).getPrice());


                        mArraylistPackSize.clear();
                        mArraylistPackSize.add(packSizePopupModel);

                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistPackSize);
                    }


                }
                // change the view on click
                viewHolder.mTextViewAdd.setVisibility(View.INVISIBLE);
                viewHolder.mLayoutStepperCounter.setVisibility(View.VISIBLE);

                // call update cart count

                updateCartCount();

                // Reads the quantity before the write and adds one, so for example 2 in the cart
                // shows 3 once the new line is saved.
                mCounter = mDatabaseHelper.getItemTotalQuantityToMain(id);

                mCounter++;

                // Each confirm adds one unit with its own addon and price JSON.
                doAddToCartAction(id, title, mStrSelectedPrice, imageUrl, mStrPriceListJson, mStrAddonListJson, 1);

                viewHolder.mTextViewQuantity.setText(Integer.toString(mCounter));

            }

            @Override
            public void onCancelClick() {

            }
        });

        // The dialog reads these arguments; the two lists go in as Serializable values.
        Bundle bundle1 = new Bundle();   // Using Bundle to pass data to the DialogFragment
        bundle1.putString("productTitle", title);
        bundle1.putString("productDescription", descriptionFood);
        bundle1.putSerializable("addonListPopup", mArraylistAddon);
        bundle1.putSerializable("availablePricesListPopup", mArraylistAvailablePrices);
        bundle1.putString("productPrice", price);


        fragment.setArguments(bundle1);
        // Shown on the activity's support fragment manager. The callback above runs when the user
        // confirms.
        fragment.show(fm, "CustomPopup");
    }


    /**
     * Opens the contact form for one item. Submitting hands the filled params to the interface and
     * closes the dialog.
     */
    private void showContactUsPopup(String mStrProductName, String mStrProductId) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();

        final DialogContactUsFragment dialogContactUsFragment = new DialogContactUsFragment();

        dialogContactUsFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.ContactUsAlertDialogStyle);

        dialogContactUsFragment.setContactUsClickListener(new ContactUsClickListener() {
            @Override
            public void onContactUsClick(ContactUsParamModel contactUsParamModel) {
                mMenuLoadingActionInterface.onContactUsClick(contactUsParamModel);
                dialogContactUsFragment.dismiss();
            }
        });

        // The bundle is attached before its keys are put. The dialog reads item name and id from
        // the same bundle object.
        Bundle bundle = new Bundle();

        dialogContactUsFragment.setArguments(bundle);

        bundle.putString("itemName", mStrProductName);
        bundle.putString("itemId", mStrProductId);

        dialogContactUsFragment.show(fm, "CustomPopup");
    }


    /**
     * Maps each picked popup addon to AddonsModel with id, name and type. "singleSelect" keeps
     * only the first entry of getOptionsAddon(), "multiSelect" copies every entry of getOptions(),
     * and any other type gets no options. Each copied option is marked selected.
     */
    private ArrayList<AddonsModel> performAddonToProperJson(ArrayList<AddonPopupModel> mArraylistAddonSelected) {
        mArraylistAddon1.clear();
        for (int i = 0; i < mArraylistAddonSelected.size(); i++) {
            addonsModel = new AddonsModel();
            addonsModel.setId(mArraylistAddonSelected.get(i).getId());
            addonsModel.setName(mArraylistAddonSelected.get(i).getName());
            addonsModel.setType(mArraylistAddonSelected.get(i).getTypeAddon());
            // Reading index 0 assumes a single-select addon always arrives with at least one
            // chosen option.
            if (mArraylistAddonSelected.get(i).getTypeAddon().equals("singleSelect")) {
                mArraylistOptions1 = new ArrayList<>();
                addOptionsModel = new AddOptionsModel();
                addOptionsModel.setName(mArraylistAddonSelected.get(i).getOptionsAddon().get(0).getName());
                addOptionsModel.setPrice(mArraylistAddonSelected.get(i).getOptionsAddon().get(0).getPrice());
                addOptionsModel.setId(mArraylistAddonSelected.get(i).getOptionsAddon().get(0).getId());
                addOptionsModel.setIsSelected(true);
                mArraylistOptions1.add(addOptionsModel);
                addonsModel.setOptions(mArraylistOptions1);
            } else if (mArraylistAddonSelected.get(i).getTypeAddon().equals("multiSelect")) {
                mArraylistOptions1 = new ArrayList<>();
                for (int j = 0; j < mArraylistAddonSelected.get(i).getOptions().size(); j++) {
                    addOptionsModel = new AddOptionsModel();
                    addOptionsModel.setName(mArraylistAddonSelected.get(i).getOptions().get(j).getName());
                    addOptionsModel.setPrice(mArraylistAddonSelected.get(i).getOptions().get(j).getPrice());
                    addOptionsModel.setId(mArraylistAddonSelected.get(i).getOptions().get(j).getId());
                    addOptionsModel.setIsSelected(true);
                    mArraylistOptions1.add(addOptionsModel);
                }

                addonsModel.setOptions(mArraylistOptions1);
            }

            // A new AddonsModel is made for each input, so the entries in the list are distinct
            // objects even though the list itself is shared.
            mArraylistAddon1.add(addonsModel);
        }

        return mArraylistAddon1;
    }

    /**
     * Adds one unit of a plain item: it prepares the first price's JSON, writes an increment, then
     * shows the old quantity + 1. For example, 1 in the cart shows 2.
     */
    private void doQuantityIncrement(int position, RecyclerView.ViewHolder holder, int currentItemQuantity) {
        mStrAddonListJson = "";

        ArrayList<AvailablePrice> avaPriceListCnt = new ArrayList<>();
        avaPriceListCnt.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

        try {
            // Same defaults as the Add path, so increment writes store the same price JSON.
            mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsSelected("1");

            if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getIsoffer() == null) {
                mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsoffer("0");
            }
            if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getOfferText() == null) {
                mArraylistFoodItems.get(position).getAvailablePrices().get(0).setOfferText(" ");
            }

            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Taken from the caller's database read, which happens before the write below.
        mCounter = currentItemQuantity;

        mStrTitle = mArraylistFoodItems.get(position).getName();
        mStrId = mArraylistFoodItems.get(position).getId();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();

        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);

        mCounter++;
        // Marks the item as in the cart, which stops the Add path from writing it a second time.
        mArraylistFoodItems.get(position).setQuantityAddedFlag(true);
        ((FoodMenuViewHolder) holder).mTextViewQuantity.setText(Integer.toString(mCounter));
    }

    /**
     * Reads the cart count from the database and saves it under "cartItemsCount", then makes the
     * host rebuild its options menu if it is one of the two screens that show it.
     */
    private void updateCartCount() {
        final int cartItemsCount = mDatabaseHelper.getCartItemsCount();

        // save CartItemsCount in preferences
        SharedPreferenceUtils.setInt(mContext, "cartItemsCount", cartItemsCount);

        // Only these two activities are refreshed. Any other host still gets the saved preference.
        if (mContext instanceof MenuTabActivity) {
            ((MenuTabActivity) mContext).invalidateOptionsMenu();
        }

        if (mContext instanceof MyWishListActivity) {
            ((MyWishListActivity) mContext).invalidateOptionsMenu();
        }

    }

    /**
     * Removes one unit of a plain item: it writes a decrement, then shows the old quantity - 1.
     * For example, 1 shows 0 and brings back the Add button, while 0 shows the Add button without
     * changing the text.
     */
    private void doQuantityDecrement(int position, RecyclerView.ViewHolder holder, int currentItemQuantity) {
        mStrAddonListJson = "";

        ArrayList<AvailablePrice> avaPriceListCnt = new ArrayList<>();
        avaPriceListCnt.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

        try {
            mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsSelected("1");

            if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getIsoffer() == null) {
                mArraylistFoodItems.get(position).getAvailablePrices().get(0).setIsoffer("0");
            }
            if (mArraylistFoodItems.get(position).getAvailablePrices().get(0).getOfferText() == null) {
                mArraylistFoodItems.get(position).getAvailablePrices().get(0).setOfferText(" ");
            }

            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mStrId = mArraylistFoodItems.get(position).getId();
        mCounter = currentItemQuantity;

        mStrTitle = mArraylistFoodItems.get(position).getName();

        mStrId = mArraylistFoodItems.get(position).getId();

        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();

        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        // The last argument 0 marks this write as a decrement in getParametersForDb.
        doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 0);


        // A count already at zero or below skips the display change and goes straight back to the
        // Add button.
        if (mCounter > 0) {

            mCounter--;

            FoodMenuViewHolder currentHolder = (FoodMenuViewHolder) holder;

            currentHolder.mTextViewQuantity.setText(Integer.toString(mCounter));

            if (mCounter == 0) {

                displayAddButton(position, currentHolder, mStrId);

            }
        } else {

            displayAddButton(position, (FoodMenuViewHolder) holder, mStrId);

        }

        // Called after the write, so the saved count reflects the decrement.
        updateCartCount();
    }

    /**
     * Shows Add, hides the stepper and clears the added flag, so the next Add tap writes the item
     * again. The id argument is not read.
     */
    private void displayAddButton(int position, FoodMenuViewHolder currentHolder, String currentItemId) {

        currentHolder.mTextViewAdd.setVisibility(View.VISIBLE);
        currentHolder.mLayoutStepperCounter.setVisibility(View.INVISIBLE);

        mArraylistFoodItems.get(position).setQuantityAddedFlag(false);
    }

    /**
     * Stores the dialog's pack-size list as the price JSON for the next write.
     */
    public void performPricelistToJson(List<AddonPackSizePopupModel> mArraylistPackSize) throws JSONException {

        Gson gson = new Gson();
        mStrPriceListJson = "";
        mStrPriceListJson = gson.toJson(mArraylistPackSize);
    }

    /**
     * An empty list gives "[]", which doAddToCartAction turns into "".
     */
    public void performAddonToJson(ArrayList<AddonsModel> mArraylistAddon) throws JSONException {

        Gson gson = new Gson();
        mStrAddonListJson = "";
        mStrAddonListJson = gson.toJson(mArraylistAddon);

    }

    /**
     * addToCart returns a row id. The count is refreshed only for a value above zero.
     */
    private void saveToDb(CartItemsDatabaseModel product) {
        final long productRow = mDatabaseHelper.addToCart(product);

        if (productRow > 0) {
            updateCartCount();
        }
    }

    /**
     * Makes "[]" and "" the same thing, so a line whose addon list serialized empty is stored as
     * having no addons.
     */
    private void doAddToCartAction(String productId, String productTitle, String selectedP,
                                   String imageUrl, String mStrPriceListJson, String mStrAddonListJson, int isIncrementCounter) {

        CartItemsDatabaseModel cartProduct = null;

        if (mStrAddonListJson.equalsIgnoreCase("[]")) {
            mStrAddonListJson = "";
        }
        // now we will add the items to cart here
        cartProduct = getParametersForDb(productId, productTitle, selectedP, imageUrl, mStrPriceListJson, mStrAddonListJson, isIncrementCounter);


        if (cartProduct != null) {

            saveToDb(cartProduct);

        }

    }

    /**
     * The one price string fills the selected, actual and base price fields alike.
     */
    private CartItemsDatabaseModel getParametersForDb(String productId, String productTitle, String selectedPrice, String imageUrl, String mStrPriceListJson, String mStrAddonListJson, int isIncrementCounter) {
        CartItemsDatabaseModel cartProduct = new CartItemsDatabaseModel();
        cartProduct.setItemName(productTitle);
        cartProduct.setSelectedPrice(selectedPrice);
        cartProduct.setItemActualPrice(selectedPrice);
        cartProduct.setItemId(productId);
        cartProduct.setItemThumbNail(imageUrl);
        cartProduct.setItemBasePrice(selectedPrice);
        cartProduct.setAvailablePricesJson(mStrPriceListJson);
        cartProduct.setAddonList(mStrAddonListJson);

        // 1 records "quantityIncrement"; any other value records "quantityDecrement".
        if (isIncrementCounter == 1)
            cartProduct.setActionQuantityCounter("quantityIncrement");
        else
            cartProduct.setActionQuantityCounter("quantityDecrement");

        return cartProduct;
    }

    /**
     * An empty quantity string counts as 1; otherwise it is parsed as an int, and a non-number
     * throws NumberFormatException. The result is also stored in mCounter.
     */
    private int getCurrentItemQuantity(int position) {
        if (mArraylistFoodItems.get(position).getQuantity().equals("")) {
            mCounter = 1;
        } else {
            mCounter = Integer.parseInt(mArraylistFoodItems.get(position).getQuantity());
        }

        return mCounter;
    }

    /**
     * True for more than one price or at least one addon. For example, 1 price and 0 addons is
     * false, so taps write to the cart directly.
     */
    private boolean isCustomAvailable(int position) {
        // check whether the item has several pack sizes or any addon
        if ((mArraylistFoodItems.get(position).getAvailablePrices().size() > 1) || (mArraylistFoodItems.get(position).getAddons().size() > 0)) {
            return true;
        } else
            return false;
    }

    /**
     * Maps "Non Veg" and "Veg" to their icons. Any other string gives 0.
     */
    private int getFoodTypeImage(String foodType) {
        int foodTypeId = 0;
        if (foodType.equals("Non Veg")) {
            foodTypeId = R.drawable.non_veg_icon;
        } else if ((foodType.equals("Veg"))) {
            foodTypeId = R.drawable.veg_icon;
        }
        return foodTypeId;
    }

    /**
     * Maps "Low", "Medium" and "High" to icons. Null or any other value gives 0.
     */
    private int getSpiceLevelImage(String spiceLevel) {
        int spiceLevelId = 0;
        if (spiceLevel != null) {
            if (spiceLevel.equals("Low")) {
                spiceLevelId = R.drawable.spice_level_low;
            } else if (spiceLevel.equals("Medium")) {
                spiceLevelId = R.drawable.spice_level_medium;
            } else if (spiceLevel.equals("High")) {
                spiceLevelId = R.drawable.spice_level_high;

            }
        }
        return spiceLevelId;
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows.
        return mArraylistFoodItems == null ? 0 : mArraylistFoodItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Gives every position its own view type, so RecyclerView only reuses a holder for the row
        // at the same position.
        return position;
    }


    @Override
    public long getItemId(int position) {

        // The row index doubles as the id, so ids follow positions when the list changes.
        return position;
    }

    /**
     * Caches the card's views. Its own click handler only reacts to the card; bind replaces the
     * listeners it sets on Add and minus.
     */
    public class FoodMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context mContext;
        private MenuLoadingActionInterface mMenuLoadingActionInterface;
        private TextView mTextViewTitle, mTextViewDescription, mTextViewPrice, mTextViewQuantity, mTextViewCustomAvailable, mTextViewAdd;
        private RecyclerView mRecyclerViewFoodMenu;
        private ImageView mImgViewThumbnail, mImgViewFoodType, mImgViewSpiceLevel;
        private LinearLayout mLayoutStepperCounter;
        private CardView mCardViewFood;
        private Button mBtnIncrement, mBtnDecrement;
        private ImageView mImageViewIsWishListItem;


        /**
         * The wishlist heart depends on the login flag at creation time, and is hidden on the
         * orders screen whatever the login state.
         */
        public FoodMenuViewHolder(View view, Context context, MenuLoadingActionInterface menuLoadingActionInterface) {
            super(view);
            mContext = context;
            mMenuLoadingActionInterface = menuLoadingActionInterface;
            mTextViewTitle = (TextView) view.findViewById(R.id.txtItemTitle);
            mTextViewAdd = (TextView) view.findViewById(R.id.txtAddon);
            mTextViewDescription = (TextView) view.findViewById(R.id.txtViewItemDesc);
            mTextViewPrice = (TextView) view.findViewById(R.id.txtItemPrice);
            mTextViewCustomAvailable = (TextView) view.findViewById(R.id.txtCustomAvailable);
            mTextViewQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);
            mRecyclerViewFoodMenu = (RecyclerView) view.findViewById(R.id.recycler_menu_list);
            mImgViewThumbnail = (ImageView) view.findViewById(R.id.imgItemPreview);
            mImgViewFoodType = (ImageView) view.findViewById(R.id.imageViewType);
            mImgViewSpiceLevel = (ImageView) view.findViewById(R.id.imageViewSpiceLevel);
            mLayoutStepperCounter = (LinearLayout) view.findViewById(R.id.linearLayoutStepperCount);
            mCardViewFood = (CardView) view.findViewById(R.id.cardViewFood);
            mBtnIncrement = (Button) view.findViewById(R.id.btnQtyAdd);
            mBtnDecrement = (Button) view.findViewById(R.id.btnQtySubtract);

            mImageViewIsWishListItem = (ImageView) view.findViewById(R.id.iv_add_wishlist);

            mCardViewFood.setOnClickListener(this);
            mTextViewAdd.setOnClickListener(this);
            mBtnDecrement.setOnClickListener(this);

            // Read once per holder, so a login change shows up only on holders created after it.
            if (SharedPreferenceUtils.getBoolean(mContext, "is_user_logged_in")) {
                mImageViewIsWishListItem.setVisibility(View.VISIBLE);
            } else {
                mImageViewIsWishListItem.setVisibility(View.GONE);
            }

            if (mContext instanceof MyOrdersActivity) {
                mImageViewIsWishListItem.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {

            // Uses the current adapter position so the tap reports the item now shown, not the
            // position given at bind time.
            if (v.getId() == R.id.cardViewFood) {

                mMenuLoadingActionInterface.onCardViewClick(mArraylistFoodItems.get(getAdapterPosition()));

            }

        }
    }
}
