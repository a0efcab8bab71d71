/*
 * Shows the order summary before checkout: it lists the cart items passed in its arguments, asks
 * the server for the store's taxes, delivery charge, delivery days and payment keys, and lets the
 * user pick a delivery day and time slot and apply one promo code. Setup in onViewCreated sends
 * the tax-and-payment request. Its reply arrives in loadListener, which fills the day spinner and
 * runs calculateTax, which in turn feeds calculateTaxPrice to compute the payable total. Picking a
 * day in onItemSelected refills the slot spinner, and the chosen day and slot form the delivery
 * string saved when the user continues. Promo replies go through checkPromoCode, which changes
 * mDiscount or mDeliveryFee and recomputes the total, and results for later screens are kept in
 * SharedPreferences under keys such as totalAmount, promoCode and selectedDeliverySlot.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.adapter.CartSummaryAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogSelectionFragment;
import com.brinenix.master.interfaces.DialogSelectionInterface;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.CheckPromoCodeParamModel;
import com.brinenix.master.model.param.TaxAndPaymentParamModel;
import com.brinenix.master.model.response.Area;
import com.brinenix.master.model.response.Deliveryslot;
import com.brinenix.master.model.response.Promocode;
import com.brinenix.master.model.response.RazorPay;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.Tax;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener for both buttons, as item-selected listener for both spinners,
 * and as callback for the promo dialog.
 */
public class CartSummaryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DialogSelectionInterface {

    public static final String TAG = "CartSummaryFragment";
    /**
     * Labels for the day spinner: index 0 is a hint, and index i+1 is the deliverytime of element
     * i of mArraylistDeliveryTimeSlot.
     */
    ArrayList<String> mArrayListDeliveryTimeSpinner;
    /**
     * Copy of whichever slot list was last shown in the slot spinner, hint included.
     */
    ArrayList<String> mArrayListDeliverySlotSpinner;
    private FragmentInterface mFragmentInterface;
    private RecyclerView mRecyclerViewCartSummary;
    private LinearLayoutManager mLinearLayoutManager;
    private Button mBtnSelectLocation;
    private AppCompatButton mBtnApplyPromoCode;
    private Spinner mSpinnerDeliverySlot;
    private Spinner mSpinnerDeliveryTime;
    private TextView mTextViewTotalPrice;
    private TextView mTextViewTaxTotal;
    private TextView mTextViewSubTotal;
    private TextView mTextViewDiscount;
    private TextView mTextViewServiceDeliveryFee;
    private TextView mTextViewTitleServiceDeliveryFee;
    private TextView mTextViewTaxStatement;
    private EditText mEditTextPromoCode;
    private LinearLayout mLinearLayoutDeliverySlot;
    private String mStrTitle;
    /**
     * An empty string means nothing is chosen yet; onClick checks these, and clearData resets all
     * three on each view creation.
     */
    private String mStrDeliveryTime = "";
    private String mStrDeliverySlot = "";
    private String mStrDeliverySlotTime = "";
    private String mStrPromoCode;
    /**
     * Cart subtotal read from the database; it is also the amount sent with a promo check.
     */
    private double mTotalPrice = 0.0;
    /**
     * Subtotal times the summed tax percentages; it stays 0 when the server sends no tax rates.
     */
    private double mTaxPrice = 0.0;
    /**
     * Flat promo amount subtracted from the total, not a percentage.
     */
    private double mDiscount = 0.0;
    /**
     * Delivery charge from the server reply, forced to 0 while a free-delivery promo is active.
     */
    private double mDeliveryFee = 0.0;
    private String mTaxStatement;
    private DatabaseHelper mDatabaseHelper;
    private CartSummaryAdapter mCartSummaryAdapter;
    private ArrayList<CartItemsDatabaseModel> mArraylistCartSummary;
    private ErrorProgressView mErrorProgressView;
    private ProgressDialog mProgressDialog;
    private ArrayList<RazorPay> mArraylistRazorpay;
    private String mStrRazorPublicKey;
    private String mStrRazorSecretKey;
    private String mStrIsMyyShopKey;
    /**
     * Tax rates from the server, appended once per reply into a list that initObjects recreates on
     * each view creation.
     */
    private ArrayList<Tax> mArraylistTax;
    /**
     * Delivery days from the server; index i here matches day spinner position i+1.
     */
    private ArrayList<Deliveryslot> mArraylistDeliveryTimeSlot;
    private ArrayList<Promocode> mArraylistPromoCode;
    /**
     * Display strings 'key:percent' and the bare percentages, rebuilt together in calculateTax so
     * both follow the same map order.
     */
    private ArrayList<String> mTaxArrayList;
    private ArrayList<String> mTaxPriceArrayList;
    private String[] strTimeSlotsArray;
    private ArrayList<Area> mArraylistArea;
    /**
     * Index into mArraylistDeliveryTimeSlot of the chosen day.
     */
    private int mSelectedDeliveryTimeArrayPos;
    /**
     * Hint plus every time slot of the chosen day.
     */
    private ArrayList<String> mArraylistDeliveryTime;
    /**
     * True when the slot spinner shows the filtered list, so onItemSelected reads the chosen slot
     * from that list; false means mArraylistDeliveryTime.
     */
    private boolean filteredDeliveryTimeFlag = false;
    /**
     * Hint plus only those slots of today that are later than the current time.
     */
    private ArrayList<String> mArraylistFilteredDeliveryTime;


    /**
     * Set once a promo reply is accepted. It lives on the fragment, not the view, so onViewCreated
     * can lock the promo input again after the view is rebuilt.
     */
    private boolean mPromoApplied = false;

    /**
     * Lets the tax-and-payment reply keep the delivery fee at 0 when it arrives after a
     * free-delivery promo.
     */
    private boolean mPromoFreeDeliveryApplied = false;


    /**
     * Tax percentage keyed by 'name' or 'name-applytaxon'. A later rate with the same key replaces
     * an earlier one, and entries remain across calculateTax calls.
     */
    private HashMap<String, String> hashMapTax;
    /**
     * Handles the replies of both server calls, dispatched by the tag string given to
     * CustomLoader.loadTask.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String tag) {
            // The reply can arrive after the fragment is detached, when getActivity and the views
            // are no longer usable, so it is dropped.
            if (!isAdded())
                return;
            responseModel = (ResponseModel) object;
            switch (tag) {
                case "taxAndPayment":
                    if (CommonFuctions.isSuccess(responseModel)) {
                        Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                        // The rates and days are stored first, because fetchDeliveryTime and
                        // calculateTax read these fields.
                        mArraylistTax.addAll(responseModel.getResult().getTax());
                        mStrRazorPublicKey = responseModel.getResult().getRazorPay().getPublicKey();
                        mStrRazorSecretKey = responseModel.getResult().getRazorPay().getSecretkey();
                        mStrIsMyyShopKey = responseModel.getResult().getRazorPay().getIsBrineNixKey();
                        mArraylistDeliveryTimeSlot.addAll(responseModel.getResult().getArea().getDeliveryslot());
                        // Example: if a free-delivery code was applied before this reply, a server
                        // charge of 40 is ignored and the fee stays 0.
                        if (mPromoFreeDeliveryApplied) {
                            mDeliveryFee = 0;
                        } else {
                            mDeliveryFee = Double.parseDouble(responseModel.getResult().getArea().getDeliverycharge());
                        }
                        // Of the three payment values, only the public key is written to
                        // preferences.
                        SharedPreferenceUtils.setString(getActivity(), "razorPayPublicKey", mStrRazorPublicKey);
                        fetchDeliveryTime(mArraylistDeliveryTimeSlot);
                        calculateTax();
                         mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
                    }
                    break;
                case "checkPromoCode":
                    if (CommonFuctions.isSuccess(responseModel)) {
                        // A successful reply without a promocode object leaves the input usable
                        // and changes no totals.
                        if (responseModel.getResult().getPromocode() != null) {
                            checkPromoCode(responseModel);
                            // Marking the code as applied and locking the input allows one
                            // accepted code per view. The flag is set after checkPromoCode, which
                            // does not read it.
                            mPromoApplied = true;
                            disablePromoApply();
                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), "" + responseModel.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError volleyError, String tag) {
            Log.i("CartSummaryFrag:Error", "" + tag);
            if (!isAdded())
                return;

           // Any transport failure of either call shows the network error view, including a failed
           // promo check.
           mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }

        @Override
        public void onResponseError(Exception exception) {
            mProgressDialog.dismiss();
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);


        }
    };


    /**
     * Shows a non-cancelable notice with this fragment as callback. Both button handlers are
     * empty, so the dialog only informs; dialogBoxId is passed through to those handlers.
     */
    private void promoCodeAppliedDialog(int dialogBoxId, String message, boolean isCancelable) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        DialogFragment dialogFragment = DialogSelectionFragment.newInstance("Promo Code Applied", message, "OK", "CANCEL", isCancelable, this, dialogBoxId);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fragmentManager, "Dialog");
    }

    /**
     * Handles the amount-based codes: the promo amount becomes mDiscount and is saved with the
     * code for later screens. Example: amount '50' on a subtotal of 500 with 5% tax and no
     * delivery fee gives 500 + 25 - 50 = 475.
     */
    private void calculateDiscountRate(Promocode promocode, String promoCode) {

        promoCodeAppliedDialog(Constants.DialogFragmentConstants.ACTION_PROMOCODE, promoCode + " " + getString(R.string.title_promocode_dialogbox), false);
        mDiscount = Double.parseDouble(promocode.getAmount());
        SharedPreferenceUtils.setString(getActivity(), "deducedAmountPromocode", promocode.getAmount());
        SharedPreferenceUtils.setString(getActivity(), "promoCode", promoCode);

        // A zero or negative amount still saves the preferences but leaves the shown totals
        // unchanged.
        if (mDiscount > 0)
            calculateTaxPrice();


    }

    @Override
    public void onPositiveButtonClick(int dialogBoxId) {

    }

    @Override
    public void onNegativeButtonClick(int dialogBoxId) {

    }


    public CartSummaryFragment() {

    }

    /**
     * onAttach runs before onCreate, so mFragmentInterface is normally set here; the null check
     * covers the case where it is not.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Order Summary");
        }
    }

    private void initObjects() {
        // The lists are recreated on every view creation so that data from a previous view, such
        // as tax rates appended on reply, does not pile up.
        mArraylistCartSummary = new ArrayList<>();
        mArraylistRazorpay = new ArrayList<>();
        mArraylistTax = new ArrayList<>();
        mTaxArrayList = new ArrayList<>();
        mTaxPriceArrayList = new ArrayList<>();
        mArraylistDeliveryTimeSlot = new ArrayList<>();
        mArraylistArea = new ArrayList<>();
        mArraylistDeliveryTime = new ArrayList<>();
        mArrayListDeliveryTimeSpinner = new ArrayList<>();
        mArrayListDeliverySlotSpinner = new ArrayList<>();
        mArraylistFilteredDeliveryTime = new ArrayList<>();

        mArraylistDeliveryTimeSlot.clear();
        mArraylistDeliveryTime.clear();
        mArraylistFilteredDeliveryTime.clear();

        hashMapTax = new HashMap<>();
        // Both need the activity, which is only available once the fragment is attached, so they
        // are built here rather than in field initialisers.
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_summary, container, false);
    }

    /**
     * Order matters here. The lists must exist before checkBundle fills them, and the views must
     * be bound before the listeners and the adapter use them. The request is sent before the
     * subtotal is shown because its reply comes back asynchronously.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initObjects();
        clearData();
        checkBundle();
        initView(view);
        initListener();
        performTaxAndPaymentApi();
        performTotalPrice();
        // Promo state survives on the fragment instance when only its view is rebuilt, for example
        // when coming back from the back stack. In that case the input is locked again and a
        // free-delivery code zeroes the fee again.
        if (mPromoApplied) {
            disablePromoApply();
            if (mPromoFreeDeliveryApplied) {
                mDeliveryFee = 0;
                calculateTaxPrice();
            }
        } else {
            // With no accepted code in this fragment, stale promo values from an earlier visit are
            // removed so later screens do not use them.
            SharedPreferenceUtils.clearPreference(getActivity(), "promoCode");
            SharedPreferenceUtils.clearPreference(getActivity(), "deducedAmountPromocode");
        }
    }

    private void disablePromoApply() {
        mBtnApplyPromoCode.setEnabled(false);
        mEditTextPromoCode.setEnabled(false);
    }

    @Override
    public void onResume() {
        // Repeats the action bar setup so the title comes back when this fragment is shown again
        // after another screen changed it.
        super.onResume();
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Order Summary");
        }
    }

    private void clearData() {
        mStrDeliverySlot = "";
        mStrDeliverySlotTime = "";
        mStrDeliveryTime = "";
    }

    private void checkBundle() {
        // The serializable list under 'myCartItems' only fills the item list; the totals come from
        // the database instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArraylistCartSummary.addAll((ArrayList<CartItemsDatabaseModel>) bundle.getSerializable("myCartItems"));
        }
    }

    private void performTotalPrice() {
        // Example: a database total of 1234.5 is shown as the rupee symbol followed by 1234.50.
        mTotalPrice = mDatabaseHelper.getTotalPriceCart();
        mTextViewSubTotal.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", mTotalPrice));
    }

    private void initListener() {
        mBtnSelectLocation.setOnClickListener(this);
        mBtnApplyPromoCode.setOnClickListener(this);
        mSpinnerDeliveryTime.setOnItemSelectedListener(this);
        mSpinnerDeliverySlot.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the day spinner: position 0 is a hint that cannot be picked and is drawn grey, and
     * positions 1..n are the server days in order. At the one call site the parameter is the field
     * of the same name.
     */
    private void fetchDeliveryTime(ArrayList<Deliveryslot> mArraylistDeliveryTimeSlot) {

        mArrayListDeliveryTimeSpinner.clear();
        mArrayListDeliveryTimeSpinner.add("Select Delivery Time Slot");
        if (mArraylistDeliveryTimeSlot.size() > 0) {
            for (int i = 0; i < mArraylistDeliveryTimeSlot.size(); i++) {
                mArrayListDeliveryTimeSpinner.add(mArraylistDeliveryTimeSlot.get(i).getDeliverytime());
            }
        }
        // The hint makes the list size at least 1, so the adapter is always set, even when the
        // server sends no days.
        if (mArrayListDeliveryTimeSpinner.size() > 0) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, mArrayListDeliveryTimeSpinner) {
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        // Set the disable item text color
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                // Returning false for position 0 keeps the hint unselectable, so onItemSelected
                // only sees position 0 as the spinner's initial selection.
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                    } else {
                        return true;
                    }
                }
            };
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerDeliveryTime.setAdapter(arrayAdapter);
        }
    }

    private void initView(View view) {
        mBtnSelectLocation = view.findViewById(R.id.btnSelectLocation);
        mBtnApplyPromoCode = view.findViewById(R.id.btnApplyPromoCode);
        mSpinnerDeliveryTime = view.findViewById(R.id.spinnerDeliveryTime);
        mSpinnerDeliverySlot = view.findViewById(R.id.spinnerDeliverySlot);
        mTextViewTotalPrice = view.findViewById(R.id.textViewTotalPrice);
        mTextViewSubTotal = view.findViewById(R.id.textViewSubtotal);
        mTextViewTaxTotal = view.findViewById(R.id.textViewTotalTax);
        mEditTextPromoCode = view.findViewById(R.id.editTextPromoCode);
        mLinearLayoutDeliverySlot = view.findViewById(R.id.linearLayoutDeliverySlot);
        mErrorProgressView = view.findViewById(R.id.error_view_cart_summary);
        mTextViewDiscount = view.findViewById(R.id.textViewDiscount);
        mTextViewServiceDeliveryFee = view.findViewById(R.id.textViewDeliveryFee);
        mTextViewTitleServiceDeliveryFee = view.findViewById(R.id.textViewTitleDeliveryFee);
        mRecyclerViewCartSummary = view.findViewById(R.id.recyclerViewMycart);
        mRecyclerViewCartSummary.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewCartSummary.setLayoutManager(mLinearLayoutManager);

        // The adapter shares mArraylistCartSummary, which checkBundle has already filled before
        // this runs.
        mCartSummaryAdapter = new CartSummaryAdapter(getActivity(), mArraylistCartSummary);
        mRecyclerViewCartSummary.setAdapter(mCartSummaryAdapter);
        mRecyclerViewCartSummary.setItemAnimator(new DefaultItemAnimator());


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; otherwise this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches the detached activity; onCreate and onResume check
        // for null.
        mFragmentInterface = null;

    }

    /**
     * Builds the tax map from the server rates and then computes the total. Nothing happens when
     * the cart total in the database is 0 or less.
     */
    private void calculateTax() {
        if (mDatabaseHelper.getTotalPriceCart() > 0) {
            mTaxStatement = "";
            mTaxArrayList.clear();
            mTaxPriceArrayList.clear();
            if (mArraylistTax != null) {
                if (mArraylistTax.size() > 0) {
                    for (int i = 0; i < mArraylistTax.size(); i++) {
                        // Example: name 'GST' with applytaxon 'Food' is keyed 'GST-Food'; without
                        // applytaxon the key is just 'GST'.
                        if (mArraylistTax.get(i).getApplytaxon() != null) {
                            hashMapTax.put(mArraylistTax.get(i).getTaxname() + "-" + mArraylistTax.get(i).getApplytaxon(), mArraylistTax.get(i).getTaxpercentage());
                        } else {
                            hashMapTax.put(mArraylistTax.get(i).getTaxname(), mArraylistTax.get(i).getTaxpercentage());
                        }
                    }

                    // HashMap iteration order is not fixed, so the statement order may differ from
                    // the server order. Both lists are filled in the same loop and stay aligned.
                    for (Map.Entry<String, String> entry : hashMapTax.entrySet()) {
                        String tax = entry.getKey() + ":" + entry.getValue();
                        mTaxArrayList.add(tax);
                        mTaxPriceArrayList.add(String.valueOf(entry.getValue()));
                    }
                    // The separator goes between entries only, so 'A:5' and 'B:2.5' give 'A:5%
                    // B:2.5', with no sign after the last rate.
                    mTaxStatement = TextUtils.join("% ", mTaxArrayList);
                    calculateTaxPrice();
                } else {
                    calculateTaxPrice();
                }

            } else {
                mTextViewTaxStatement.setText("");
            }


        }

    }

    /**
     * Computes total = subtotal + tax + delivery fee - discount, rounds it to two decimals, shows
     * it and saves it as 'totalAmount'. Tax is the subtotal times the sum of all percentages,
     * divided by 100. Example: subtotal 500, rates 5 and 2.5, fee 20 and discount 50 give a tax of
     * 37.5 and a total of 500 + 37.5 + 20 - 50 = 507.5.
     */
    private void calculateTaxPrice() {
        double finalAmount = 0.0;
        // Reads the subtotal again from the database instead of using mTotalPrice, so the current
        // cart contents are used.
        double totalAmount = mDatabaseHelper.getTotalPriceCart();
        double totalTax = 0.0;
        if (totalAmount > 0) {
            if (mTaxPriceArrayList != null && mTaxPriceArrayList.size() > 0) {


                for (int i = 0; i < mTaxPriceArrayList.size(); i++) {
                    // Each percentage string must parse as a number; a non-numeric rate throws
                    // NumberFormatException.
                    double pricePercentage = Double.parseDouble(mTaxPriceArrayList.get(i));
                    totalTax += pricePercentage;
                }
                mTaxPrice = (totalAmount * totalTax) / 100;
                mTextViewTaxTotal.setText(getString(R.string.rupees_symbol) + String.format("%.2f", mTaxPrice));
                mTextViewDiscount.setText(getString(R.string.rupees_symbol) + String.format("%.2f", mDiscount));
                CalculateDeliveryFee();
                finalAmount = totalAmount + mTaxPrice + mDeliveryFee;
                finalAmount = finalAmount - mDiscount;
                // Formatting with Locale.US keeps a dot as the decimal sign so parseDouble
                // succeeds. String.valueOf then drops trailing zeros, so 507.50 shows as 507.5.
                finalAmount = Double.parseDouble(String.format(Locale.US, "%.2f", finalAmount));
                mTextViewTotalPrice.setText(getString(R.string.rupees_symbol) + String.valueOf(finalAmount));

            } else if (totalAmount == 0.0) {
                mTextViewTaxTotal.setText(getString(R.string.rupees_symbol) + "0");
                finalAmount = totalAmount + mTaxPrice + mDeliveryFee;
                finalAmount = finalAmount - mDiscount;
                finalAmount = Double.parseDouble(String.format(Locale.US, "%.2f", finalAmount));
                mTextViewTotalPrice.setText(getString(R.string.rupees_symbol) + String.valueOf(finalAmount));

            } else {
                CalculateDeliveryFee();
                if (mDiscount > 0) {
                    mTextViewDiscount.setText(getString(R.string.rupees_symbol) + String.format("%.2f", mDiscount));
                } else {
                    mTextViewDiscount.setText(getString(R.string.rupees_symbol) + String.format("%.2f", 0.0));
                }
                finalAmount = totalAmount + mTaxPrice + mDeliveryFee;
                finalAmount = finalAmount - mDiscount;
                finalAmount = Double.parseDouble(String.format(Locale.US, "%.2f", finalAmount));
                mTextViewTotalPrice.setText(getString(R.string.rupees_symbol) + String.valueOf(finalAmount));
                mTextViewTaxTotal.setText(getString(R.string.rupees_symbol) + String.format("%.2f", mTaxPrice));
            }
            // Stored only when the subtotal is positive; later screens read the payable amount
            // from this key.
            SharedPreferenceUtils.setString(getActivity(), "totalAmount", String.valueOf(finalAmount));
        }
    }

    /**
     * A fee of 0 hides both the label and the value. Nothing here shows them again, so once hidden
     * they stay hidden for this view.
     */
    private void CalculateDeliveryFee() {
        if (mDeliveryFee != 0) {
            mTextViewServiceDeliveryFee.setText(getString(R.string.rupees_symbol) + String.format("%.2f", mDeliveryFee));
        } else {
            mTextViewServiceDeliveryFee.setVisibility(View.GONE);
            mTextViewTitleServiceDeliveryFee.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored area and store ids. The modal dialog stays up until loadListener dismisses
     * it on reply or error.
     */
    private void performTaxAndPaymentApi() {
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        TaxAndPaymentParamModel taxAndPaymentParamModel = new TaxAndPaymentParamModel();
        taxAndPaymentParamModel.setLocationId(SharedPreferenceUtils.getString(getActivity(), "areaId"));
        taxAndPaymentParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        new CustomLoader().loadTask(getActivity(), loadListener, "taxAndPayment", taxAndPaymentParamModel);
    }

    private void initValues() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectLocation:
                // Continuing needs both a chosen day and a chosen slot; otherwise a toast names
                // the missing one.
                if (!mStrDeliveryTime.equals("") && !mStrDeliveryTime.equals("Select Delivery Time Slot")) {
                    if (!mStrDeliverySlot.equals("") && !mStrDeliverySlot.equals("Select Delivery Time")) {
                        // Example: today's date and slot '04:00 PM' give 'dd/MM/yyyy 04:00 PM'
                        // filled with the actual date, which is saved for the address and payment
                        // steps.
                        mStrDeliverySlotTime = mStrDeliveryTime + " " + mStrDeliverySlot;
                        SharedPreferenceUtils.setString(getActivity(), "selectedDeliverySlot", mStrDeliverySlotTime);
                        // Guests go to login with 'fromPayment' as their origin; logged-in users
                        // go on to address selection.
                        if (!SharedPreferenceUtils.getBoolean(getActivity(), "is_user_logged_in")) {
                            loginScreen("fromPayment");
                        } else {
                            selectDeliveryAddressScreen();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Select Delivery Time ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Select Delivery Time Slots", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnApplyPromoCode:
                hideKeyboard();
                if (!mEditTextPromoCode.getText().toString().isEmpty()) {
                    // Checking a code needs a user id, so guests are stopped here.
                    if (!SharedPreferenceUtils.getBoolean(getActivity(), "is_user_logged_in")) {
                        Toast.makeText(getActivity(), "Please Login and continue", Toast.LENGTH_SHORT).show();
                    } else {
                        mStrPromoCode = mEditTextPromoCode.getText().toString();
                        String userId = SharedPreferenceUtils.getString(getActivity(), "userId");
                        if (!mStrPromoCode.isEmpty()) {
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setMessage("Processing...");
                            mProgressDialog.show();
                            CheckPromoCodeParamModel checkPromoCodeParamModel = new CheckPromoCodeParamModel();
                            checkPromoCodeParamModel.setUserId(userId);
                            checkPromoCodeParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
                            // The subtotal, without tax or fees, is sent as the order amount.
                            checkPromoCodeParamModel.setAmount(String.valueOf(mTotalPrice));
                            checkPromoCodeParamModel.setPromoCode(mStrPromoCode);
                            new CustomLoader().loadTask(getActivity(), loadListener, "checkPromoCode", checkPromoCodeParamModel);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Enter Promo Code and Apply", Toast.LENGTH_SHORT).show();

                }


                break;
        }

    }

    /**
     * With no focused view there is no window token, so the keyboard is left as it is.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getActivity().getWindow().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void loginScreen(String fromPayment) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentLogin");
        bundle.putString("navigationFrom", fromPayment);
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        // CLEAR_TOP brings an existing GeneralActivity in the task forward and removes the
        // activities above it, instead of stacking another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void selectDeliveryAddressScreen() {
        Bundle bundle = new Bundle();
        // The host activity performs the navigation; the bundle is empty.
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_SELECT_DELIVERY_ADDRESS, bundle);
    }

    /**
     * Handles both spinners, ignoring position 0 because it is the hint. In the day spinner,
     * position p maps to server day p-1. In the slot spinner, position p indexes straight into the
     * slot list shown, since that list also holds the hint at index 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Default-locale format for the current time; the slot strings are parsed with a separate
        // US-locale format.
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("hh:mm a");

        if (!(position == 0)) {
            int selectedArrayIndex = position - 1;
            Spinner spinner = (Spinner) parent;
            if (spinner.getId() == R.id.spinnerDeliveryTime) {
                mLinearLayoutDeliverySlot.setVisibility(View.VISIBLE);
                String isToday = mArraylistDeliveryTimeSlot.get(selectedArrayIndex).getIsToday();
                mStrDeliveryTime = getDeliverySlotDate(isToday);
                mSelectedDeliveryTimeArrayPos = selectedArrayIndex;
                // Changing the day drops any previously chosen slot, so Continue asks for a new
                // one.
                mStrDeliverySlot = "";
                mArraylistDeliveryTime.clear();
                String strSelectDeliveryTime = "Select Delivery Time";
                mArraylistDeliveryTime.add(strSelectDeliveryTime);
                mArraylistDeliveryTime.addAll(mArraylistDeliveryTimeSlot.get(mSelectedDeliveryTimeArrayPos).getTimeslot());
                // For today, only slots later than now are offered. Both times are parsed with
                // just hour, minute and AM/PM, so they fall on the same base day and getTime
                // compares time of day. Example: at 02:30 PM, slots '11:00 AM' and '04:00 PM'
                // leave only '04:00 PM'.
                if (isToday.equalsIgnoreCase("true")) {
                    String currentTime = getCurrentTime();
                    mArraylistFilteredDeliveryTime.clear();
                    mArraylistFilteredDeliveryTime.add(strSelectDeliveryTime);
                    Date dateCurrentTime = null;
                    Date dateDeliverySlotTime = null;
                    for (int i = 1; i < mArraylistDeliveryTime.size(); i++) {
                        String deliverySlotItem = mArraylistDeliveryTime.get(i).toLowerCase();
                        SimpleDateFormat simpledateFormat1 = new SimpleDateFormat("hh:mm a", Locale.US);
                        try {
                            dateCurrentTime = simpledateFormat.parse(currentTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            dateDeliverySlotTime = simpledateFormat1.parse(deliverySlotItem);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (dateCurrentTime != null && dateDeliverySlotTime != null) {
                            if (dateCurrentTime.getTime() < dateDeliverySlotTime.getTime()) {
                                filteredDeliveryTimeFlag = true;
                                mArraylistFilteredDeliveryTime.add(mArraylistDeliveryTime.get(i));
                            }
                        }
                    }
                    fetchDeliveryTimeSlot(mArraylistFilteredDeliveryTime);
                } else {
                    filteredDeliveryTimeFlag = false;
                    fetchDeliveryTimeSlot(mArraylistDeliveryTime);
                }

            } else if (spinner.getId() == R.id.spinnerDeliverySlot) {
                if (filteredDeliveryTimeFlag) {
                    mStrDeliverySlot = mArraylistFilteredDeliveryTime.get(position);
                } else {
                    mStrDeliverySlot = mArraylistDeliveryTime.get(position);
                }
            }
        }
    }

    /**
     * Formats the current time as hh:mm a in the device locale, for example '02:30 PM', to be
     * parsed back in onItemSelected.
     */
    private String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("hh:mm a");
        return simpledateFormat.format(cal.getTime());
    }

    /**
     * Returns today's date when isToday is 'true' and tomorrow's date otherwise, as dd/MM/yyyy;
     * Calendar.add carries over month and year ends. isToday must not be null.
     */
    private String getDeliverySlotDate(String isToday) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strResult;
        if (isToday.equals("true")) {
            strResult = simpledateFormat.format(cal.getTime());
        } else {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            strResult = simpledateFormat.format(cal.getTime());
        }
        return strResult;
    }

    /**
     * Fills the slot spinner the same way as the day spinner, with the hint at 0 greyed and
     * disabled. The adapter is built on the passed list, so onItemSelected reads slot positions
     * from that same list.
     */
    private void fetchDeliveryTimeSlot(ArrayList<String> mArrayListDeliveryTimeSlot) {
        mArrayListDeliverySlotSpinner.clear();
        if (mArrayListDeliveryTimeSlot.size() > 0) {
            for (int i = 0; i < mArrayListDeliveryTimeSlot.size(); i++) {
                mArrayListDeliverySlotSpinner.add(mArrayListDeliveryTimeSlot.get(i));
            }
        }
        if (mArrayListDeliverySlotSpinner.size() > 0) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, mArrayListDeliveryTimeSlot) {
                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        // Set the disable item text color
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                    } else {
                        return true;
                    }
                }
            };
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerDeliverySlot.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Chooses what a code does by its type: the six amount types set a flat discount, Free
     * Delivery zeroes the fee, and Free Article only announces the item. An unknown type changes
     * nothing, though the caller still locks the promo input.
     */
    private void checkPromoCode(ResponseModel responseModel) {
        Promocode promocode = responseModel.getResult().getPromocode();
        if (promocode != null) {
            switch (promocode.getPromocodeType()) {
                case "First Order":
                case "By Date":
                case "By Day":
                case "By Hour":
                case "Bill Breakers":
                case "Urgency Based":
                    calculateDiscountRate(promocode, mStrPromoCode);
                    break;
                case "Free Delivery":
                    // Set before the recalculation so that a later tax-and-payment reply also
                    // keeps the fee at 0.
                    mPromoFreeDeliveryApplied = true;
                    promoCodeAppliedDialog(Constants.DialogFragmentConstants.ACTION_PROMOCODE, responseModel.getSuccessMessage(), false);
                    SharedPreferenceUtils.setString(getActivity(), "deducedAmountPromocode", promocode.getAmount());
                    SharedPreferenceUtils.setString(getActivity(), "promoCode", mStrPromoCode);
                    // With the fee zeroed before the recalculation, CalculateDeliveryFee hides the
                    // fee row.
                    mDeliveryFee = 0;
                    calculateTaxPrice();
                    break;
                case "Free Article":
                    // The amount and code are still saved, but no total is recalculated for this
                    // type.
                    promoCodeAppliedDialog(Constants.DialogFragmentConstants.ACTION_PROMOCODE, "You 've earned " + promocode.getArticle() + " with this order!!", false);
                    SharedPreferenceUtils.setString(getActivity(), "deducedAmountPromocode", promocode.getAmount());
                    SharedPreferenceUtils.setString(getActivity(), "promoCode", mStrPromoCode);
                    break;
            }
        }
    }

}
