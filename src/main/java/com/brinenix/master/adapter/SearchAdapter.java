/*
 * Binds search-result food items into card rows showing price, name, description, food-type and
 * spice icons, plus either an Add button or a quantity stepper depending on the quantity the cart
 * database already holds for the item. Items with one price and no addons go straight to the cart
 * through doAddToCartAction as an increment or decrement. Items with several prices or any addons
 * open DialogCustomizationPopupFragment instead, and its confirm callback serializes the chosen
 * pack size and addons to JSON with Gson before writing. A write that addToCart reports with a
 * positive result refreshes the cart count in shared preferences and the hosting GeneralActivity's
 * options menu. Many fields are scratch state shared by binding, click handlers and the JSON
 * helpers, so each write path sets them just before use.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogCustomizationPopupFragment;
import com.brinenix.master.fragments.SearchFragment;
import com.brinenix.master.interfaces.AddonCheckBoxActionInterface;
import com.brinenix.master.interfaces.CustomizeItemPopupListener;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Output list of performAddonToProperJson; it is cleared and refilled on each call and the
     * same object is returned, so mArraylistAddonsToDb ends up pointing at it.
     */
    ArrayList<AddonsModel> mArraylistAddon1 = new ArrayList<>();
    ArrayList<AddOptionsModel> mArraylistOptions1;
    AddonsModel addonsModel;
    AddOptionsModel addOptionsModel;
    private List<Item> mArraylistFoodItems;
    private LinearLayoutManager mLinearLayoutRow;
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Scratch lists shared by all rows: onCreateViewHolder replaces them, each bind fills them
     * with one item's addons and prices and clears them at its end, and the customize paths refill
     * them just before opening the dialog.
     */
    private ArrayList<Addon> mArraylistAddon;
    private ArrayList<AvailablePrice> mArraylistAvailablePrices;
    /**
     * Scratch values that a click handler sets right before passing them to doAddToCartAction or
     * showPopup; they hold the last touched item, not any particular row.
     */
    private String mStrTitle;
    private String mStrSelectedPrice;
    private int addonSize;
    private int packSize;
    private String mStrDescription;
    private ArrayList<AddonPopupModel> mArraylistAddonSelected = new ArrayList<>();
    private ArrayList<AddonPackSizePopupModel> mArraylistPackSize = new ArrayList<>();
    /**
     * A single instance reused for every popup confirmation that arrives without a pack-size list;
     * its fields are overwritten each time.
     */
    private AddonPackSizePopupModel packSizePopupModel = new AddonPackSizePopupModel();
    private boolean mCustomizationFlag = false;
    /**
     * Set as side effects of performPricelistJson, performPricelistToJson and performAddonToJson,
     * then read by the next cart write; the addon JSON is reset to "" before each plain add so an
     * earlier addon selection is not stored with it.
     */
    private String mStrPriceListJson = null, mStrAddonListJson = "";
    private ArrayList<AddonsModel> mArraylistAddonsToDb = new ArrayList<>();
    private String mStrImageUrl;
    private String mStrId;
    /**
     * Quantity shown in the stepper after a click, computed as the database total plus or minus
     * one.
     */
    private int mCounter;
    private String foodType, spiceLevel;

    /**
     * Keeps the caller's list itself, not a copy, so changes to it show on the next bind; the
     * fragment argument is not stored.
     */
    public SearchAdapter(Context context, ArrayList<Item> arraylistFoodItems, SearchFragment searchFragment, DatabaseHelper databaseHelper) {
        this.mArraylistFoodItems = arraylistFoodItems;
        this.mContext = context;
        mDatabaseHelper = databaseHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu_page_data, parent, false);
        SearchViewHolder vh = new SearchViewHolder(v); // pass the view to View Holder
        // New scratch lists each time a holder is inflated; with one view type per position this
        // happens for each position first shown.
        mArraylistAddon = new ArrayList<>();
        mArraylistAvailablePrices = new ArrayList<>();
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // set the data in items
        if (holder instanceof SearchViewHolder) {
            // Any exception while binding, for example get(0) on an item whose price list is
            // empty, is caught and ignored, leaving the row partly filled.
            try {
                // Relies on the lists being empty here, which holds because every bind clears them
                // at its end; the badge sizes below then count only this item.
                mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());
                mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());
                foodType = mArraylistFoodItems.get(position).getType();
                spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();
                mStrId = mArraylistFoodItems.get(position).getId();
                mStrDescription = mArraylistFoodItems.get(position).getDescription();
                packSize = mArraylistFoodItems.get(position).getAvailablePrices().size();
                // For Badges
                int mIntAddonSize = mArraylistAddon.size();
                int mIntAvailablePricesSize = mArraylistAvailablePrices.size();

                int mSpiceLevelImage = getSpiceLevelImage(spiceLevel);
                // Unknown spice levels map to 0 and unknown food types to the type_none drawable;
                // the price text below always shows the first available price.
                int mFoodTypeImage = getFoodTypeImage(foodType);
                ((SearchViewHolder) holder).mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice());
                ((SearchViewHolder) holder).mTextViewTitle.setText(mArraylistFoodItems.get(position).getName());
                ((SearchViewHolder) holder).mTextViewDescription.setText(mArraylistFoodItems.get(position).getDescription());

                // The same test as isCustomAvailable, inverted: 0 addons and 1 price hides the
                // label, while 0 addons and 2 prices shows it.
                if (mIntAddonSize <= 0 && mIntAvailablePricesSize <= 1)
                    ((SearchViewHolder) holder).mTextViewCustomAvailable.setVisibility(View.INVISIBLE);
                else
                    ((SearchViewHolder) holder).mTextViewCustomAvailable.setVisibility(View.VISIBLE);

                // The cart quantity read from the database for this id decides between the Add
                // button and the stepper.
                int counter = mDatabaseHelper.getItemTotalQuantityToMain(mStrId);

                if (counter > 0) {
                    //If the item is already in the cart, display stepper in place of add button
                    ((SearchViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                    ((SearchViewHolder) holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                    ((SearchViewHolder) holder).mTextViewQuantity.setText((Integer.toString(counter)));
                } else {
                    ((SearchViewHolder) holder).mTextViewAdd.setVisibility(View.VISIBLE);
                    ((SearchViewHolder) holder).mLayoutStepperCounter.setVisibility(View.INVISIBLE);
                    // Not in the cart, perhaps removed elsewhere: the next Add writes it again.
                    mArraylistFoodItems.get(position).setQuantityAddedFlag(false);
                }

                // Spice and food-type icons load from drawable ids, the thumbnail from the item's
                // URL.
                Glide.with(mContext)
                        .load(mSpiceLevelImage)
                        .asBitmap()
                        .placeholder(null)
                        .into(((SearchViewHolder) holder).mImgViewSpiceLevel);

                Glide.with(mContext)
                        .load(mFoodTypeImage)
                        .asBitmap()
                        .placeholder(null)
                        .into(((SearchViewHolder) holder).mImgViewFoodType);

                Glide.with(mContext)
                        .load(mArraylistFoodItems.get(position).getImageURL())
                        .asBitmap()
                        .placeholder(null)
                        .into(((SearchViewHolder) holder).mImgViewThumbnail);

                ((SearchViewHolder) holder).mTextViewAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Customizable items always go through the dialog, which writes the cart
                        // only when the user confirms; plain items are added here directly.
                        if (isCustomAvailable(position)) {
                            // Show the dialog if it has addons or several pack sizes
                            mStrId = mArraylistFoodItems.get(position).getId();
                            mStrTitle = mArraylistFoodItems.get(position).getName();
                            mStrDescription = mArraylistFoodItems.get(position).getDescription();
                            mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                            mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
                            String description = mArraylistFoodItems.get(position).getDescription();

                            // Cleared first so the dialog receives only this item's addons and
                            // prices, not anything left from a bind.
                            mArraylistAvailablePrices.clear();
                            mArraylistAddon.clear();

                            mArraylistAddon.addAll(mArraylistFoodItems.get(position).getAddons());
                            mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

                            showPopup(mStrId, mArraylistAddon, mArraylistAvailablePrices, mStrTitle, description, mStrImageUrl, mStrSelectedPrice, ((SearchViewHolder) holder));
                        } else {
                            ((SearchViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                            ((SearchViewHolder) holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                            // Refreshes the menu count before the write; saveToDb refreshes it
                            // again when the insert returns a positive value.
                            updateCartCount();
                            // The flag blocks a second direct add from this button;
                            // doQuantityIncrement sets it, and it is cleared on bind when the cart
                            // lacks the item or when the stepper reaches zero. While it is set,
                            // this click only shows the stepper.
                            if (!mArraylistFoodItems.get(position).isQuantityAddedFlag()) {
                                mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
                                foodType = mArraylistFoodItems.get(position).getType();
                                spiceLevel = mArraylistFoodItems.get(position).getSpicyLevel();
                                mStrTitle = mArraylistFoodItems.get(position).getName();
                                mStrId = mArraylistFoodItems.get(position).getId();

                                try {
                                    // Marks the first price as selected and serializes the whole
                                    // price list into mStrPriceListJson.
                                    mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
                                // Plain items carry no addons, so an empty string is stored rather
                                // than JSON.
                                mStrAddonListJson = "";
                                // The quantity label is read back from the database after the
                                // write rather than counted locally.
                                doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);
                                ((SearchViewHolder) holder).mTextViewQuantity.setText((Integer.toString(mDatabaseHelper.getItemTotalQuantityToMain(mStrId))));
                            }
                        }
                    }
                });

                ((SearchViewHolder) holder).mBtnIncrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For a customizable item "+" opens the dialog again instead of writing
                        // the cart; otherwise the current database total goes to
                        // doQuantityIncrement.
                        if (isCustomAvailable(position))
                            performCustomizePopup(position, position, ((SearchViewHolder) holder));
                        else
                            doQuantityIncrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistFoodItems.get(position).getId()));
                    }
                });

                ((SearchViewHolder) holder).mBtnDecrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Customizable items cannot be decreased from this list: a toast points to
                        // the cart screen and the database is not touched.
                        if (isCustomAvailable(position))
                            Toast.makeText(mContext, "Go to Cart Screen", Toast.LENGTH_SHORT).show();
                        else
                            doQuantityDecrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistFoodItems.get(position).getId()));
                    }
                });
            } catch (Exception e) {
            }
        }
        // Runs after every bind, including one the catch cut short, so the shared lists start
        // empty for the next bind.
        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
    }

    /**
     * Loads the item's fields and lists into the shared scratch state and opens the dialog;
     * variablePosition supplies id, title, description, addons and prices while position supplies
     * the first price and the image, and the only caller passes the same value for both.
     */
    public void performCustomizePopup(int variablePosition, int position, SearchViewHolder searchViewHolder) {
        mStrId = mArraylistFoodItems.get(variablePosition).getId();
        mStrTitle = mArraylistFoodItems.get(variablePosition).getName();
        mStrDescription = mArraylistFoodItems.get(variablePosition).getDescription();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
        String description = mArraylistFoodItems.get(variablePosition).getDescription();

        mArraylistAvailablePrices.clear();
        mArraylistAddon.clear();
        mArraylistAddon.addAll(mArraylistFoodItems.get(variablePosition).getAddons());
        mArraylistAvailablePrices.addAll(mArraylistFoodItems.get(variablePosition).getAvailablePrices());
        showPopup(mStrId, mArraylistAddon, mArraylistAvailablePrices, mStrTitle, description, mStrImageUrl, mStrSelectedPrice, searchViewHolder);
    }

    /**
     * Sets isSelected to "1" on the first entry of the list passed in and returns the Gson JSON of
     * the whole list; an empty list throws IndexOutOfBoundsException from get(0).
     */
    private String performPricelistJson(List<AvailablePrice> selectedPriceList) throws JSONException {
        // Marked selected as the menu list does, so both write the same cart line for the item.
        selectedPriceList.get(0).setIsSelected("1");
        Gson gson = new Gson();
        String mPackSizeJson = "";
        mPackSizeJson = gson.toJson(selectedPriceList);
        Log.i("Packsize:", mPackSizeJson);
        return mPackSizeJson;
    }

    /**
     * Opens the customization dialog with the item's data in its arguments and registers a
     * listener that performs the cart write only on confirm, while cancel does nothing. The
     * context must be a FragmentActivity for the cast below; the listener keeps a reference to the
     * list objects passed in and reads them when the user confirms.
     */
    private void showPopup(String selectedItemId, ArrayList<Addon> arraylistAddonsToPopulate, ArrayList<AvailablePrice> mArraylistAvailablePrices, String title, String description, String imageUrl, String strPrice, SearchViewHolder holder) {
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        final DialogCustomizationPopupFragment dialog = new DialogCustomizationPopupFragment();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);

        dialog.setCustomizeItemPopupListener(new CustomizeItemPopupListener() {
            @Override
            public void onAddCartClick(List<AddonPackSizePopupModel> priceArraylist, AddonPopupModel[] addonSelectedPopupModels, int totalPrice) {
                // The dialog passes its total (pack size plus addons) in the int argument, and the
                // cart row's price fields receive it as a string on this path.
                mStrSelectedPrice = String.valueOf(totalPrice);
                // Cleared before filling so only this confirmation's addons are serialized.
                mArraylistAddonSelected.clear();
                mStrAddonListJson = "";
                // For Addons
                if (addonSelectedPopupModels != null) {
                    mArraylistAddonSelected.clear();
                    // Null slots in the dialog's array are skipped, so an array of three entries
                    // with one null yields two addons.
                    for (int i = 0; i < addonSelectedPopupModels.length; i++)
                        if (addonSelectedPopupModels[i] != null)
                            mArraylistAddonSelected.add(addonSelectedPopupModels[i]);

                    // When the popup returns a null addon array, this block is skipped and
                    // mStrAddonListJson stays "", so no earlier popup's addons are stored.
                    mArraylistAddonsToDb = performAddonToProperJson(mArraylistAddonSelected);
                    try {
                        performAddonToJson(mArraylistAddonsToDb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // For Packsize
                if (priceArraylist != null) {
                    try {
                        // A pack-size list supplied by the dialog is serialized as given into
                        // mStrPriceListJson.
                        performPricelistToJson(priceArraylist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a list from the dialog, one price (or none) is stored as the full
                    // price list, while two or more store only the first price as a pack-size
                    // entry: prices of 100 and 180 yield a single entry for 100.
                    if (mArraylistAvailablePrices.size() < 2) {
                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistAvailablePrices);
                    } else {
                        packSizePopupModel.setTitle(mArraylistAvailablePrices.get(0).getTitle());
                        packSizePopupModel.setPriceId(mArraylistAvailablePrices.get(0).getPriceId());
                        packSizePopupModel.setPrice(mArraylistAvailablePrices.get(0).getPrice());
                        mArraylistPackSize.clear();
                        mArraylistPackSize.add(packSizePopupModel);
                        Gson gson = new Gson();
                        mStrPriceListJson = gson.toJson(mArraylistPackSize);
                    }
                }
                holder.mTextViewAdd.setVisibility(View.INVISIBLE);
                holder.mLayoutStepperCounter.setVisibility(View.VISIBLE);
                updateCartCount();
                // The count is read before the write and raised locally, so a database total of 2
                // displays 3 after this add.
                mCounter = mDatabaseHelper.getItemTotalQuantityToMain(selectedItemId);
                mCounter++;
                // Uses the dialog's total as the price and whatever JSON the steps above left in
                // the two fields.
                doAddToCartAction(selectedItemId, title, mStrSelectedPrice, imageUrl, mStrPriceListJson, mStrAddonListJson, 1);
                holder.mTextViewQuantity.setText((Integer.toString(mCounter)));
            }

            @Override
            public void onCancelClick() {

            }
        });

        // Keys read by the dialog; the two lists are passed as Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("productTitle", title);
        bundle.putString("productDescription", description);
        bundle.putSerializable("addonListPopup", arraylistAddonsToPopulate);
        bundle.putSerializable("availablePricesListPopup", mArraylistAvailablePrices);
        bundle.putString("productPrice", strPrice);

        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "CustomPopup");
    }

    /**
     * For "singleSelect" addons copies only the first entry of getOptionsAddon(); for
     * "multiSelect" copies every entry of getOptions(); other types get no options. Every copied
     * option is marked selected, so a multiSelect addon with two chosen options becomes one
     * AddonsModel holding two options.
     */
    private ArrayList<AddonsModel> performAddonToProperJson(ArrayList<AddonPopupModel> mArraylistAddonSelected) {
        mArraylistAddon1.clear();
        for (int i = 0; i < mArraylistAddonSelected.size(); i++) {
            addonsModel = new AddonsModel();
            addonsModel.setId(mArraylistAddonSelected.get(i).getId());
            addonsModel.setName(mArraylistAddonSelected.get(i).getName());
            addonsModel.setType(mArraylistAddonSelected.get(i).getTypeAddon());
            // Calling equals on getTypeAddon() throws if the addon type is null.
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
            mArraylistAddon1.add(addonsModel);
        }
        return mArraylistAddon1;
    }

    /**
     * Writes one increment for a plain item and shows the passed database total plus one, so 4
     * becomes 5, then sets the quantity flag so the Add button does not add the item again.
     */
    private void doQuantityIncrement(int position, RecyclerView.ViewHolder holder, int counter) {
        mStrAddonListJson = "";
        ArrayList<AvailablePrice> mArrayListAvailablePrice = new ArrayList<>();
        mArrayListAvailablePrice.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

        try {
            // Builds the price JSON with the first price marked selected, the same shape as the
            // Add path writes.
            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mCounter = counter;
        mStrTitle = mArraylistFoodItems.get(position).getName();
        mStrId = mArraylistFoodItems.get(position).getId();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);
        mCounter++;
        mArraylistFoodItems.get(position).setQuantityAddedFlag(true);
        ((SearchViewHolder) holder).mTextViewQuantity.setText((Integer.toString(mCounter)));
    }

    /**
     * Stores the database's cart item count under "cartItemsCount" in shared preferences and
     * redraws the options menu; the context must be a GeneralActivity or the cast throws
     * ClassCastException.
     */
    private void updateCartCount() {
        int count = mDatabaseHelper.getCartItemsCount();
        SharedPreferenceUtils.setInt(mContext, "cartItemsCount", count);
        (((GeneralActivity) mContext)).invalidateOptionsMenu();
    }

    /**
     * Writes a decrement for a plain item, then lowers the shown count; when it reaches zero, or
     * was already zero, the Add button returns and the flag clears so the next Add writes again. A
     * total of 1 writes the decrement, shows 0 and swaps back to Add.
     */
    private void doQuantityDecrement(int position, RecyclerView.ViewHolder holder, int counter) {
        mStrAddonListJson = "";
        ArrayList<AvailablePrice> mArrayListAvailablePrice = new ArrayList<>();
        mArrayListAvailablePrice.addAll(mArraylistFoodItems.get(position).getAvailablePrices());

        try {
            mStrPriceListJson = performPricelistJson(mArraylistFoodItems.get(position).getAvailablePrices());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mStrId = mArraylistFoodItems.get(position).getId();

        mCounter = counter;
        mStrTitle = mArraylistFoodItems.get(position).getName();
        mStrId = mArraylistFoodItems.get(position).getId();
        mStrImageUrl = mArraylistFoodItems.get(position).getImageURL();
        mStrSelectedPrice = mArraylistFoodItems.get(position).getAvailablePrices().get(0).getPrice();
        // The decrement is written even when the passed total is already 0.
        doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 0);
        if (mCounter > 0) {
            mCounter--;
            ((SearchViewHolder) holder).mTextViewQuantity.setText((Integer.toString(mCounter)));
            if (mCounter == 0)
                displayAddButton(position, ((SearchViewHolder) holder), mStrId);
        } else
            displayAddButton(position, ((SearchViewHolder) holder), mStrId);

        // Refreshes the count whether or not saveToDb already did.
        updateCartCount();
    }

    /**
     * Swaps the stepper back to the Add button and clears the item's quantity flag.
     */
    private void displayAddButton(int position, SearchViewHolder holder, String selectedItemId) {
        holder.mTextViewAdd.setVisibility(View.VISIBLE);
        holder.mLayoutStepperCounter.setVisibility(View.INVISIBLE);
        mArraylistFoodItems.get(position).setQuantityAddedFlag(false);
    }

    /**
     * Delivers its result through mStrPriceListJson rather than a return value, so it must run
     * before the cart write that reads that field.
     */
    public void performPricelistToJson(List<AddonPackSizePopupModel> mPackSizeModel) throws JSONException {
        Gson gson = new Gson();
        mStrPriceListJson = "";
        mStrPriceListJson = gson.toJson(mPackSizeModel);
        Log.i("Packsize:", mStrPriceListJson);
    }

    /**
     * Delivers its result through mStrAddonListJson, which the next doAddToCartAction call reads.
     */
    public void performAddonToJson(ArrayList<AddonsModel> mAddonModel) throws JSONException {
        Gson gson = new Gson();
        mStrAddonListJson = "";
        mStrAddonListJson = gson.toJson(mAddonModel);
        Log.i("Addons:", mStrAddonListJson);
    }

    /**
     * A null item list reports zero rows.
     */
    @Override
    public int getItemCount() {
        // return the number of items in the array
        return (mArraylistFoodItems == null) ? 0 : mArraylistFoodItems.size();
    }

    /**
     * With one view type per position, a holder is only rebound to the position it was created for
     * while the list is unchanged, so onCreateViewHolder runs for each new position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position; // each position gets its own view type
    }

    /**
     * Only a positive result from addToCart triggers a refresh of the cart count.
     */
    private void saveToDb(CartItemsDatabaseModel parameters) {
        long value = mDatabaseHelper.addToCart(parameters);
        if (value > 0) {
            updateCartCount();
        }
    }

    /**
     * "[]" from an empty addon list is written as "", matching the plain-item case;
     * getParametersForDb always returns an object, so the null check never skips the save.
     */
    private void doAddToCartAction(String selectedItemId, String selectedItemTitle, String selectedItemPrice, String imageUrl, String mPackSizeJson, String mAddonsJson, int action) {
        // save to the local sqlite database
        CartItemsDatabaseModel parameters = getParametersForDb(selectedItemId, selectedItemTitle, selectedItemPrice, imageUrl, mPackSizeJson, mAddonsJson.equalsIgnoreCase("[]") ? "" : mAddonsJson, action);
        if (parameters != null)
            saveToDb(parameters);
    }

    /**
     * The same price string fills the selected, actual and base price fields; action 1 maps to
     * "quantityIncrement" and any other value to "quantityDecrement".
     */
    private CartItemsDatabaseModel getParametersForDb(String selectedItemId, String selectedItemTitle, String selectedItemPrice, String imageUrl, String mPackSizeJson, String mAddonsJson, int action) {
        CartItemsDatabaseModel cartItemsDatabaseModel = new CartItemsDatabaseModel();
        cartItemsDatabaseModel.setItemName(selectedItemTitle);
        cartItemsDatabaseModel.setSelectedPrice(selectedItemPrice);
        cartItemsDatabaseModel.setItemActualPrice(selectedItemPrice);
        cartItemsDatabaseModel.setItemId(selectedItemId);
        cartItemsDatabaseModel.setItemThumbNail(imageUrl);
        cartItemsDatabaseModel.setItemBasePrice(selectedItemPrice);
        cartItemsDatabaseModel.setAvailablePricesJson(mPackSizeJson);
        cartItemsDatabaseModel.setAddonList(mAddonsJson);
        if (action == 1)
            cartItemsDatabaseModel.setActionQuantityCounter("quantityIncrement");
        else
            cartItemsDatabaseModel.setActionQuantityCounter("quantityDecrement");

        return cartItemsDatabaseModel;
    }

    /**
     * True for more than one price or any addon: one price with one addon gives true, one price
     * with none gives false.
     */
    private boolean isCustomAvailable(int position) {
        return mArraylistFoodItems.get(position).getAvailablePrices().size() > 1 || mArraylistFoodItems.get(position).getAddons().size() > 0;
    }

    /**
     * Exact, case-sensitive matches on "Non Veg" and "Veg"; null or any other text gives
     * type_none.
     */
    private int getFoodTypeImage(String foodType) {
        int intImageType = R.drawable.type_none;
        if (foodType != null) {
            if (foodType.equals("Non Veg"))
                intImageType = R.drawable.non_veg_icon;
            else if (foodType.equals("Veg"))
                intImageType = R.drawable.veg_icon;
        }
        return intImageType;
    }

    /**
     * Matches "Low", "Medium" or "High" exactly; null or other text returns 0, which names no
     * resource.
     */
    private int getSpiceLevelImage(String spiceLevel) {
        int intImageType = 0;
        if (spiceLevel != null) {
            if (spiceLevel.equals("Low"))
                intImageType = R.drawable.spice_level_low;
            else if (spiceLevel.equals("Medium"))
                intImageType = R.drawable.spice_level_medium;
            else if (spiceLevel.equals("High"))
                intImageType = R.drawable.spice_level_high;
        }
        return intImageType;
    }

    /**
     * Holds the row's views, looked up once at inflation; as an inner class, its private fields
     * are read directly by the adapter.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewTitle, mTextViewAdd;
        private TextView mTextViewDescription;
        private TextView mTextViewCustomAvailable;
        private TextView mTextViewPrice, mTextViewQuantity;
        private ImageView mImgViewThumbnail, mImgViewFoodType, mImgViewSpiceLevel;
        private Button mBtnIncrement, mBtnDecrement;
        private LinearLayout mLayoutStepperCounter;
        private CardView mCardViewFood;
        public CheckBox mCheckboxAddonOption;
        AddonCheckBoxActionInterface mAddonActionInterface;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = itemView.findViewById(R.id.txtItemTitle);
            mTextViewAdd = itemView.findViewById(R.id.txtAddon);
            mTextViewDescription = itemView.findViewById(R.id.txtViewItemDesc);
            mTextViewPrice = itemView.findViewById(R.id.txtItemPrice);
            mTextViewCustomAvailable = itemView.findViewById(R.id.txtCustomAvailable);
            mTextViewQuantity = itemView.findViewById(R.id.txtItemQuantity);
            mImgViewThumbnail = itemView.findViewById(R.id.imgItemPreview);
            mImgViewFoodType = itemView.findViewById(R.id.imageViewType);
            mImgViewSpiceLevel = itemView.findViewById(R.id.imageViewSpiceLevel);
            mLayoutStepperCounter = itemView.findViewById(R.id.linearLayoutStepperCount);
            mCardViewFood = itemView.findViewById(R.id.cardViewFood);
            mBtnIncrement = itemView.findViewById(R.id.btnQtyAdd);
            mBtnDecrement = itemView.findViewById(R.id.btnQtySubtract);
        }
    }
}
