/*
 * Lets the user choose how to pay for the cart. It fetches the store's payment options through
 * CustomLoader, filters them by the pickup or dine-in flag kept in shared preferences, and lists
 * them in a RecyclerView. Picking an option saves its title under "paymentType" and asks for
 * confirmation; for pickup and dine-in the single matching option triggers that dialog by itself.
 * Confirming sends types 2 and 5 to Razorpay Checkout for the amount stored as "totalAmount", and
 * types 1 and 4 to the host ShoppingCartActivity's prepareJson. The host must implement
 * FragmentInterface, which drives the action bar.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.adapter.PaymentOptionsAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.PaymentOptionsListener;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.GetPaymentOptionParamModel;
import com.brinenix.master.model.response.PaymentOption;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.razorpay.Checkout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsFragment extends Fragment implements PaymentOptionsListener {

    public static final String TAG = PaymentOptionsFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach, so it is null only while the fragment is detached;
     * callers test for null before using it.
     */
    private FragmentInterface mFragmentInterface;
    /**
     * Backs the adapter and is indexed directly by the positions passed to onPaymentCardClick, so
     * it must not be reordered after the adapter is set.
     */
    private ArrayList<PaymentOption> mArrayListPaymentOptions;
    private TextView mTextViewPayableAmount;
    private RecyclerView mRecyclerViewPaymentOption;
    private LinearLayoutManager mLinearLayoutManager;
    private DatabaseHelper mDatabaseHelper;
    private PaymentOptionsAdapter mPaymentOptionsAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Title of the last chosen option, also written to the "paymentType" preference.
     */
    private String mStrTitle;
    /**
     * Filled by performTotalPrice and later used by performRazorPayment as the charge amount.
     */
    private double mTotalPrice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the interface is normally already set here; onResume
        // repeats the call to restore the bar when returning to this screen.
        setToolbar();
    }

    private void setToolbar() {
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Payment Options");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_options, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Must run first: the request below shows mProgressDialog and the load callback appends to
        // the list created here.
        initObjects();
        checkBundle();
        performGetPaymentOptionsAPI();
        // The load callback calls setPaymentOptionsAdapter, which needs the RecyclerView found
        // here.
        initView(view);
        initListener();
        // Needs initView first because it writes into mTextViewPayableAmount.
        performTotalPrice();
    }

    @Override
    public void onResume() {
        setToolbar();
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentInterface.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    private void performGetPaymentOptionsAPI() {
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.show();
        GetPaymentOptionParamModel getPaymentOptionParamModel = new GetPaymentOptionParamModel();
        // The store id comes from shared preferences under "storeId"; the "paymentOptions" tag is
        // matched again in the callback to recognise this response.
        getPaymentOptionParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        CustomLoader customLoaderPayment = new CustomLoader();
        customLoaderPayment.loadTask(getActivity(), loadListener, "paymentOptions", getPaymentOptionParamModel);
    }

    private void initObjects() {
        mArrayListPaymentOptions = new ArrayList<>();
        mArrayListPaymentOptions.clear();
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
    }

    private void performTotalPrice() {
        // Parses the stored string, so a value that is not a number makes parseDouble throw and
        // stops the view setup.
        mTotalPrice = Double.parseDouble(SharedPreferenceUtils.getString(getActivity(), "totalAmount"));
        // Shows the currency symbol resource, a space, then Double.toString of the total; for
        // example, 250.0 is shown as the symbol followed by "250.0".
        mTextViewPayableAmount.setText(getString(R.string.rupees_symbol) + " " + Double.toString(mTotalPrice));
    }

    private void initView(View view) {
        mTextViewPayableAmount = (TextView) view.findViewById(R.id.textViewPayableAmount);
        mRecyclerViewPaymentOption = (RecyclerView) view.findViewById(R.id.recyclerViewPayment);
        mRecyclerViewPaymentOption.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewPaymentOption.setLayoutManager(mLinearLayoutManager);
    }

    private void initListener() {

    }

    /**
     * Receives the result of the request started in performGetPaymentOptionsAPI, and each outcome
     * dismisses the progress dialog.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel ;
        @Override
        public void onSuccess(Object response, String tag) {
            // Stops once the fragment is no longer attached, since getActivity and the views would
            // not be usable then.
            if (!isAdded())
                return;

             responseModel = (ResponseModel) response;
            // A tag other than "paymentOptions", or a response that CommonFuctions does not count
            // as success, falls through to the error toast.
            if (tag.equals("paymentOptions")  && CommonFuctions.isSuccess(responseModel)) {

                mProgressDialog.dismiss();

                // Pickup keeps the first option titled "Will Pickup from Store", ignoring case.
                // Dine-in keeps the first "Cash on Delivery". Without a match nothing is chosen
                // and the list stays empty.
                if (SharedPreferenceUtils.getBoolean(getActivity(), "selectedPickUp")) {

                    if (responseModel.getResult().getPaymentOptions()!=null && responseModel.getResult().getPaymentOptions().size()>0) {
                        for (int i = 0; i<responseModel.getResult().getPaymentOptions().size();i++) {
                            if (responseModel.getResult().getPaymentOptions().get(i).getTitle().equalsIgnoreCase("Will Pickup from Store")) {
                                mArrayListPaymentOptions.
                                        add(responseModel.getResult().getPaymentOptions().get(i));
                                break;
                            }
                        }
                    }
                    // With exactly one match, the confirmation dialog opens at once using that
                    // option's type, without waiting for a tap.
                    if (mArrayListPaymentOptions.size() > 0) {
                        mStrTitle = mArrayListPaymentOptions.get(0).getTitle();
                        SharedPreferenceUtils.setString(getActivity(), "paymentType", mStrTitle);
                        orderConfirmDialog(mArrayListPaymentOptions.get(0).getType());
                    }
                } else if(SharedPreferenceUtils.getBoolean(getActivity(), "selectedDineIn")){
                    if (responseModel.getResult().getPaymentOptions()!=null && responseModel.getResult().getPaymentOptions().size()>0) {
                        for (int i = 0; i<responseModel.getResult().getPaymentOptions().size();i++) {
                            if (responseModel.getResult().getPaymentOptions().get(i).getTitle().equalsIgnoreCase("Cash on Delivery")) {
                                mArrayListPaymentOptions.
                                        add(responseModel.getResult().getPaymentOptions().get(i));
                                break;
                            }
                        }
                    }
                    if (mArrayListPaymentOptions.size() > 0) {
                        mStrTitle = mArrayListPaymentOptions.get(0).getTitle();
                        SharedPreferenceUtils.setString(getActivity(), "paymentType", mStrTitle);
                        orderConfirmDialog(mArrayListPaymentOptions.get(0).getType());
                    }
                } else {
                    // Neither flag set: every option the server returned is listed unfiltered.
                    mArrayListPaymentOptions.addAll(responseModel.getResult().getPaymentOptions());
                }

                // Runs for all three branches, so pickup and dine-in also show their single
                // matched option, or an empty list if none matched.
                setPaymentOptionsAdapter(mArrayListPaymentOptions);
            } else {
                mProgressDialog.dismiss();
                // Shows the server's error message; the empty-string prefix turns a null message
                // into the text "null" instead of failing.
                Toast.makeText(getActivity(), "" + responseModel.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // Network and parsing failures only close the progress dialog and show the user nothing.
        @Override
        public void onError(VolleyError error, String tag) {
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception exception) {
            mProgressDialog.dismiss();
        }
    };

    private void setPaymentOptionsAdapter(ArrayList<PaymentOption> arrayListPaymentOptions) {
        // Passes this fragment as the listener, so taps on a card come back to onPaymentCardClick
        // with that card's position.
        mPaymentOptionsAdapter = new PaymentOptionsAdapter(getActivity(), arrayListPaymentOptions, this);
        mRecyclerViewPaymentOption.setAdapter(mPaymentOptionsAdapter);
        mRecyclerViewPaymentOption.setItemAnimator(new DefaultItemAnimator());
    }

    private void checkBundle() {
        getArguments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the previous fragment instead of closing the activity.
                getFragmentManager().popBackStack();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPaymentCardClick(int position) {
        mStrTitle = mArrayListPaymentOptions.get(position).getTitle();
        // The title is saved before the type check, so even an unsupported option overwrites
        // "paymentType".
        SharedPreferenceUtils.setString(getActivity(), "paymentType", mStrTitle);
        // Only types 1, 2, 4 and 5 lead to ordering; any other type just shows its title in a
        // toast.
        if(mArrayListPaymentOptions.get(position).getType() == 1 || mArrayListPaymentOptions.get(position).getType() == 2  || mArrayListPaymentOptions.get(position).getType() == 5 || mArrayListPaymentOptions.get(position).getType() == 4){
            orderConfirmDialog(mArrayListPaymentOptions.get(position).getType());
        }else {
            Toast.makeText(getActivity(),""+mArrayListPaymentOptions.get(position).getTitle(),Toast.LENGTH_SHORT).show();
        }
    }

    private void performRazorPayment() {
        mProgressDialog.setMessage("Please Wait");
        mProgressDialog.show();
        /*A reference to Activity*/
        final FragmentActivity activity = getActivity();

        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();
        // Converts to currency subunits. For example, 250.5 becomes 25050.5 and Math.round gives
        // 25050, held here as the double 25050.0.
        double amount = Math.round(mTotalPrice*100);
        try {
            // The public key is read from shared preferences under "razorPayPublicKey".
            checkout.setPublicKey(SharedPreferenceUtils.getString(getActivity(), "razorPayPublicKey"));

            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", getString(R.string.app_name));
            options.put("currency", "INR");
            // Double.toString makes this "25050.0" for the example above, and the value is sent as
            // a string.
            options.put("amount", Double.toString(amount));//pass amount in currency subunits
            JSONObject preFill = new JSONObject();
            // Prefills the checkout form with the email and phone saved under "emailId" and
            // "phoneNumber".
            preFill.put("email", SharedPreferenceUtils.getString(getActivity(),"emailId"));
            preFill.put("contact", SharedPreferenceUtils.getString(getActivity(),"phoneNumber"));
            options.put("prefill", preFill);
            checkout.open(activity, options);
            // The dialog is closed right after open returns.
            mProgressDialog.cancel();
        } catch (Exception e) {
            // Any failure while building the options or opening checkout closes the dialog and
            // shows the exception message.
            mProgressDialog.cancel();
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void orderConfirmDialog( final int paymentTypeId) {
        // Not cancellable by back or an outside touch, so the user must pick OK or Cancel; Cancel
        // only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Order Confirmation")
                .setMessage("Do you want to place this order!")
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel,null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Types 2 and 5 go to Razorpay and types 1 and 4 to prepareJson; any other
                        // type does nothing when OK is pressed.
                        if (paymentTypeId == 2 || paymentTypeId == 5) {
                            //Order with Razorpay
                            performRazorPayment();
                        } else if (paymentTypeId == 1 || paymentTypeId == 4 ) {
                            // The cast requires the host activity to be ShoppingCartActivity; a
                            // JSONException from prepareJson is only logged.
                            try {
                                ((ShoppingCartActivity)getActivity()).prepareJson();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .create();
                alertDialog.show();
    }
}
