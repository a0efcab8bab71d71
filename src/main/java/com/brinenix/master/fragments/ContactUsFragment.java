/*
 * Displays the store's name, phone number, address and logo from shared preferences in fields that
 * cannot be edited. onViewCreated first binds and locks the fields, then reads the "storeName",
 * "storeCity", "storeArea", "storeMobileNo" and "storeLogo" preferences, then writes those values
 * into the views. The logo is loaded with Glide. The action bar's home button finishes the host
 * activity.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinenix.master.R;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class ContactUsFragment extends Fragment {

    public static final String TAG = ContactUsFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    private TextInputEditText metPhoneNumber, metStoreName, metAddress, metWebsite;
    private ImageView mImageViewStoreLogo;
    private String mStrStoreMobileNo, mStrStoreName, mStrStoreLogo, mStrStoreArea, mStrStoreCity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so the interface is normally set and the action bar is titled
        // "Contact Us".
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Contact Us");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // init must run before displayStoreDetails, because that method writes into the views
        // bound here, and checkPreferences must fill the strings before they are displayed.
        init(view);
        checkPreferences();
        displayStoreDetails();

    }

    private void init(View view) {

        metStoreName = (TextInputEditText) view.findViewById(R.id.et_store_name);
        mImageViewStoreLogo = (ImageView) view.findViewById(R.id.iv_store_logo);
        metPhoneNumber = (TextInputEditText) view.findViewById(R.id.et_phone_no);
        metAddress = (TextInputEditText) view.findViewById(R.id.et_address);
        metWebsite = (TextInputEditText) view.findViewById(R.id.et_website);
        // Disable fields
        metStoreName.setFocusable(false);
        metStoreName.setClickable(false);
        metPhoneNumber.setFocusable(false);
        metPhoneNumber.setClickable(false);
        metAddress.setFocusable(false);
        metAddress.setClickable(false);
        metWebsite.setFocusable(false);
        metWebsite.setClickable(false);

    }

    private void checkPreferences() {
        // fetching from shared preferences
        mStrStoreName = SharedPreferenceUtils.getString(getActivity(), "storeName");
        mStrStoreCity = SharedPreferenceUtils.getString(getActivity(), "storeCity");
        mStrStoreArea = SharedPreferenceUtils.getString(getActivity(), "storeArea");
        mStrStoreMobileNo = SharedPreferenceUtils.getString(getActivity(), "storeMobileNo");
        mStrStoreLogo = SharedPreferenceUtils.getString(getActivity(), "storeLogo");

    }

    private void displayStoreDetails() {

        metStoreName.setText(mStrStoreName);
        metPhoneNumber.setText(mStrStoreMobileNo);
        // The address is the area and city joined by a comma; for example, area "Central" and city
        // "Springfield" give "Central,Springfield".
        metAddress.setText(mStrStoreArea + "," + mStrStoreCity);

        // asBitmap decodes the logo as a still bitmap, and the placeholder drawable is shown while
        // it loads.
        Glide.with(getActivity()).load(mStrStoreLogo).asBitmap()
                .placeholder(R.drawable.restaurant_demo)
                .into(mImageViewStoreLogo);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the host activity. Other items go to the default handling, and its
                // result is returned.
                getActivity().finish();
                break;
            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }
        return isSuccess;
    }


}
