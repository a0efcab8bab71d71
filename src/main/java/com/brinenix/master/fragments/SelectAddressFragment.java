/*
 * Loads the delivery addresses stored for the saved user and area, and lets the user pick one.
 * onViewCreated creates the list, database helper and progress dialog, binds the views, and then
 * calls performGetAddressAPI, which sends a "deliveryAddress" task through CustomLoader.
 * loadListener appends the returned addresses to mArrayListAddress and binds them through
 * setAdapterForAddress. A tap reported through onAddressListClick saves the chosen id in shared
 * preferences and asks the host for payment options. The dialog and views must exist before the
 * request goes out, which fixes the call order in onViewCreated.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.adapter.SelectAddressAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.AddressAdapterListener;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.GetDeliveryAddressParamModel;
import com.brinenix.master.model.response.DeliveryAddress;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;

public class SelectAddressFragment extends Fragment implements AddressAdapterListener{

    public static final String TAG = SelectAddressFragment.class.getSimpleName();
    private RecyclerView mRecyclerViewSelectAddress;
    private ErrorProgressView mErrorProgressView;
    private SelectAddressAdapter mSelectAddressAdapter;
    private FragmentInterface mFragmentInterface;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<DeliveryAddress> mArrayListAddress;
    private DatabaseHelper mDatabaseHelper;
    private ProgressDialog mProgressDialog;
    private String mStrTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set the interface, so the action bar is configured as soon as the
        // fragment is created.
        setToolbar();
    }

    private void setToolbar() {
        if (mFragmentInterface != null){
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Select Address");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View view = null;
        view = inflater.inflate(R.layout.fragment_select_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initObjects();
        checkBundle();
        initCustomLoader();
        initView(view);
        initListener();
        performGetAddressAPI();
    }

    @Override
    public void onResume() {
        // Reapplies the action bar title and home button each time the fragment resumes, for
        // example after returning from a screen that changed them.
        setToolbar();
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment does not inflate the menu itself; it only reveals the add-new-address item
        // in a menu built elsewhere. The method is called at all because setHasOptionsMenu(true)
        // is set in onViewCreated.
        menu.findItem(R.id.menu_add_new_address).setVisible(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

    private void initListener() {
    }
    private void initCustomLoader(){

    }

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String taskId) {
            // Responses can arrive after the fragment has left its activity, when getActivity()
            // and the views are no longer usable, so the callback returns early.
            if (!isAdded()) {
                return;
            }
             responseModel = (ResponseModel) response;
            if (taskId.equals("deliveryAddress")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: " + responseModel.getSuccess());
                    // Appends to the list created in initObjects. That same list object goes to
                    // the adapter and is indexed by onAddressListClick, so adapter positions match
                    // list indexes.
                    mArrayListAddress.addAll(responseModel.getResult().getDeliveryAddress());
                    setAdapterForAddress(mArrayListAddress);
                    mProgressDialog.dismiss();
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }
            }
        }

        @Override
        public void onError(VolleyError error, String taskId) {
            Log.i("AddressFrag:Error",""+taskId);
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception error) {
            Log.i("AddFgmnt:ResponseError",""+error.toString());
            if (!isAdded()) {
                return;
            }
            mProgressDialog.dismiss();

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    /**
     * The dialog is shown and made non-cancelable before any check, so every path must dismiss it:
     * the else branch here, onSuccess, onError and onResponseError.
     */
    private void performGetAddressAPI() {
        mProgressDialog.setMessage("Please Wait");;
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        String strLocationId=SharedPreferenceUtils.getString(getActivity(),"areaId");
        String strUserId=SharedPreferenceUtils.getString(getActivity(),"userId");
        // Both ids must be present; empty strings still pass this check. If either id is missing,
        // the dialog is dismissed and the user is told to choose a location instead.
        if ((strLocationId!=null)&&((strUserId!=null))){
            CustomLoader customLoader=new CustomLoader();
            GetDeliveryAddressParamModel getDeliveryAddressParamModel=new GetDeliveryAddressParamModel();
            getDeliveryAddressParamModel.setLocationId(strLocationId);
            getDeliveryAddressParamModel.setUserId(strUserId);
            customLoader.loadTask(getActivity(),loadListener,"deliveryAddress",getDeliveryAddressParamModel);

        }else {
            mProgressDialog.dismiss();
            Toast.makeText(getActivity(), "Please Select Location", Toast.LENGTH_SHORT).show();
        }
}

        private void  initObjects(){
        mArrayListAddress=new ArrayList<>();
            mArrayListAddress.clear();
            mDatabaseHelper=new DatabaseHelper(getActivity());
            // The dialog is created here so that it exists before performGetAddressAPI shows it
            // later in onViewCreated.
            mProgressDialog=new ProgressDialog(getActivity());
        }

        private void initView (View view){
           mErrorProgressView=view.findViewById(R.id.error_view_select_address);
           mRecyclerViewSelectAddress=view.findViewById(R.id.recyclerViewSelectAddress);
            mRecyclerViewSelectAddress.setHasFixedSize(true);
            mLinearLayoutManager=new LinearLayoutManager(getActivity());
            mRecyclerViewSelectAddress.setLayoutManager(mLinearLayoutManager);
        }

        private void setAdapterForAddress(ArrayList<DeliveryAddress> arrayList){
            // With zero addresses no adapter is attached, and only the no-data error type is set.
            if (arrayList.size() == 0) {
                mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
            } else {
                mSelectAddressAdapter=new SelectAddressAdapter(getActivity(),arrayList,this);
                mRecyclerViewSelectAddress.setAdapter(mSelectAddressAdapter);
                mRecyclerViewSelectAddress.setItemAnimator(new DefaultItemAnimator());
            }
        }
        private void checkBundle(){
        getArguments();
        }

    @Override
    public void onAddressListClick(int pos) {
        // pos comes from the adapter built over this same list, so it indexes the tapped address
        // directly; the saved id is what later screens read.
        String id= mArrayListAddress.get(pos).getId();
        SharedPreferenceUtils.setString(getActivity(),"deliveryAddressId", id);
        goToPaymentOptions();
    }
    private void goToPaymentOptions(){
        Bundle bnd=new Bundle();
        // The chosen address is passed through shared preferences as "deliveryAddressId", not in
        // this bundle; ACTION_PAYMENT_OPTIONS goes to the host.
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_PAYMENT_OPTIONS,bnd);
    }
}
