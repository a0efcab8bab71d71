/*
 * Binds previously ordered items to RecyclerView rows and lets the user put them back in the cart
 * with an Add button and a plus/minus stepper. On each bind and each click, the code works out the
 * row's unit price from the chosen size and the selected addon options. It also rebuilds two Gson
 * JSON strings, one for the chosen size list and one for the selected addons, and keeps them in
 * shared fields. When an item has several sizes or any addon, those strings and the item id form
 * the key for the cart quantity lookup in DatabaseHelper; they are also stored with every cart
 * write. Each write carries an increment or decrement action and is followed by a refresh of the
 * cart count in shared preferences and of the activity's options menu.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.activities.MyOrdersActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.MyCartActionInterface;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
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
 * One adapter instance serves every row, so the price, JSON and scratch fields below hold whatever
 * the row last bound or clicked left in them. Each click handler therefore recomputes them for its
 * own position before reading them.
 */
public class ReorderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Scratch values for the row being bound. They are overwritten on every bind and only feed
     * that bind's labels and images.
     */
    private String itemBasePrice;
    private String itemAddonPrice;
    private String itemPrice;
    private String itemName;
    private String itemId;
    private String itemImageThumbnail;
    private String itemQuantity;
    /**
     * Reused by performAddonToProperJson, which clears and refills it on every call. A list
     * returned by an earlier call changes when the next call runs.
     */
    ArrayList<AddonsModel> mArraylistAddon1 = new ArrayList<>();
    ArrayList<AddOptionsModel> mArraylistOptions1;
    AddonsModel addonsModel;
    AddOptionsModel addOptionsModel;
    /**
     * Quantity after the last stepper action: the database count, moved by one.
     */
    private int mCounter;
    private String spiceLevel;
    private String foodType;
    private String mStrSelectedPrice;
    private List<Item> mArraylistReorderItems;
    private List<AvailablePrice> mArraylistAvailablePrice;
    private String itemPriceListJson;
    private String itemSelectedAddons;
    private String itemBasePriceTitle;
    /**
     * Gson JSON of the price list, built by getPriceList. It starts null and keeps its previous
     * value when an item has several sizes but none is marked "1".
     */
    private String mStrPriceListJson = null;
    /**
     * Gson JSON of the selected addons, built by getAddonList. It is the empty string when nothing
     * is selected or building fails, and that exact string becomes part of the quantity lookup
     * key.
     */
    private String mStrAddonListJson = "";
    private String mStrId;
    private String mStrTitle;
    private String mStrImageUrl;
    private DatabaseHelper mDatabaseHelper;
    /**
     * getAddons appends to this list and returns it; getAddonList swaps in a fresh list before
     * each build.
     */
    private ArrayList<AddonPopupModel> mArraylistAddonSelected = new ArrayList<>();
    private ArrayList<AddonsModel> mArraylistAddonsToDb = new ArrayList<>();
    /**
     * Holds the addons of the row being bound, used only to build the addon label text.
     */
    private ArrayList<Addon> mArraylistAddon;
    private ArrayList<AddonPackSizePopupModel> mArraylistPackSize = new ArrayList<>();
    private AddonPackSizePopupModel packSizePopupModel = new AddonPackSizePopupModel();
    private ArrayList<AvailablePrice> mArraylistAvailablePrices = new ArrayList<>();
    /**
     * Unit price last computed by getItemBasePrice. The row totals multiply it by the quantity.
     */
    double totalPrice;

    /**
     * The item list is kept by reference, and getPriceList writes offer fields into its price
     * entries. The context is cast to MyOrdersActivity in updateCartCount, so it must be that
     * activity.
     */
    public ReorderDetailsAdapter(Context context, List<Item> arraylistReorderItems, DatabaseHelper databaseHelper) {
        this.mContext = context;
        this.mArraylistReorderItems = arraylistReorderItems;
        this.mDatabaseHelper = databaseHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_reorder_details_item, viewGroup, false);
        // Recreated whenever a holder is inflated. Since RecyclerView creates a holder before its
        // first bind, the list exists by the time onBindViewHolder clears it.
        mArraylistAddon =new ArrayList<>();
        return new ReorderViewHolder(v, mContext);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        String newAddonString = "";



        // Reset so this bind starts from zero; both branches of the quantity check below replace
        // it.
        totalPrice =0.00;

        int foodTypeImage = 0;
        // Sum of the selected addon prices parsed as integers. For options "20" and "10" the label
        // shows 30. A price such as "12.50" fails Integer.parseInt, is printed and left out of the
        // sum.
        int addonPrice =0;
        if (mArraylistReorderItems!=null){
            itemId = mArraylistReorderItems.get(position).getId();
            itemName = mArraylistReorderItems.get(position).getName();
            if (mArraylistReorderItems.get(position).getAddons()!= null){
                String str_addons="";

                // only the addons of the item being bound
                mArraylistAddon.clear();
                mArraylistAddon.addAll(mArraylistReorderItems.get(position).getAddons());
                foodType = mArraylistReorderItems.get(position).getType();
                foodTypeImage = getFoodTypeImage(foodType);
                // Collects the names of options whose flag equals "1", ignoring case, each
                // followed by ", ", as in "Cheese, Mayo, ". getOptions() is read without a null
                // check, so every addon must carry an options list.
                for (int j = 0; j< mArraylistAddon.size(); j++){
                    for (int idex = 0; idex < mArraylistAddon.get(j).getOptions().size(); idex++){
                        if(mArraylistAddon.get(j).getOptions().get(idex).getSelected().equalsIgnoreCase("1")){
                            str_addons = str_addons + mArraylistAddon.get(j).getOptions().get(idex).getName()+", ";
                            if (mArraylistAddon.get(j).getOptions().get(idex).getPrice()!= null){
                                try {

                                    addonPrice = addonPrice + Integer.parseInt(mArraylistAddon.get(j).getOptions().get(idex).getPrice());
                                } catch (NumberFormatException nfe) {
                                    System.out.println("Could not parse " + nfe);
                                }
                            }

                        }
                    }
                }



                // When no option is selected, str_addons is empty and substring(0, -2) throws
                // StringIndexOutOfBoundsException. The catch absorbs it, newAddonString stays
                // empty, and the addon views are hidden below.
                try {
                    // drop the trailing ", "
                    newAddonString= str_addons.substring(0, str_addons.length()-2).trim();
                }catch (IndexOutOfBoundsException e){

                }
            }
            // The addon name and addon price views appear or disappear together, depending on
            // whether any option name was collected.
            if(newAddonString.equalsIgnoreCase("")){
                ((ReorderViewHolder)holder).mTextViewAddons.setVisibility(View.GONE);
                ((ReorderViewHolder)holder).mTextViewAddonsPrice.setVisibility(View.GONE);

            }else {
                ((ReorderViewHolder)holder).mTextViewAddons.setVisibility(View.VISIBLE);
                ((ReorderViewHolder)holder).mTextViewAddonsPrice.setVisibility(View.VISIBLE);
                ((ReorderViewHolder)holder).mTextViewAddons.setText(newAddonString);
                ((ReorderViewHolder)holder).mTextViewAddonsPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+String.valueOf(addonPrice));


            }




            // Builds mStrAddonListJson for this row now, because the quantity lookup below uses it
            // as part of its key.
            getAddonList(position);

            spiceLevel = mArraylistReorderItems.get(position).getSpicyLevel();
            int spiceLevelImage = getSpiceLevelImage(spiceLevel);

            // getSpiceLevelImage returns 0 for an unknown or missing level, and that 0 is what
            // Glide is given.
            Glide.with(mContext).load(spiceLevelImage).asBitmap().placeholder(null).into(((ReorderViewHolder)holder).mImgViewSpiceLevel);

            mArraylistAvailablePrice = mArraylistReorderItems.get(position).getAvailablePrices();
            itemQuantity = mArraylistReorderItems.get(position).getQuantity();
            itemImageThumbnail = mArraylistReorderItems.get(position).getImageURL();
            // A single size is used whether or not it is marked. With several sizes, the first
            // entry marked "1" supplies the price and title shown in the base price label.
            if (mArraylistAvailablePrice != null && mArraylistAvailablePrice.size() < 2){
                itemBasePrice = mArraylistAvailablePrice.get(0).getPrice();
                itemBasePriceTitle = mArraylistAvailablePrice.get(0).getTitle();


            }else if (mArraylistAvailablePrice!=null && mArraylistAvailablePrice.size()> 0){
                for (int i = 0; i< mArraylistAvailablePrice.size();i++){
                    if (mArraylistAvailablePrice.get(i).getIsSelected().equals("1")){
                        itemBasePrice = mArraylistAvailablePrice.get(i).getPrice();
                        itemBasePriceTitle = mArraylistAvailablePrice.get(i).getTitle();
                        break;
                    }
                }
            }
            // Sets mStrPriceListJson, the second half of the key. It must run after getAddonList
            // and before the database lookup so both strings describe this row.
            getPriceList(position);

            ((ReorderViewHolder)holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+totalPrice);

            int itemCount = 0;

            // Items with several sizes or any addon are counted per exact configuration: the id
            // plus the addon JSON and price JSON strings. Plain items use the total quantity
            // stored for the id.
            if (isCustomAvailable(position))
                itemCount = mDatabaseHelper.getCustomizedItemQuantity(itemId, mStrAddonListJson,mStrPriceListJson);
            else
                itemCount = mDatabaseHelper.getItemTotalQuantityToMain(itemId);




            // With a stored count, the row shows the stepper and count times unit price; for
            // example 3 at 150.0 shows "450.00". With no count it shows Add and 0.00.
            if (itemCount > 0 ) {
                ((ReorderViewHolder) holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                ((ReorderViewHolder) holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                ((ReorderViewHolder) holder).mTextViewItemQuantity.setText(Integer.toString(itemCount));

                totalPrice = getItemBasePrice(position);

                ((ReorderViewHolder) holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + String.format("%.2f",totalPrice * itemCount));
            }else{
                ((ReorderViewHolder)holder).mTextViewAdd.setVisibility(View.VISIBLE);
                ((ReorderViewHolder)holder).mLayoutStepperCounter.setVisibility(View.INVISIBLE);
                totalPrice = 0.00;
                ((ReorderViewHolder)holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+String.format("%.2f",totalPrice));

            }

            ((ReorderViewHolder)holder).mTextViewItemName.setText(itemName);
            ((ReorderViewHolder)holder).mTextViewBasePrice.setText("X "+mContext.getString(R.string.rupees_symbol)+" "+ itemBasePrice+"("+itemBasePriceTitle+")");
            // The thumbnail comes from the item's URL, and the food type icon from the drawable id
            // chosen by getFoodTypeImage, which may be 0.
            Glide.with(mContext).load(itemImageThumbnail).asBitmap().placeholder(null).into(((ReorderViewHolder)holder).mImageViewItemImage);
            Glide.with(mContext).load(foodTypeImage).asBitmap().placeholder(null).into(((ReorderViewHolder)holder).mImgViewFoodType);

            ((ReorderViewHolder) holder).mTextViewAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ReorderViewHolder)holder).mTextViewAdd.setVisibility(View.INVISIBLE);
                    ((ReorderViewHolder)holder).mLayoutStepperCounter.setVisibility(View.VISIBLE);
                    // Recomputes the unit price and both JSON strings for this position, because
                    // another row's bind may have replaced the shared fields since this row was
                    // bound.
                    totalPrice = getItemBasePrice(position);
                    mStrSelectedPrice = mArraylistReorderItems.get(position).getAvailablePrices().get(0).getPrice();
                    foodType = mArraylistReorderItems.get(position).getType();
                    mStrTitle = mArraylistReorderItems.get(position).getName();
                    mStrId = mArraylistReorderItems.get(position).getId();
                    mStrImageUrl = mArraylistReorderItems.get(position).getImageURL();

                    getAddonList(position);
                    getPriceList(position);
                    // Writes one increment with the unit price cast to int, so 150.75 is stored as
                    // "150". The quantity shown next is read back from the database rather than
                    // assumed to be 1.
                    doAddToCartAction(mStrId, mStrTitle, String.valueOf((int) totalPrice), mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);

                    if(isCustomAvailable(position)){
                        ((ReorderViewHolder)holder).mTextViewItemQuantity.setText(Integer.toString(mDatabaseHelper.getCustomizedItemQuantity(mStrId, mStrAddonListJson, mStrPriceListJson)));
                    }else {
                        ((ReorderViewHolder)holder).mTextViewItemQuantity.setText(Integer.toString(mDatabaseHelper.getItemTotalQuantityToMain(mStrId)));
                    }

                    ((ReorderViewHolder)holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+String.format("%.2f",totalPrice));

                }
            });

            ((ReorderViewHolder) holder).mBtnQtyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The unit price and JSON are refreshed first, so the count is read with the
                    // same key the bind used; doQuantityIncrement then adds one and writes.
                    totalPrice = getItemBasePrice(position);
                    getAddonList(position);
                    getPriceList(position);
                    if(isCustomAvailable(position)){
                        doQuantityIncrement(position, holder, mDatabaseHelper.getCustomizedItemQuantity(mArraylistReorderItems.get(position).getId(), mStrAddonListJson, mStrPriceListJson));
                    }else {
                        doQuantityIncrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistReorderItems.get(position).getId()));
                    }

                }
            });
            ((ReorderViewHolder) holder).mBtnQtySubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same refresh as the plus button. doQuantityDecrement counts down from the
                    // stored quantity and writes a decrement.
                    totalPrice = getItemBasePrice(position);
                    getAddonList(position);
                    getPriceList(position);
                    if(isCustomAvailable(position)){
                        doQuantityDecrement(position, holder, mDatabaseHelper.getCustomizedItemQuantity(mArraylistReorderItems.get(position).getId(), mStrAddonListJson, mStrPriceListJson));
                    }else {
                        doQuantityDecrement(position, holder, mDatabaseHelper.getItemTotalQuantityToMain(mArraylistReorderItems.get(position).getId()));
                    }
                }
            });
        }
    }


    /**
     * Holds the row's views, found once per inflated layout, so each bind only sets text,
     * visibility, images and listeners.
     */
    public class ReorderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView mTextViewItemName,mTextViewItemQuantity,mTextViewActualPrice,mTextViewAddons, mTextViewBasePrice,mTextViewAddonsPrice,mTextViewAdd;
        private ImageView mImageViewItemImage,mImgViewFoodType,mImgViewSpiceLevel;
        private LinearLayout mLinearLayoutRow,mLayoutStepperCounter;
        private Context mContext;
        private MyCartActionInterface mCartActions;
        private CardView mCardViewCart;
        private Button mBtnQtyAdd, mBtnQtySubtract;
        private int counter;
        public ReorderViewHolder(View view, Context context) {
            super(view);
            this.mContext = context;


            mTextViewItemName = (TextView) view.findViewById(R.id.txtItemTitle);
            mTextViewItemQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);
            mTextViewAddonsPrice = (TextView) view.findViewById(R.id.txtViewAddonPrice);
            mTextViewActualPrice  = (TextView) view.findViewById(R.id.txtPrice);
            mTextViewAddons= (TextView) view.findViewById(R.id.txtViewAddons);
            mTextViewBasePrice = (TextView) view.findViewById(R.id.txtViewBasePrice);
            mImageViewItemImage= (ImageView) view.findViewById(R.id.imgCartImage);
            mImgViewFoodType = view.findViewById(R.id.imageViewType);
            mImgViewSpiceLevel = view.findViewById(R.id.imageViewSpiceLevel);
            mLinearLayoutRow = (LinearLayout) view.findViewById(R.id.linearCartLayout);
            mCardViewCart = (CardView) view.findViewById(R.id.cardViewCart);
            mBtnQtyAdd = view.findViewById(R.id.btnQtyAdd);
            mBtnQtySubtract = view.findViewById(R.id.btnQtySubtract);
            mTextViewAdd = view.findViewById(R.id.txtAddon);
            mLayoutStepperCounter = view.findViewById(R.id.linearLayoutStepperCount);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check here, so the adapter must be given a non-null
        // list.
        return mArraylistReorderItems.size();
    }

    /**
     * Maps the exact, case-sensitive values "Low", "Medium" and "High" to drawables. Null or any
     * other value gives 0.
     */
    private int getSpiceLevelImage(String spicelevelvalue) {
        int icon = 0;
        if (spicelevelvalue!=null){
            if(spicelevelvalue.equals("Low")){
                icon = R.drawable.spice_level_low;
            }else if(spicelevelvalue.equals("Medium")){
                icon = R.drawable.spice_level_medium;
            }else if(spicelevelvalue.equals("High")){
                icon = R.drawable.spice_level_high;
            }
        }

        return icon;
    }

    /**
     * Turns the item's addons into popup models that hold only selected options. A singleSelect
     * addon adds its first selected option to optionsAddon as an AddonPopupOptionsModel. A
     * multiSelect addon adds every selected option to options, and the addon is added even when
     * none is selected, as long as it has options. Other types are skipped. Results are appended
     * to mArraylistAddonSelected and that list is returned; any exception, such as a null selected
     * flag, returns null.
     */
    private ArrayList<AddonPopupModel> getAddons(int position) {
        try {
            if (mArraylistReorderItems.get(position).getAddons()!= null && mArraylistReorderItems.get(position).getAddons().size()>0){
                for (int i = 0; i < mArraylistReorderItems.get(position).getAddons().size(); i++) {
                    if (mArraylistReorderItems.get(position).getAddons().get(i).getType().equals("singleSelect")){
                        if (mArraylistReorderItems.get(position).getAddons().get(i).getOptions()!= null && mArraylistReorderItems.get(position).getAddons().get(i).getOptions().size()>0){
                            for (int j = 0; j< mArraylistReorderItems.get(position).getAddons().get(i).getOptions().size(); j++){
                                if (mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(j).getSelected().equalsIgnoreCase("1")){

                                    AddonPopupModel addonPopupModel = new AddonPopupModel();
                                    ArrayList<AddonPopupOptionsModel> options= new ArrayList<>();

                                    addonPopupModel.setId(mArraylistReorderItems.get(position).getAddons().get(i).getId());
                                    addonPopupModel.setName(mArraylistReorderItems.get(position).getAddons().get(i).getName());
                                    addonPopupModel.setTypeAddon(mArraylistReorderItems.get(position).getAddons().get(i).getType());

                                    options.add(new AddonPopupOptionsModel(mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(j).getId(),
                                            mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(j).getPrice(),
                                            mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(j).getName(),
                                            mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(j).getSelected())
                                    );


                                    addonPopupModel.setOptionsAddon(options);
                                    mArraylistAddonSelected.add(addonPopupModel);
                                    // Leaves the option loop at the first selected option, so a
                                    // single-select addon yields at most one entry.
                                    break;
                                }

                            }

                        }
                    }else if (mArraylistReorderItems.get(position).getAddons().get(i).getType().equals("multiSelect")){

                        if (mArraylistReorderItems.get(position).getAddons().get(i).getOptions()!= null && mArraylistReorderItems.get(position).getAddons().get(i).getOptions().size()>0){
                            List<Option> options = new ArrayList<>();
                            AddonPopupModel addonPopupModel = new AddonPopupModel();

                            addonPopupModel.setId(mArraylistReorderItems.get(position).getAddons().get(i).getId());
                            addonPopupModel.setName(mArraylistReorderItems.get(position).getAddons().get(i).getName());
                            addonPopupModel.setTypeAddon(mArraylistReorderItems.get(position).getAddons().get(i).getType());
                            for (int k = 0; k< mArraylistReorderItems.get(position).getAddons().get(i).getOptions().size();k++){
                                if (mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(k).getSelected().equalsIgnoreCase("1")){
                                    Option option = new Option();

                                    option.setSelected(mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(k).getSelected());
                                    option.setId(mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(k).getId());
                                    option.setName(mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(k).getName());
                                    option.setSelected(true);
                                    option.setPrice(mArraylistReorderItems.get(position).getAddons().get(i).getOptions().get(k).getPrice());
                                    options.add(option);
                                }

                            }
                            addonPopupModel.setOptions(options);
                            // Added even with an empty options list, so an unselected multi-select
                            // addon still appears in the addon JSON.
                            mArraylistAddonSelected.add(addonPopupModel);

                        }

                    }
                }
            }
            return mArraylistAddonSelected;

        } catch (Exception e){
            return null;
        }

    }

    /**
     * A positive id from addToCart counts as success, and only then is the cart count refreshed.
     */
    private void saveToDb(CartItemsDatabaseModel cartItems) {
        long id = mDatabaseHelper.addToCart(cartItems);
        if (id>0){

            updateCartCount();
        }
    }

    /**
     * Builds the cart record and hands it to saveToDb. The action string set by getParametersForDb
     * travels with the record to addToCart.
     */
    private void doAddToCartAction(String strId, String strTitle, String productPrice, String strImageUrl, String mStrPriceListJson, String strAddonList, int actionTrigger) {


        CartItemsDatabaseModel cartItems = getParametersForDb(strId, strTitle, productPrice, strImageUrl, mStrPriceListJson, strAddonList, actionTrigger);
        if (cartItems!=null){

            saveToDb(cartItems);

        }


    }

    /**
     * The same price string fills the selected, actual and base price fields. actionTrigger 1
     * marks an increment and any other value marks a decrement.
     */
    private CartItemsDatabaseModel getParametersForDb(String strId, String strTitle, String productPrice, String strImageUrl, String mStrPriceListJson, String strAddonList, int actionTrigger) {
        CartItemsDatabaseModel cartItems = new CartItemsDatabaseModel();
        cartItems.setItemName(strTitle);
        cartItems.setSelectedPrice(productPrice);
        cartItems.setItemActualPrice(productPrice);
        cartItems.setItemId(strId);
        cartItems.setItemThumbNail(strImageUrl);
        cartItems.setItemBasePrice(productPrice);
        cartItems.setAvailablePricesJson(mStrPriceListJson);
        cartItems.setAddonList(strAddonList);
        if (actionTrigger ==1){
            cartItems.setActionQuantityCounter("quantityIncrement");
        }else {
            cartItems.setActionQuantityCounter("quantityDecrement");

        }

        return cartItems;
    }

    /**
     * Stores the database's cart item count under "cartItemsCount" and invalidates the options
     * menu so the activity prepares it again. mContext must be a MyOrdersActivity or the cast
     * throws ClassCastException.
     */
    private void updateCartCount() {
        int count = mDatabaseHelper.getCartItemsCount();
        SharedPreferenceUtils.setInt(mContext, "cartItemsCount", count);
        ((MyOrdersActivity) mContext).invalidateOptionsMenu();
    }

    /**
     * Takes the quantity read from the database, adds one, and shows it with the new total: 2 at
     * 150.0 becomes 3 and "450.00". totalPrice and both JSON strings must already be set for this
     * position, because they are written with the record.
     */
    private void doQuantityIncrement(int position, RecyclerView.ViewHolder holder, int mCounter) {
        this.mCounter = mCounter;
        this.mCounter = this.mCounter + 1;
        mArraylistReorderItems.get(position).setQuantityAddedFlag(true);
        ((ReorderViewHolder)holder).mTextViewItemQuantity.setText(Integer.toString(this.mCounter));
        ((ReorderViewHolder)holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+String.format("%.2f",this.mCounter*totalPrice));

        mStrTitle = mArraylistReorderItems.get(position).getName();
        mStrId = mArraylistReorderItems.get(position).getId();
        mStrImageUrl = mArraylistReorderItems.get(position).getImageURL();
        mStrSelectedPrice = String.valueOf((int) totalPrice);
        doAddToCartAction(mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson,1);
    }


    /**
     * Counts down from the stored quantity without going below zero, and swaps in the Add button
     * when the count reaches 0 or was already 0. The decrement record is written in every case,
     * including a starting count of 0. The cart count is refreshed afterwards whatever addToCart
     * returned.
     */
    private void doQuantityDecrement(int position, RecyclerView.ViewHolder holder, int mCounter) {
        this.mStrId = mArraylistReorderItems.get(position).getId();
        this.mCounter = mCounter;
        if(this.mCounter > 0){

            this.mCounter = this.mCounter - 1;

            ((ReorderViewHolder)holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+String.format("%.2f",this.mCounter * totalPrice));
            ((ReorderViewHolder)holder).mTextViewItemQuantity.setText(Integer.toString(this.mCounter));

            if (this.mCounter == 0) {
                displayAddButton(position,(ReorderViewHolder) holder, mStrId);
            }
        }else {
            displayAddButton(position,(ReorderViewHolder) holder, mStrId);

        }

        mStrTitle = mArraylistReorderItems.get(position).getName();
        mStrId = mArraylistReorderItems.get(position).getId();
        mStrImageUrl = mArraylistReorderItems.get(position).getImageURL();
        mStrSelectedPrice = String.valueOf((int) totalPrice);
        doAddToCartAction( mStrId, mStrTitle, mStrSelectedPrice, mStrImageUrl, mStrPriceListJson,mStrAddonListJson, 0);

        updateCartCount();


    }

    /**
     * Hides the stepper, shows Add again, and clears the item's quantity-added flag that
     * doQuantityIncrement set.
     */
    private void displayAddButton(final int pos, ReorderViewHolder holder, String id) {
        holder.mTextViewAdd.setVisibility(View.VISIBLE);
        holder.mLayoutStepperCounter.setVisibility(View.INVISIBLE);
        mArraylistReorderItems.get(pos).setQuantityAddedFlag(false);
    }

    /**
     * Exact "Non Veg" or "Veg" map to drawables and anything else to 0. Unlike getSpiceLevelImage,
     * it calls equals on the argument directly, so a null type throws NullPointerException.
     */
    private int getFoodTypeImage(String foodTypeValue) {
        int icon = 0;
        if(foodTypeValue.equals("Non Veg")){
            icon = R.drawable.non_veg_icon;
        }else if(foodTypeValue.equals("Veg")){
            icon = R.drawable.veg_icon;
        }
        return icon;
    }


    /**
     * Sets mStrAddonListJson for one position in three steps: getAddons collects the selected
     * addons, performAddonToProperJson reshapes them, and performAddonToJson serializes them. A
     * failure while reshaping or serializing is printed and leaves the string empty.
     */
    private void getAddonList(int pos) {
        mStrAddonListJson = "";
        mArraylistAddonSelected = new ArrayList<>();
        // getAddons appends to mArraylistAddonSelected and returns that same list, so the fresh
        // list above is what keeps addons from earlier calls out of this result. If getAddons hits
        // any exception it returns null, and the JSON stays "".
        mArraylistAddonSelected = getAddons(pos);
        if (mArraylistAddonSelected!= null && mArraylistAddonSelected.size()>0)
        {
            try {

                mArraylistAddonsToDb =  performAddonToProperJson(mArraylistAddonSelected);
                performAddonToJson(mArraylistAddonsToDb);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            mStrAddonListJson = "";
        }
    }

    /**
     * Serializes the price list for one position into mStrPriceListJson. Before serializing, it
     * writes offerText " " and, where isoffer is missing, "0" into the item's own AvailablePrice
     * objects, so those values stay on the items. A single size is serialized as the whole list;
     * with several sizes, only the first entry marked "1" is wrapped in a one-element list. Only
     * JSONException is caught.
     */
    private void getPriceList(int position) {


        try {
            if (mArraylistReorderItems.get(position).getAvailablePrices().size() < 2){
                mArraylistReorderItems.get(position).getAvailablePrices().get(0).setOfferText(" ");
                if (mArraylistReorderItems.get(position).getAvailablePrices().get(0).getIsoffer()==null){
                    mArraylistReorderItems.get(position).getAvailablePrices().get(0).setIsoffer("0");
                }

                mStrPriceListJson = performPricelistJson(mArraylistReorderItems.get(position).getAvailablePrices());

            }else {
                // several sizes: store only the selected one
                for (int i = 0; i< mArraylistReorderItems.get(position).getAvailablePrices().size(); i++){
                    if (mArraylistReorderItems.get(position).getAvailablePrices().get(i).getIsSelected().equals("1")){
                        List<AvailablePrice> mArraylistAvailablePrice = new ArrayList<>();
                        mArraylistReorderItems.get(position).getAvailablePrices().get(i).setOfferText(" ");
                        if (mArraylistReorderItems.get(position).getAvailablePrices().get(i).getIsoffer()==null){
                            mArraylistReorderItems.get(position).getAvailablePrices().get(i).setIsoffer("0");
                        }
                        mArraylistAvailablePrice.add(mArraylistReorderItems.get(position).getAvailablePrices().get(i));
                        mStrPriceListJson =  performPricelistJson(mArraylistAvailablePrice);
                        break;
                    }

                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }





    }

    /**
     * Gson writes the list as a JSON array of each entry's fields, including the offer values set
     * by getPriceList.
     */
    private String performPricelistJson(List<AvailablePrice> mArraylistAvailablePrices) throws JSONException {
        Gson gson = new Gson();
        String listString = "";
        listString = gson.toJson(mArraylistAvailablePrices);
        return  listString;
    }




    /**
     * Unit price is the selected size's price plus the price of every addon option marked "1". For
     * example, size 120 plus options 20 and 10 gives 150.0. A single size counts whether or not it
     * is marked, as the row and the price list take it. If none of several sizes is marked "1", the
     * size part is 0.
     */
    private double getItemBasePrice(int position) {
        double mActualBasePrice = 0.00;

        double actualBasePriceNo = 0.00;

        if (mArraylistReorderItems.get(position).getAvailablePrices()!= null){
            for (int i = 0; i<mArraylistReorderItems.get(position).getAvailablePrices().size();i++){
                // With one size the condition holds at index 0 without reading isSelected. The
                // break keeps only the first match, and a price that is not a number throws
                // NumberFormatException out of this method.
                if (mArraylistReorderItems.get(position).getAvailablePrices().size() < 2 || mArraylistReorderItems.get(position).getAvailablePrices().get(i).getIsSelected().equals("1")){
                    mActualBasePrice = actualBasePriceNo + Double.parseDouble(mArraylistReorderItems.get(position).getAvailablePrices().get(i).getPrice());
                    break;
                }
            }
        }


        double result = 0;


        if ((mArraylistReorderItems.get(position).getAddons()) != null && mArraylistReorderItems.get(position).getAddons().size() > 0) {
            for (int j = 0; j < mArraylistReorderItems.get(position).getAddons().size(); j++) {
                if (mArraylistReorderItems.get(position).getAddons().get(j)!= null){
                    if (mArraylistReorderItems.get(position).getAddons().get(j).getOptions()!=null && mArraylistReorderItems.get(position).getAddons().get(j).getOptions().size()>0){
                        for (int k = 0; k < mArraylistReorderItems.get(position).getAddons().get(j).getOptions().size(); k++) {
                            if (mArraylistReorderItems.get(position).getAddons().get(j).getOptions().get(k)!=null){
                                // An option counts only with a flag of exactly "1"
                                // (case-sensitive, unlike the label loop in onBindViewHolder) and
                                // a non-null price. Prices are parsed as doubles, so "12.50"
                                // counts here even though the label's integer sum skips it.
                                if (mArraylistReorderItems.get(position).getAddons().get(j).getOptions().get(k).getSelected().equals("1") && mArraylistReorderItems.get(position).getAddons().get(j).getOptions().get(k).getPrice() != null){
                                    result = result + Double.parseDouble(mArraylistReorderItems.get(position).getAddons().get(j).getOptions().get(k).getPrice());
                                }

                            }
                        }
                    }

                }
            }
            return mActualBasePrice + result;
        }
        return mActualBasePrice;
    }


    /**
     * Writes the Gson JSON straight into mStrAddonListJson instead of returning it, so
     * getAddonList picks up the result from the field.
     */
    public void performAddonToJson(ArrayList<AddonsModel> mArraylistAddonSelected) throws JSONException {
        Gson gson = new Gson();
        String listString = "";
        mStrAddonListJson = "";
        listString = gson.toJson(mArraylistAddonSelected);
        mStrAddonListJson = listString;

    }



    /**
     * Copies popup models into AddonsModel entries for storage. A single-select addon takes only
     * its first optionsAddon entry; a multi-select addon takes every Option it holds. An addon
     * with no options gets no options list set. Returns the shared mArraylistAddon1, which the
     * next call clears.
     */
    private ArrayList<AddonsModel> performAddonToProperJson(ArrayList<AddonPopupModel> mArraylistAddonSelected) {
        mArraylistAddon1.clear();
        for (int item = 0; item< mArraylistAddonSelected.size(); item++){

            addonsModel = new AddonsModel();
            addonsModel.setId(mArraylistAddonSelected.get(item).getId());
            addonsModel.setName(mArraylistAddonSelected.get(item).getName());
            addonsModel.setType(mArraylistAddonSelected.get(item).getTypeAddon());


            if (mArraylistAddonSelected.get(item).getTypeAddon().equals("singleSelect")){
                mArraylistOptions1 = new ArrayList<>();

                addOptionsModel = new AddOptionsModel();

                if (mArraylistAddonSelected.get(item).getOptionsAddon()!=null && mArraylistAddonSelected.get(item).getOptionsAddon().size()>0){

                    addOptionsModel.setName(mArraylistAddonSelected.get(item).getOptionsAddon().get(0).getName());
                    addOptionsModel.setPrice(mArraylistAddonSelected.get(item).getOptionsAddon().get(0).getPrice());
                    addOptionsModel.setId(mArraylistAddonSelected.get(item).getOptionsAddon().get(0).getId());
                    addOptionsModel.setIsSelected(mArraylistAddonSelected.get(item).getOptionsAddon().get(0).isSelected());
                    mArraylistOptions1.add(addOptionsModel);

                    addonsModel.setOptions(mArraylistOptions1);
                }



            }else if (mArraylistAddonSelected.get(item).getTypeAddon().equals("multiSelect")){
                mArraylistOptions1 = new ArrayList<>();

                if (mArraylistAddonSelected.get(item).getOptions()!=null && mArraylistAddonSelected.get(item).getOptions().size()>0){
                    for (int option = 0; option< mArraylistAddonSelected.get(item).getOptions().size();option++){
                        addOptionsModel = new AddOptionsModel();
                        addOptionsModel.setName(mArraylistAddonSelected.get(item).getOptions().get(option).getName());
                        addOptionsModel.setPrice(mArraylistAddonSelected.get(item).getOptions().get(option).getPrice());
                        addOptionsModel.setId(mArraylistAddonSelected.get(item).getOptions().get(option).getId());
                        addOptionsModel.setIsSelected(mArraylistAddonSelected.get(item).getOptions().get(option).isSelected());
                        mArraylistOptions1.add(addOptionsModel);

                    }
                    addonsModel.setOptions(mArraylistOptions1);
                }



            }

            mArraylistAddon1.add(addonsModel);

        }
        return mArraylistAddon1;
    }

    /**
     * True when there is more than one size or at least one addon, even if no addon option is
     * selected; this chooses the configuration-keyed quantity lookup. getAvailablePrices() is read
     * without a null check, so the list must be present.
     */
    private boolean isCustomAvailable(int pos){
        if(mArraylistReorderItems.get(pos).getAvailablePrices().size() > 1 || (mArraylistReorderItems.get(pos).getAddons() != null && mArraylistReorderItems.get(pos).getAddons().size() > 0))
            return true;
        else
            return false;
    }
}
