/*
 * Shows the signed-in user's past orders in a list. Once the view exists, it requests "myOrders"
 * through CustomLoader, using a seller-id constant plus the store and user ids from shared
 * preferences. The listener then hides the progress bar and shows either the order rows, an
 * empty-orders text, or an error view. Row clicks come back from MyOrdersAdapter through the
 * MyOrderActionInterface methods. Each of these puts the chosen order, its tracking data or its id
 * into a Bundle and passes it to the host activity through FragmentInterface.action. The host must
 * implement FragmentInterface, because onAttach casts the context to it.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.adapter.MyOrdersAdapter;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.MyOrderActionInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.MyOrdersParamModel;
import com.brinenix.master.model.response.MyOrder;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;

/**
 * @Class : MyOrderFragment
 * @description : Display the list of orders of this app.
 */
public class MyOrderFragment extends Fragment implements MyOrderActionInterface {

    /**
     * Log tag used when a successful response arrives.
     */
    public static final String TAG = MyOrderFragment.class.getSimpleName();
    /**
     * Orders behind the adapter; the positions passed to the click callbacks are indexes into this
     * list.
     */
    private ArrayList<MyOrder> mArrayMyOrderList;
    private RecyclerView mRecyclerViewMyOrders;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Host activity as FragmentInterface; set in onAttach and cleared in onDetach.
     */
    private FragmentInterface mFragmentInterface;
    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBar;
    private TextView mTextViewEmptyOrders;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the Fragment lifecycle, so in normal use this is
        // already set.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mFragmentInterface.setActionBarTitle("My Orders");
        // initObjects and initView must run before callMyOrdersApi, which shows mProgressBar and
        // whose reply fills mArrayMyOrderList.
        initObjects();
        checkBundle();
        initView(view);
        callMyOrdersApi();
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

    //initialize views.
    private void initView(View view) {

        mRecyclerViewMyOrders = (RecyclerView) view.findViewById(R.id.recyclerViewMyOrders);
        mTextViewEmptyOrders = (TextView) view.findViewById(R.id.textview_empty_orders);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_myorders);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Tells RecyclerView that its own size does not change when the adapter contents change.
        mRecyclerViewMyOrders.setHasFixedSize(true);

        //RecyclerView Layout
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMyOrders.setLayoutManager(mLinearLayoutManager);
    }

    private void checkBundle() {
        getArguments();
    }

    //initialize object
    private void initObjects() {
        // A new empty list on every onViewCreated, so a recreated view does not append onto orders
        // from an earlier load.
        mArrayMyOrderList = new ArrayList<>();
    }


    /**
     * Request myOrders api call to get list of previous orderlist
     */
    private void callMyOrdersApi() {

        // Stays visible until a listener callback hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();
        MyOrdersParamModel myOrdersParamModel = new MyOrdersParamModel();
        String userId = SharedPreferenceUtils.getString(getActivity(), "userId");
        myOrdersParamModel.setSellerId(Constants.ConstantValues.SELLER_ID);
        myOrdersParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        myOrdersParamModel.setUserId(userId);
        // The "myOrders" tag is what onSuccess checks to route this reply; the result arrives
        // later through loadListener.
        loader.loadTask(getActivity(), loadListener, "myOrders", myOrdersParamModel);
    }


    /**
     * Get the response of myOrders api call
     * 1: myOrders
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        ResponseModel responseModel;

        @Override
        public void onSuccess(Object object, String tag) {
            // Cast before the tag check, so every reply to this listener is treated as a
            // ResponseModel.
            responseModel = (ResponseModel) object;
            if (tag.equals("myOrders")) {
                // Three outcomes: success with an order list, success with no result or list
                // (no-data error view), or failure (also no-data).
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                    mProgressBar.setVisibility(View.GONE);
                    if (responseModel.getResult() != null && responseModel.getResult().getMyOrders() != null) {

                        mErrorProgressView.setVisibility(View.GONE);
                        mRecyclerViewMyOrders.setVisibility(View.VISIBLE);
                        // Appends to the list; for example, 3 returned orders give size 3, and the
                        // adapter is attached.
                        mArrayMyOrderList.addAll(responseModel.getResult().getMyOrders());
                        // A returned but empty list gives size 0, so the empty-orders text
                        // replaces the rows instead of the error view.
                        if (mArrayMyOrderList != null && mArrayMyOrderList.size() > 0) {
                            mRecyclerViewMyOrders.setVisibility(View.VISIBLE);
                            mTextViewEmptyOrders.setVisibility(View.GONE);
                            // Builds a new adapter over the same list each time.
                            setUpRecyclerView();
                        } else {
                            mRecyclerViewMyOrders.setVisibility(View.GONE);
                            mTextViewEmptyOrders.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // Reached when the result or its order list is null, as distinct from an
                        // empty list.
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                        mRecyclerViewMyOrders.setVisibility(View.GONE);
                    }

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }
            }

        }

        @Override
        public void onError(VolleyError volleyError, String tag) {
            Log.i("SearchFrag:Error", "" + tag);
            // Skips the view updates once the fragment is no longer added to its activity.
            if (!isAdded()) return;
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }

        @Override
        public void onResponseError(Exception e) {
            Log.i("SearchFrag:ResErr", "" + e.toString());
        }
    };

    //set up adapter
    private void setUpRecyclerView() {
        // Passes this as MyOrderActionInterface, so row clicks return here with an index into
        // mArrayMyOrderList.
        MyOrdersAdapter mMyOrdersAdapter = new MyOrdersAdapter(mArrayMyOrderList, getActivity(), this);
        mRecyclerViewMyOrders.setAdapter(mMyOrdersAdapter);
    }

    /**
     * called order history cardview click
     */
    @Override
    public void OnCardViewViewClick(int position) {
        // A negative position such as -1 is ignored.
        if (position >= 0) {
            Bundle bundle = new Bundle();
            // The whole MyOrder goes under "myOrderItems", so MyOrder must be Serializable for
            // putSerializable to accept it.
            bundle.putSerializable("myOrderItems", mArrayMyOrderList.get(position));
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_MY_ORDERS_DETAILS, bundle);

        }
    }

    /**
     * called track your order click
     */
    @Override
    public void onTrackOrderClick(int position) {
        if (position >= 0) {
            Bundle bundle = new Bundle();
            // Only the order's tracking data goes under "trackOrderItems", not the full order.
            bundle.putSerializable("trackOrderItems", mArrayMyOrderList.get(position).getTrackOrder());
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_TRACK_ORDER, bundle);
        }
    }

    @Override
    public void onReOrderClick(int position) {
        if (position >= 0) {
            Bundle bundle = new Bundle();
            // Only the order id string goes under "orderID" for the reorder action.
            bundle.putString("orderID", mArrayMyOrderList.get(position).getOrderId());
            mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_REORDER, bundle);
        }

    }
}
