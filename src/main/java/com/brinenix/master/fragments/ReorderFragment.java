/*
 * Shows the items of one past order, identified by the "orderID" argument, by sending a
 * "reordersItemDetail" request through CustomLoader and listing the returned items in a
 * RecyclerView via ReorderDetailsAdapter, which is given the DatabaseHelper. A progress bar shows
 * while the request runs. A failed result shows the error view with the no-data type, and an error
 * shows it with the network type. The continue-shopping button opens ShoppingCartActivity at the
 * my-cart screen, and the MenuLoadingActionInterface callbacks do nothing here.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.adapter.ReOrderItemAdapter;
import com.brinenix.master.adapter.ReorderDetailsAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.MenuLoadingActionInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.param.ReorderParamModel;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;
import java.util.List;

public class ReorderFragment extends Fragment implements View.OnClickListener,MenuLoadingActionInterface {

    public static final String TAG = "ReorderFragment";
    private FragmentInterface mFragmentInterface;

    private RecyclerView mRecyclerViewOrderItems;
    private LinearLayoutManager mLinearLayoutManager;
    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBar;
    /**
     * Backing list handed to the adapter. It is cleared and refilled on each successful load
     * rather than replaced.
     */
    public List<Item> mArrayListOrderItems;
    private DatabaseHelper mDatabaseHelper;
    private ReorderDetailsAdapter reorderDetailsAdapter;
    private ReOrderItemAdapter reOrderItemAdapter;
    private Button btnContinueShopping;
    private String mOrderID;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if (mFragmentInterface != null) {

            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_reorder, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        mFragmentInterface.setActionBarTitle("Reorder");
        // initObjects must run before the request so the list exists when the reply arrives.
        // checkBundle must run first so mOrderID is set before callReorderApi sends it.
        initObjects();
        checkBundle();
        initView(view);
        callReorderApi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is only created after the first successful load. The first onResume
        // therefore does not repeat the request onViewCreated just made, while later resumes, such
        // as returning from the cart, fetch the items again.
        if (reorderDetailsAdapter != null) {
            callReorderApi();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: a host that does not implement FragmentInterface causes a
        // ClassCastException here.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    private void initView(View view) {
        mRecyclerViewOrderItems = (RecyclerView) view.findViewById(R.id.recyclerView_order_items);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_reorder);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btnContinueShopping = (Button) view.findViewById(R.id.button_shopping);
        mRecyclerViewOrderItems.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewOrderItems.setLayoutManager(mLinearLayoutManager);
        btnContinueShopping.setOnClickListener(this);
    }

    private void checkBundle() {
        Bundle mBundle = getArguments();
        if(mBundle != null){
            // Stays null when arguments or the key are missing, and is sent to the server as is.
            mOrderID = mBundle.getString("orderID");
        }
    }

    private void initObjects() {
        mArrayListOrderItems = new ArrayList<>();
        mDatabaseHelper = new DatabaseHelper(getActivity());
    }



    //Loader
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object result, String method) {
            responseModel = (ResponseModel) result;
            if (method.equals("reordersItemDetail")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                    mProgressBar.setVisibility(View.GONE);
                    // A success with no result or no reorder details hides the progress bar but
                    // leaves the list and the error view unchanged.
                    if(responseModel.getResult() != null && responseModel.getResult().getReOrderDetails() !=null){
                        // The list is cleared before adding so that a reload from onResume does
                        // not append duplicates.
                        mArrayListOrderItems.clear();
                        mArrayListOrderItems.addAll(responseModel.getResult().getReOrderDetails());
                        // A new adapter is created and set on every successful load.
                        setUpRecyclerView();
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }
            }
        }
        @Override
        public void onError(VolleyError error, String method) {
            Log.i("SearchFrag:Error", "" + method);
            // The isAdded check keeps a late error from touching views after the fragment is
            // detached.
            if (!isAdded()) {
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }
        @Override
        public void onResponseError(Exception error) {
            Log.i("SearchFrag:ResErr", "" + error.toString());
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }
    };

    private void callReorderApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();
        ReorderParamModel reorderParamModel = new ReorderParamModel();
        reorderParamModel.setOrderId(mOrderID);
        loader.loadTask(getActivity(), loadListener, "reordersItemDetail",reorderParamModel);
    }



    private void setUpRecyclerView() {
        reorderDetailsAdapter = new ReorderDetailsAdapter(getActivity(), mArrayListOrderItems, mDatabaseHelper);
        mRecyclerViewOrderItems.setAdapter(reorderDetailsAdapter);
    }

    //Click events
    @Override
    public void onClick(View view) {
        // Compares object identity with the button looked up in initView, not view ids.
        if (view == btnContinueShopping) {
            Intent mIntent = new Intent(getActivity(), ShoppingCartActivity.class);
            Bundle mBundle = new Bundle();
            // The "fragmentName" extra tells ShoppingCartActivity which screen to show. This
            // screen is not finished, so back returns here.
            mBundle.putString("fragmentName", "fragmentMyCart");
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }


    /**
     * These MenuLoadingActionInterface callbacks are empty, so card clicks, wish-list actions and
     * contact-us calls have no effect in this fragment.
     */
    @Override
    public void onCardViewClick(Item item) {

    }

    @Override
    public void wishListActions(int actionFlag, Item item, int productStatusPosition) {

    }

    @Override
    public void onContactUsClick(ContactUsParamModel contactUsParamModel) {

    }
}
