/*
 * Shows each cart row saved in the local SQLite cart and lets the user change its quantity in
 * place. Binding decodes the row's JSON addon list and JSON price list with Gson to build the
 * addon text, the summed addon price and the base price line. The plus and minus buttons read the
 * current quantity from DatabaseHelper and save a quantity action through addToCart.
 * updateCartCount then reloads every cart row from the database into this adapter, stores the new
 * count, invalidates the activity menu and has MyCartFragment recompute the total. The per-item
 * String fields are scratch space rewritten on every bind and every click, so a value only holds
 * for the call that last set it.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinenix.master.R;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.MyCartFragment;
import com.brinenix.master.interfaces.MyCartActionInterface;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<CartItemsDatabaseModel> mArrayListCartItems;
    /**
     * Scratch values for the row being bound or clicked; each bind and each button press
     * overwrites them, so nothing carries over reliably from one row to another.
     */
    private String itemId, itemName, itemBasePrice, itemSelectedAddons,
            itemAddonPrice, itemQuantity, itemPrice, itemImageThumbnail, itemActualPrice, itemBasePriceTitle;
    private ArrayList<Addon> mArraylistAddonTo;
    /**
     * Addons decoded for the row last bound; may hold a single null entry when the JSON decoded to
     * nothing.
     */
    private ArrayList<AddonsModel> mArraylistAddon;
    private ArrayAdapter<String> dataAdapter;
    private DatabaseHelper mDatabaseHelper;
    private ArrayList<AvailablePrice> mArraylistAvailablePrice;
    /**
     * Quantity read from the database at the last button press, then stepped up or down by one.
     */
    private int mCounter;
    private MyCartFragment myCartFragment;
    private String itemPriceListJson;


    /**
     * The list is stored by reference, so updateData and removeItem change the caller's list as
     * well.
     */
    public MyCartAdapter(Context mContext, ArrayList<CartItemsDatabaseModel> arrayListCartItems, MyCartFragment myCartFragment) {
        this.mContext = mContext;
        this.mArrayListCartItems = arrayListCartItems;
        this.mDatabaseHelper = new DatabaseHelper(mContext);
        this.myCartFragment = myCartFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mycart, parent, false);
        RecyclerView.ViewHolder mCartViewHolder = new CartViewHolder(v, mContext);
        return mCartViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CartViewHolder) {

            // Per-row accumulators: the joined names of the chosen addon options and the integer
            // sum of their prices.
            String addonlist = "";
            boolean hasAddons = false;
            int totalAddonPrice = 0;
            // Reset on every bind so a row without a price list does not show the title left by
            // the previously bound row.
            itemBasePriceTitle = "";

            // With a null list nothing is bound and the holder keeps whatever it last showed.
            if (mArrayListCartItems != null) {

                itemId = mArrayListCartItems.get(position).getItemId();
                itemName = mArrayListCartItems.get(position).getItemName();
                itemSelectedAddons = mArrayListCartItems.get(position).getAddonList();

                // A null, empty or "[]" addon JSON counts as no addons, and the addon views are
                // hidden further down.
                if (itemSelectedAddons != null && !itemSelectedAddons.equals("") && !itemSelectedAddons.equals("[]")) {
                    hasAddons = true;

                    mArraylistAddon = getAddonArraylist(itemSelectedAddons);

                    if (mArraylistAddon != null) {
                        String mAddonNamesCommaSeparated = "";
                        for (int j = 0; j < mArraylistAddon.size(); j++) {

                            // Addons without options add nothing. Each option's name is appended
                            // with a trailing ", " and its price is added when it parses as an
                            // integer. Example: Cheese at "20" and Olive at "abc" give "Cheese,
                            // Olive, " and a total of 20, while the bad price is only logged.
                            if (mArraylistAddon.get(j) != null && mArraylistAddon.get(j).getOptions() != null && mArraylistAddon.get(j).getOptions().size() > 0) {
                                for (int k = 0; k < mArraylistAddon.get(j).getOptions().size(); k++) {
                                    mAddonNamesCommaSeparated = mAddonNamesCommaSeparated + mArraylistAddon.get(j).getOptions().get(k).getName() + ", ";
                                    if (mArraylistAddon.get(j).getOptions().get(k).getPrice() != null) {
                                        try {
                                            totalAddonPrice += Integer.parseInt(mArraylistAddon.get(j).getOptions().get(k).getPrice());
                                        } catch (NumberFormatException e) {
                                            System.out.println("Could not parse " + e);
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (!mAddonNamesCommaSeparated.equals("")) {
                                // Cuts the final ", " so "Cheese, Olive, " becomes "Cheese,
                                // Olive"; the empty check stops the substring from running on a
                                // string shorter than two characters.
                                addonlist = mAddonNamesCommaSeparated.substring(0, mAddonNamesCommaSeparated.length() - 2).trim();
                            }
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                }
                // The price JSON is decoded again on every bind; quantity, actual price and
                // thumbnail come straight from the stored row.
                mArraylistAvailablePrice = getAvailablePriceList(mArrayListCartItems.get(position).getAvailablePricesJson());
                itemQuantity = mArrayListCartItems.get(position).getItemQuantity();
                itemActualPrice = mArrayListCartItems.get(position).getItemActualPrice();
                itemImageThumbnail = mArrayListCartItems.get(position).getItemThumbNail();
                itemPrice = mArrayListCartItems.get(position).getSelectedPrice();

                // When the first available price exists, it supplies both the base price and its
                // title. Otherwise the stored base price is used and the title stays empty, so the
                // line reads like "X <symbol> 120()".
                if (mArraylistAvailablePrice != null && mArraylistAvailablePrice.size() > 0 && mArraylistAvailablePrice.get(0) != null) {
                    itemBasePrice = mArraylistAvailablePrice.get(0).getPrice();
                    itemBasePriceTitle = mArraylistAvailablePrice.get(0).getTitle();

                } else {
                    itemBasePrice = mArrayListCartItems.get(position).getItemBasePrice();
                }

                // Addon views are shown only when there are addon names and their price sum is
                // nonzero; INVISIBLE keeps their space in the layout rather than collapsing the
                // row.
                if (hasAddons) {
                    if (!addonlist.equals("") && totalAddonPrice != 0) {

                        ((CartViewHolder) holder).mTextViewAddonPrice.setVisibility(View.VISIBLE);
                        ((CartViewHolder) holder).mTextViewAddons.setVisibility(View.VISIBLE);

                        ((CartViewHolder) holder).mTextViewAddons.setText(addonlist);
                        ((CartViewHolder) holder).mTextViewAddonPrice.setText(String.valueOf(totalAddonPrice));
                    } else {

                        ((CartViewHolder) holder).mTextViewAddonPrice.setVisibility(View.INVISIBLE);
                        ((CartViewHolder) holder).mTextViewAddons.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((CartViewHolder) holder).mTextViewAddonPrice.setVisibility(View.INVISIBLE);
                    ((CartViewHolder) holder).mTextViewAddons.setVisibility(View.INVISIBLE);
                }

                ((CartViewHolder) holder).mTextViewItemName.setText(itemName);
                ((CartViewHolder) holder).mTextViewItemQuantity.setText(itemQuantity);
                ((CartViewHolder) holder).mTextViewActualPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + itemActualPrice);
                ((CartViewHolder) holder).mTextViewBasePrice.setText("X " + mContext.getString(R.string.rupees_symbol) + " " + itemBasePrice + "(" + itemBasePriceTitle + ")");

                // Glide loads the thumbnail as a bitmap with no placeholder drawable.
                Glide.with(mContext).load(itemImageThumbnail).asBitmap().placeholder(null).into(((CartViewHolder) holder).mImageViewItemImage);

                ((CartViewHolder) holder).mBtnQtyAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Each press rereads the quantity from the database, keyed by the item
                            // id, addon JSON and price JSON that together identify this cart row,
                            // rather than using the shown text.
                            doQuantityIncrement(position, holder,
                                    mDatabaseHelper.getCustomizedItemQuantity(mArrayListCartItems.get(position).getItemId(),
                                            mArrayListCartItems.get(position).getAddonList(),
                                            mArrayListCartItems.get(position).getAvailablePricesJson()));
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((CartViewHolder) holder).mBtnQtySubtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same lookup as the plus button; a database failure is printed and the
                        // press changes nothing.
                        try {
                            doQuantityDecrement(position, holder,
                                    mDatabaseHelper.getCustomizedItemQuantity(mArrayListCartItems.get(position).getItemId(),
                                            mArrayListCartItems.get(position).getAddonList(),
                                            mArrayListCartItems.get(position).getAvailablePricesJson()));
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        }
    }

    /**
     * Saves a decrement action for this row, then lowers the counter shown in the row. When the
     * counter reaches zero, or was already zero or below, the row is deleted from the database and
     * from the list. Example: a quantity of 1 becomes 0, so the row is deleted and removed; a
     * quantity of 3 just shows 2.
     */
    private void doQuantityDecrement(int position, RecyclerView.ViewHolder holder, int mCounter) {
        itemSelectedAddons = mArrayListCartItems.get(position).getAddonList();
        itemPriceListJson = mArrayListCartItems.get(position).getAvailablePricesJson();

        this.mCounter = mCounter;
        itemName = mArrayListCartItems.get(position).getItemName();
        itemId = mArrayListCartItems.get(position).getItemId();
        itemImageThumbnail = mArrayListCartItems.get(position).getItemThumbNail();
        itemPrice = mArrayListCartItems.get(position).getItemBasePrice();
        doAddToCartAction(itemId, itemName, itemPrice, itemImageThumbnail,itemPriceListJson, itemSelectedAddons,0);

        if (this.mCounter > 0) {
            this.mCounter--;
            ((CartViewHolder) holder).mTextViewItemQuantity.setText(Integer.toString(this.mCounter));
            if (this.mCounter == 0) {
                mDatabaseHelper.deleteCartItem(itemId, itemSelectedAddons, itemPriceListJson);
                removeItem(position);
            }
        } else {
            mDatabaseHelper.deleteCartItem(itemId, itemSelectedAddons, itemPriceListJson);
            removeItem(position);
        }
        // Reloads the whole list from the database after any deletion so positions and totals
        // match storage.
        updateCartCount();

    }

    /**
     * Saves an increment action for this row and shows the database quantity plus one. saveToDb
     * also reloads the list from the database when the insert returns a positive id.
     */
    private void doQuantityIncrement(int position, RecyclerView.ViewHolder holder, int mCounter) {
        itemSelectedAddons = mArrayListCartItems.get(position).getAddonList();
        itemPriceListJson = mArrayListCartItems.get(position).getAvailablePricesJson();
        this.mCounter = mCounter;
        itemName = mArrayListCartItems.get(position).getItemName();
        itemId = mArrayListCartItems.get(position).getItemId();
        itemImageThumbnail = mArrayListCartItems.get(position).getItemThumbNail();
        itemPrice = mArrayListCartItems.get(position).getItemBasePrice();
        doAddToCartAction(itemId, itemName, itemPrice, itemImageThumbnail,itemPriceListJson, itemSelectedAddons,1);
        this.mCounter++;
        ((CartViewHolder) holder).mTextViewItemQuantity.setText(Integer.toString(this.mCounter));

    }


    /**
     * Decodes a JSON array into AddonsModel objects. When Gson returns null, for example on null
     * or empty input, the list holds one null element instead of being empty; that is why the bind
     * loop checks each entry for null. Malformed JSON throws from fromJson and is not caught here.
     */
    private ArrayList<AddonsModel> getAddonArraylist(String jsonString) {
        ArrayList<AddonsModel> arrayList = new ArrayList<>();

        Gson gson = new Gson();
        Type appsListType = new TypeToken<List<AddonsModel>>() {
        }.getType();
        List<AddonsModel> appsList = gson.fromJson(jsonString, appsListType);
        if (appsList != null) {
            arrayList.addAll(appsList);
        } else {
            arrayList.add(null);
        }

        return arrayList;
    }

    /**
     * Same decoding for the price list. The single null entry on empty input is why the bind
     * checks get(0) before reading the base price.
     */
    private ArrayList<AvailablePrice> getAvailablePriceList(String jsonString) {
        ArrayList<AvailablePrice> arrayList = new ArrayList<>();

        Gson gson = new Gson();
        Type appsListType = new TypeToken<List<AvailablePrice>>() {
        }.getType();
        List<AvailablePrice> appsList = gson.fromJson(jsonString, appsListType);
        if (appsList != null) {
            arrayList.addAll(appsList);
        } else {
            arrayList.add(null);
        }

        return arrayList;
    }

    /**
     * getParametersForDb returns a new model on every call, so the null check always passes and
     * the save always runs.
     */
    private void doAddToCartAction(String product_id, String product_Name, String product_price, String product_thumbnail,String jsonPriceList, String addOns, int action) {
        CartItemsDatabaseModel cartItemsDatabaseModel;

        cartItemsDatabaseModel = getParametersForDb(product_id, product_Name, product_price, product_thumbnail,jsonPriceList, addOns, action);
        if (cartItemsDatabaseModel != null)
            saveToDb(cartItemsDatabaseModel);


    }

    private void saveToDb(CartItemsDatabaseModel cartItemsDatabaseModel) {

        //saving to database
        long databaseSaveId = mDatabaseHelper.addToCart(cartItemsDatabaseModel);
        // A row id of zero or below leaves the stored count, the menu and the list untouched.
        if (databaseSaveId > 0) {
            updateCartCount();
        }

    }

    /**
     * Replaces the contents of the held list in place and redraws every row. It then has the
     * fragment recompute the total price and its error display from the new contents.
     */
    public void updateData(ArrayList<CartItemsDatabaseModel> viewModels) {
        mArrayListCartItems.clear();
        mArrayListCartItems.addAll(viewModels);
        notifyDataSetChanged();
        myCartFragment.performTotalPrice();
        myCartFragment.errorDisplay(mArrayListCartItems);
    }

    /**
     * Reads the row count from the database and stores it under "cartItemsCount". It then
     * invalidates the hosting activity's options menu and finally reloads all rows, which also
     * triggers the fragment's total and error display.
     */
    private void updateCartCount() {
        int mCartItemCount = mDatabaseHelper.getCartItemsCount();
        SharedPreferenceUtils.setInt(mContext, "cartItemsCount", mCartItemCount);
        ((ShoppingCartActivity) mContext).invalidateOptionsMenu();
        // mContext must be a ShoppingCartActivity; any other context makes the cast on the
        // previous line throw ClassCastException.
        updateData(mDatabaseHelper.getAllCartItems());
    }

    /**
     * The single price argument fills the selected, actual and base price fields alike; action 1
     * tags the model "quantityIncrement" and any other value "quantityDecrement".
     */
    private CartItemsDatabaseModel getParametersForDb(String product_id, String product_Name, String product_price, String product_thumbnail,String jsonPriceList, String addOns, int action) {
        CartItemsDatabaseModel cartItemsDatabaseModel = new CartItemsDatabaseModel();
        cartItemsDatabaseModel.setItemName(product_Name);
        cartItemsDatabaseModel.setSelectedPrice(product_price);
        cartItemsDatabaseModel.setItemActualPrice(product_price);
        cartItemsDatabaseModel.setItemId(product_id);
        cartItemsDatabaseModel.setItemThumbNail(product_thumbnail);
        cartItemsDatabaseModel.setItemBasePrice(product_price);
        cartItemsDatabaseModel.setAvailablePricesJson(jsonPriceList);
        cartItemsDatabaseModel.setAddonList(addOns);
        if (action == 1) {
            cartItemsDatabaseModel.setActionQuantityCounter("quantityIncrement");
        } else {
            cartItemsDatabaseModel.setActionQuantityCounter("quantityDecrement");
        }

        return cartItemsDatabaseModel;
    }

    @Override
    public int getItemCount() {
        return mArrayListCartItems.size();
    }

    /**
     * After the removal, notifyItemRangeChanged rebinds the rows from this position onward, so
     * their button listeners capture their shifted positions.
     */
    public void removeItem(int position) {
        mArrayListCartItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mArrayListCartItems.size());
    }

    /**
     * Our ViewHolder for Cart Context
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextViewItemName;
        private TextView mTextViewAddonPrice;
        private TextView mTextViewAddons;
        private TextView mTextViewBasePrice;
        private TextView mTextViewItemQuantity;
        private TextView mTextViewActualPrice;
        private ImageView mImageViewItemImage;
        private LinearLayout mLinearLayoutRow;
        private CardView mCardViewCart;
        private Button mBtnQtyAdd, mBtnQtySubtract;
        private Context mContext;
        private MyCartActionInterface mCartActions;
        private int counter;

        public CartViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            initView(itemView);
            initListener();
        }

        private void initView(View itemView) {
            mTextViewItemName = (TextView) itemView.findViewById(R.id.txtItemTitle);
            mTextViewItemQuantity = (TextView) itemView.findViewById(R.id.txtItemQuantity);
            mTextViewAddonPrice = (TextView) itemView.findViewById(R.id.txtViewAddonPrice);
            mTextViewActualPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            mTextViewAddons = (TextView) itemView.findViewById(R.id.txtViewAddons);
            mTextViewBasePrice = (TextView) itemView.findViewById(R.id.txtViewBasePrice);
            mImageViewItemImage = (ImageView) itemView.findViewById(R.id.imgCartImage);
            mLinearLayoutRow = (LinearLayout) itemView.findViewById(R.id.linearCartLayout);
            mCardViewCart = (CardView) itemView.findViewById(R.id.cardViewCart);
            mBtnQtyAdd = (Button) itemView.findViewById(R.id.btnQtyAdd);
            mBtnQtySubtract = (Button) itemView.findViewById(R.id.btnQtySubtract);
        }

        /**
         * The holder registers itself for the card and both buttons at creation, but
         * onBindViewHolder later replaces the button listeners; only card clicks still reach this
         * holder's onClick.
         */
        private void initListener() {
            mCardViewCart.setOnClickListener(this);
            mBtnQtyAdd.setOnClickListener(this);
            mBtnQtySubtract.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }


    }
}
