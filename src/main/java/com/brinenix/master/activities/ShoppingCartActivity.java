/*
 * Hosts the checkout screens in one container and places the order once a Razorpay payment
 * succeeds. Fragments call back through action, showActionBar, showHomeButton and
 * setActionBarTitle. action builds the requested fragment with the given bundle as its arguments,
 * and addFragment swaps it in and pushes it on the back stack, so back and Up step through the
 * screens in reverse. On payment success, onPaymentSuccess stores the payment id. prepareJson then
 * joins the cart rows from the database and the checkout choices from shared preferences into one
 * JSON order, and updateCartToServer sends it through CustomLoader. loadListener clears the
 * per-order preferences and the cart, then returns to MainActivity.
 */
package com.brinenix.master.activities;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.fragments.AddDeliveryAddressFragment;
import com.brinenix.master.fragments.CartSummaryFragment;
import com.brinenix.master.fragments.MyCartFragment;
import com.brinenix.master.fragments.PaymentOptionsFragment;
import com.brinenix.master.fragments.SelectAddressFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.payment_param.AddonJsonModel;
import com.brinenix.master.model.payment_param.AvailablePriceModel;
import com.brinenix.master.model.payment_param.CartSaleParams;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.razorpay.PaymentResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends AppCompatActivity implements FragmentInterface, PaymentResultListener {

    private Toolbar mToolBar;
    private DatabaseHelper mDatabaseHelper;
    /**
     * Shared by the payment callbacks and loadListener. It is shown while the sale is built and
     * sent, and dismissed on each saleConfirmation result and on each error callback.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Refilled from the database on each prepareJson call, so it holds the rows of the last order
     * built rather than a live view of the cart.
     */
    ArrayList<CartItemsDatabaseModel> mArrayListCart = new ArrayList<>();
    private String TAG = ShoppingCartActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setUpToolBar();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
        // Created after the first screen is requested. The screen-switching path through action
        // and addFragment never touches the dialog or the database helper; only the payment flow
        // uses them.
        initObjects();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-new-address item is hidden each time the menu is built, including the rebuild
        // after invalidateOptionsMenu in updateCartCount.
        getMenuInflater().inflate(R.menu.cart_activity_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_add_new_address);
        menuItem.setVisible(false);
        return true;
    }

    /**
     * Checking if there is any bundle coming from previous Activity.
     */
    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // A missing key defaults to the empty string, so the equals calls below never see
            // null. An unknown or empty name only logs, which leaves the container empty until
            // back finishes the activity at zero entries.
            String fragmentName = bundle.getString("fragmentName", "");
            if (fragmentName.equals("fragmentMyCart")) {
                action(Constants.FragmentInterfaceConstants.ACTION_MY_CART, bundle);
            } else if (fragmentName.equals("fragmentCartSummary")) {
                action(Constants.FragmentInterfaceConstants.ACTION_CART_SUMMARY, bundle);
            } else if (fragmentName.equals("fragmentSelectAddress")) {
                action(Constants.FragmentInterfaceConstants.ACTION_SELECT_DELIVERY_ADDRESS, bundle);
            } else {
                Log.e(TAG, "Bundle Error");
            }

        }
    }

    /**
     * Setting up the toolbar
     */
    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarShoppingCart);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initObjects() {
        mProgressDialog = new ProgressDialog(this);
        mDatabaseHelper = new DatabaseHelper(this);
    }

    @Override
    public void action(int actionType, Bundle intent) {
        // Action types not listed here are ignored. Each case creates a new fragment even if that
        // screen is already showing, so two calls with the same type push two back-stack entries.
        switch (actionType) {
            case Constants.FragmentInterfaceConstants.ACTION_MY_CART:
                showMyCartScreen(intent);
                break;

            case Constants.FragmentInterfaceConstants.ACTION_CART_SUMMARY:
                showCartSummary(intent);
                break;

            case Constants.FragmentInterfaceConstants.ACTION_SELECT_DELIVERY_ADDRESS:
                showDeliveryAddress(intent);
                break;

            case Constants.FragmentInterfaceConstants.ACTION_PAYMENT_OPTIONS:
                showPaymentOptions(intent);
                break;
        }
    }

    /**
     * Showing Payment Options Screen
     *
     * @param bundle
     */
    private void showPaymentOptions(Bundle bundle) {
        Fragment paymentOptionsFragment = new PaymentOptionsFragment();
        // The bundle becomes the fragment's arguments as given; a null bundle leaves the fragment
        // without arguments.
        paymentOptionsFragment.setArguments(bundle);
        addFragment(paymentOptionsFragment, PaymentOptionsFragment.TAG);
    }

    /**
     * Showing Delivery Address Screen
     *
     * @param intent
     */
    private void showDeliveryAddress(Bundle intent) {
        Fragment selectAddressFragment = new SelectAddressFragment();
        selectAddressFragment.setArguments(intent);
        addFragment(selectAddressFragment, SelectAddressFragment.TAG);
    }

    /**
     * Showing Summary to the user
     *
     * @param intent
     */
    private void showCartSummary(Bundle intent) {
        Fragment cartSummaryFragment = new CartSummaryFragment();
        cartSummaryFragment.setArguments(intent);
        addFragment(cartSummaryFragment, CartSummaryFragment.TAG);
    }

    @Override
    public void showActionBar(boolean status) {
        // Does nothing when no action bar is set, so a fragment's request is silently dropped in
        // that case.
        if (getSupportActionBar() != null) {
            if (status) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void showHomeButton(boolean status) {
        if (getSupportActionBar() != null) {
            if (status) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            // Setting a title also shows the bar, which undoes an earlier showActionBar(false).
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Showing My Cart Screen
     *
     * @param intent
     */
    private void showMyCartScreen(Bundle intent) {
        Fragment myCartFragment = new MyCartFragment();
        myCartFragment.setArguments(intent);
        addFragment(myCartFragment, MyCartFragment.TAG);
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment occupies the container, so only the newest screen is
        // shown. The previous one comes back when this entry is popped.
        fragmentTransaction.replace(R.id.shopping_cart_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        // commitAllowingStateLoss lets a screen change go through even after onSaveInstanceState
        // has run. Such a change can be lost if the activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    /**
     * With one entry left, popping would leave an empty container, so the activity finishes
     * instead, as it does when no screen was opened. For example, with entries [my cart, summary],
     * back returns to my cart, and a second back closes the activity.
     */
    private void backButtonPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up follows the same rule as backButtonPressed: it finishes at one entry or none,
                // and otherwise pops one screen.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                return true;

            case R.id.menu_add_new_address:
                addNewAddress();
                // break falls through to super.onOptionsItemSelected, so this case returns the
                // superclass result instead of true.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Action to perform when user clicks on the add new address menu item
     */
    private void addNewAddress() {
        Fragment addDeliveryAddressFragment = new AddDeliveryAddressFragment();
        // Opened without arguments and with a null back-stack name. popBackStack still removes it
        // like any other entry.
        addFragment(addDeliveryAddressFragment, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by Razorpay when the payment succeeds; stores the payment id
     * and confirms the sale.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            // The dialog is made non-cancelable so it stays up during confirmation.
            // updateCartToServer later changes its message to Please Wait.
            mProgressDialog.setMessage("Sale Confirmation");
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            // Written before prepareJson reads it back under the same key into the order's
            // paymentId field. loadListener clears it once the sale succeeds.
            SharedPreferenceUtils.setString(
                    ShoppingCartActivity.this, "paymentId", razorpayPaymentID);

            prepareJson();

        } catch (Exception e) {
            // A JSONException or a parsing exception from prepareJson ends up here. No sale request
            // is sent in that case, so the dialog is closed and the user told.
            Log.e(TAG, "Exception in onPaymentSuccess", e);
            mProgressDialog.dismiss();
            Toast.makeText(ShoppingCartActivity.this, "Something went ERROR! Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deleting Cart From Database
     */
    private void deleteCartFromDb() {
        long stat = mDatabaseHelper.clearCartData();
        // Only a return of exactly 1 is logged. Any other value leaves no log, and the caller
        // continues the same way.
        if (stat == 1) {
            Log.i("Cart", "deleted");
        }
    }

    /**
     * Called by Razorpay when the payment fails.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // The code and the response are appended directly to the text; for example, code 2
            // shows Payment failed2 followed by the response. No cart or preference state changes
            // here.
            Toast.makeText(this, "Payment failed" + code + " " + response, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Builds the sale request and passes it straight to updateCartToServer. Top-level fields come
     * from shared preferences, and itemsPurchased holds one object per row returned by
     * getAllCartItems. JSONException from put and unchecked Gson parse errors both propagate to
     * onPaymentSuccess.
     */
    public void prepareJson() throws JSONException {
        Gson gson = new Gson();
        ArrayList<AvailablePriceModel> arrayListAvailablePrices = new ArrayList<>();
        JSONObject finalJson = new JSONObject();
        ArrayList<AddonsModel> arrayListAddon = new ArrayList<>();
        mArrayListCart.clear();
        mArrayListCart.addAll(mDatabaseHelper.getAllCartItems());

        finalJson.put("paymentTypeName", SharedPreferenceUtils.getString(this, "paymentType"));
        finalJson.put("userId", SharedPreferenceUtils.getString(this, "userId"));
        finalJson.put("locationId", SharedPreferenceUtils.getString(this, "areaId"));
        finalJson.put("storeId", SharedPreferenceUtils.getString(this, "storeId"));
        finalJson.put("deliverySlot", SharedPreferenceUtils.getString(this, "selectedDeliverySlot"));
        finalJson.put("deliveryAddressId", SharedPreferenceUtils.getString(this, "deliveryAddressId"));
        finalJson.put("consumerNumber", "");
        finalJson.put("dineIn", SharedPreferenceUtils.getBoolean(this, "selectedDineIn"));
        finalJson.put("pickUp", SharedPreferenceUtils.getBoolean(this, "selectedPickUp"));
        finalJson.put("promoCode", SharedPreferenceUtils.getString(this, "promoCode"));

        // deducedAmount is sent only when a promo code is set, and persons only when dine-in was
        // chosen; otherwise those keys are absent from the request.
        if (!SharedPreferenceUtils.getString(this, "promoCode").equals("")) {
            finalJson.put("deducedAmount", SharedPreferenceUtils.getString(this, "deducedAmountPromocode"));
        }

        if (SharedPreferenceUtils.getBoolean(this, "selectedDineIn")) {
            finalJson.put("persons", SharedPreferenceUtils.getString(this, "numOfPersons"));
        }

        finalJson.put("device", "Android");

        // A missing payment id is sent as an empty string rather than left out.
        if (SharedPreferenceUtils.getString(this, "paymentId") != null) {
            finalJson.put("paymentId", SharedPreferenceUtils.getString(this, "paymentId"));
        } else {
            finalJson.put("paymentId", "");
        }

        /*
          making itemsPurchased array to pass in cartData
         */
        JSONArray jsonArrayItems = new JSONArray();
        JSONArray jsonArrayAddons = new JSONArray();
        JSONObject jsonObjectItems = new JSONObject();
        Type typeAddon = new TypeToken<List<AddonsModel>>() {
        }.getType();
        Type typeAvailablePrice = new TypeToken<List<AvailablePriceModel>>() {
        }.getType();

        for (int i = 0; i < mArrayListCart.size(); i++) {
            jsonObjectItems = new JSONObject();
            // The clear is needed because after the first parsed row this variable points to
            // Gson's list. Without it, a later row with null price JSON would reuse the previous
            // row's price id.
            arrayListAvailablePrices.clear();
            String jsonString = mArrayListCart.get(i).getAvailablePricesJson();
            if (jsonString != null) {
                // Gson returns null for the literal JSON null, which the null check in
                // availablePriceId below covers.
                arrayListAvailablePrices = gson.fromJson(jsonString, typeAvailablePrice);
            }
            jsonObjectItems.put("name", mArrayListCart.get(i).getItemName());
            jsonObjectItems.put("id", mArrayListCart.get(i).getItemId());
            jsonObjectItems.put("spicyLevel", "");
            jsonObjectItems.put("description", mArrayListCart.get(i).getItemName());
            jsonObjectItems.put("quantity", mArrayListCart.get(i).getItemQuantity());
            jsonObjectItems.put("rating", "");
            jsonObjectItems.put("type", "None");
            // A row with no stored price sends an empty id, for which the server takes the item's
            // first price.
            jsonObjectItems.put("availablePriceId", arrayListAvailablePrices == null || arrayListAvailablePrices.isEmpty() ? "" : arrayListAvailablePrices.get(0).getId());
            String jsonStringAddon = mArrayListCart.get(i).getAddonList();
            // A null string, an empty string or an empty JSON array all send addons as an empty
            // string rather than an empty array; a row storing [] gets "addons":"".
            if (jsonStringAddon != null && !jsonStringAddon.equals("") && !jsonStringAddon.equals("[]")) {
                jsonObjectItems.put("addons", prepareJsonForAddons(jsonStringAddon));
            } else {
                jsonObjectItems.put("addons", "");
            }
            jsonArrayItems.put(jsonObjectItems);
        }
        // Sent even when the cart is empty, in which case itemsPurchased is [].
        finalJson.put("itemsPurchased", jsonArrayItems);
        updateCartToServer(finalJson);
    }

    /**
     * Converts a row's stored addon JSON into the array sent as addons. For each addon it copies
     * id, name and type, and for each option id, isSelected, name and price. An addon with a null
     * or empty options list is left out; for example, two addons with three options and none give
     * one object with three options.
     */
    private JSONArray prepareJsonForAddons(String jsonStringAddons) throws JSONException {
        JSONArray jsonArrayOptions = new JSONArray();
        JSONArray jsonArrayAddons = new JSONArray();
        JSONObject jsonObjectOptions = new JSONObject();
        JSONObject jsonObjectAddon = new JSONObject();

        Gson gson = new Gson();
        AddonJsonModel[] addonsArrayList = gson.fromJson(jsonStringAddons, AddonJsonModel[].class);
        List<AddonJsonModel> addonsArrayList1 = new ArrayList<>(Arrays.asList(addonsArrayList));
        for (int i = 0; i < addonsArrayList1.size(); i++) {
            jsonObjectAddon = new JSONObject();
            jsonArrayOptions = new JSONArray();
            jsonObjectAddon.put("id", addonsArrayList1.get(i).getId());
            jsonObjectAddon.put("name", addonsArrayList1.get(i).getName());
            jsonObjectAddon.put("type", addonsArrayList1.get(i).getType());
            if (addonsArrayList1.get(i).getOptions() != null && addonsArrayList1.get(i).getOptions().size() > 0) {
                for (int j = 0; j < addonsArrayList1.get(i).getOptions().size(); j++) {
                    jsonObjectOptions = new JSONObject();
                    jsonObjectOptions.put("id", addonsArrayList1.get(i).getOptions().get(j).getId());
                    jsonObjectOptions.put("isSelected", addonsArrayList1.get(i).getOptions().get(j).getIsSelected());
                    jsonObjectOptions.put("name", addonsArrayList1.get(i).getOptions().get(j).getName());
                    jsonObjectOptions.put("price", addonsArrayList1.get(i).getOptions().get(j).getPrice());
                    jsonArrayOptions.put(jsonObjectOptions);
                    // The same options array is put again on each pass, so the addon ends up with
                    // one options entry holding all of its options.
                    jsonObjectAddon.put("options", jsonArrayOptions);
                }

                jsonArrayAddons.put(jsonObjectAddon);
            }
        }
        return jsonArrayAddons;
    }

    /**
     * Updating To Server
     *
     * @param finalJson
     */
    private void updateCartToServer(JSONObject finalJson) {
        CustomLoader customLoader = new CustomLoader();
        // The dialog is already showing from onPaymentSuccess, so this only changes its text.
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.show();

        String cartDataString = String.valueOf(finalJson);
        // Every backslash is removed from the serialized JSON before it is wrapped in
        // CartSaleParams. For example, JSONObject.toString writes a slash as \/ and this turns it
        // back into /.
        String tempCartData = cartDataString.replace("\\", "");

        CartSaleParams cartSaleParams = new CartSaleParams();
        cartSaleParams.setCartData(tempCartData);

        // Results come back through loadListener tagged saleConfirmation, the only API name
        // onSuccess acts on.
        customLoader.loadTask(ShoppingCartActivity.this, loadListener, "saleConfirmation", cartSaleParams);
    }

    private void jsonStringToArraylist(String jsonString, Type typeAddon, ArrayList<AddonsModel> arrayListAddon) {
        Gson gson = new Gson();
        if (jsonString != null) {
            arrayListAddon.clear();
            arrayListAddon = gson.fromJson(jsonString, typeAddon);
        }
    }

    /**
     * Receives CustomLoader's results for the sale request. On success it clears the per-order
     * preferences and the cart before leaving for MainActivity. On failure it keeps both and only
     * shows a message.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String apiName) {
            responseModel = (ResponseModel) object;
            if (apiName.equals("saleConfirmation")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    Toast.makeText(ShoppingCartActivity.this, "Your Order is placed", Toast.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                    // The sale id toast appears only when the result carries one; the order-placed
                    // toast is shown either way.
                    String saleId = responseModel.getResult().getSaleId();
                    if (saleId != null) {
                        Toast.makeText(ShoppingCartActivity.this, "Your Sale Id is: " + saleId, Toast.LENGTH_LONG).show();
                    }
                    // Only the per-order keys are cleared. userId, storeId, areaId, paymentType,
                    // selectedDeliverySlot, deliveryAddressId and numOfPersons stay set for the
                    // next order.
                    SharedPreferenceUtils.clearPreference(ShoppingCartActivity.this, "paymentId");
                    SharedPreferenceUtils.clearPreference(ShoppingCartActivity.this, "promoCode");
                    SharedPreferenceUtils.clearPreference(ShoppingCartActivity.this, "deducedAmountPromocode");
                    SharedPreferenceUtils.clearPreference(ShoppingCartActivity.this, "selectedDineIn");
                    SharedPreferenceUtils.clearPreference(ShoppingCartActivity.this, "selectedPickUp");
                    deleteCartFromDb();
                    // Runs after deleteCartFromDb, so the stored count reflects the emptied cart.
                    updateCartCount();

                    goHomeScreen();
                } else {
                    // The cart rows and preferences stay as they were, and the server's error
                    // message is shown.
                    mProgressDialog.dismiss();
                    Toast.makeText(ShoppingCartActivity.this, responseModel.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onError(VolleyError volleyError, String apiName) {
            mProgressDialog.dismiss();
            Toast.makeText(ShoppingCartActivity.this, "Something went ERROR! Please try again.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponseError(Exception exception) {
            Toast.makeText(ShoppingCartActivity.this, "RESPONSE_ERROR", Toast.LENGTH_LONG).show();
            mProgressDialog.dismiss();
        }
    };

    /**
     * Once Order is successfully placed. Following method will take to
     * home screen
     */
    private void goHomeScreen() {

        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent intent = new Intent(ShoppingCartActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and activities
        // above it close. finish closes this activity in any case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Updating the number of items in cart
     */
    private void updateCartCount() {
        // getCartItemsCount is read after the cart is cleared, so in this flow it stores the new
        // count. invalidateOptionsMenu then rebuilds the menu through onCreateOptionsMenu.
        SharedPreferenceUtils.setInt(this, "cartItemsCount", mDatabaseHelper.getCartItemsCount());
        invalidateOptionsMenu();
    }
}
