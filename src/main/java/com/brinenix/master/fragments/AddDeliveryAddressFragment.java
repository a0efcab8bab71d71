/*
 * Collects a new delivery address from a form, checks that each field is filled, and posts it
 * through CustomLoader under the tag "saveDeliveryAddress". When the view is created it builds the
 * progress dialog and reads the stored city, area, name, phone, area id and user id preferences.
 * It then binds the form and prefills name, phone, location and city when all four of those
 * preferences exist. Pressing save runs getUserData, which returns a SaveAddressParamModel only if
 * inputValidation passes; addDeliveryAddress then shows the dialog and starts the request. The
 * listener closes the dialog on each outcome and pops this fragment off the back stack after a
 * successful save.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.SaveAddressParamModel;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

public class AddDeliveryAddressFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AddDeliveryAddressFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    private EditText mEditTxtAddressLine1, mEditTxtAddressLine2, mEditTxtAddressCity, mEditTxtPhone, mEditTxtZipCode
            ,mEditTxtAddressLocation,mEditTxtFullName,mEditTxtAddressTitle;
    private TextInputLayout mTextInputLayoutAddressTitle;
    private Button mBtnSaveAddress;
    /**
     * Read once in checkPreferences. The city value also gates validation, and the area id is
     * copied into every request, so these must be loaded before save is pressed.
     */
    private String mStrCityPref,mStrLocationPref,mStrNamePref,mStrPhoneNumberPref,mStrLocationIdPref;
    /**
     * Form values captured again by getUserData on each save press. mStrUserIdPref, despite
     * sitting here, is filled from preferences in checkPreferences and sent as the user id.
     */
    private String mStrAddressLine1, mStrAddressLine2, mStrPhoneNumber,mStrAddressTitle,mStrName,mStrUserIdPref
            ,mStrZipCode,mStrCity;
    private DatabaseHelper mDatabaseHelper;
    private LinearLayoutManager mLinearLayoutManager;
    private ErrorProgressView mErrorProgressView;
    private ProgressDialog mProgressDialog;

    // Loader interface to handle call back of loader
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Reassigned at the start of each onSuccess call before it is read.
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object o, String notifyTag) {
            // Callbacks can arrive after the fragment is detached, when getActivity would return
            // null; returning early keeps the dialog and activity untouched then.
            if (!isAdded()) return;
            responseModel = (ResponseModel) o;
            // Only responses carrying the tag that addDeliveryAddress passes are handled; any
            // other tag leaves the dialog showing.
            if (notifyTag.equals("saveDeliveryAddress")) {
                // On success the dialog is dismissed and the back stack popped, returning to the
                // previous screen. Otherwise the server's error message is shown and the form
                // stays open for another try.
                if (CommonFuctions.isSuccess(responseModel)) {
                    Log.d(TAG, "onSuccess: "+responseModel.getSuccess());
                    Toast.makeText(getActivity(), "Address Added", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(VolleyError volleyError, String notifyTag) {
            // Logged before the isAdded check, so failures are recorded even when the fragment is
            // gone.
            Log.i("AddressFrag:Error", "" + notifyTag);
            if (!isAdded()) return;
            // Only the dialog is closed, with no message to the user, so the form can be submitted
            // again.
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponseError(Exception error) {
            Log.i("AddFgmnt:ResponseError", "" + error.toString());
            if (!isAdded()) return;
            mProgressDialog.dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mFragmentInterface is normally set by now; the null
        // check in setToolbar skips the action bar setup when it is not.
        setToolbar();
    }

    private void setToolbar() {
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Add New Address");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_delivery_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters. initObjects creates the dialog that the listener dismisses,
        // checkPreferences must fill the preference fields before initView reads them for prefill,
        // and initView must bind the save button before initListener attaches to it.
        initObjects();
        checkBundle();
        checkPreferences();
        initView(view);
        initListener();
    }

    private void checkPreferences() {
        // Each lookup may return null when the key was never stored; initView and inputValidation
        // check for that.
        mStrCityPref = SharedPreferenceUtils.getString(getActivity(),"selectedLocationCity");
        mStrLocationPref = SharedPreferenceUtils.getString(getActivity(),"selectedLocationArea");
        mStrNamePref = SharedPreferenceUtils.getString(getActivity(),"firstName");
        mStrPhoneNumberPref = SharedPreferenceUtils.getString(getActivity(),"phoneNumber");
        mStrLocationIdPref = SharedPreferenceUtils.getString(getActivity(),"areaId");
        mStrUserIdPref = SharedPreferenceUtils.getString(getActivity(),"userId");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException on attach.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mFragmentInterface = null;
    }

    private void initObjects() {
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
    }

    private void initListener() {
        mBtnSaveAddress.setOnClickListener(this);
    }

    private void initView(View view) {
        mEditTxtAddressTitle = (EditText)view.findViewById(R.id.editTextAddressTitle);
        mEditTxtFullName = (EditText)view.findViewById(R.id.editTextFullName);
        mEditTxtAddressLine1 = (EditText) view.findViewById(R.id.editTextAddressLine1);
        mEditTxtAddressLine2 = (EditText) view.findViewById(R.id.editTextAddressLine2);
        mEditTxtAddressCity = (EditText) view.findViewById(R.id.editTextCity);
        mEditTxtAddressLocation = (EditText) view.findViewById(R.id.editTextLocation);
        mEditTxtPhone = (EditText) view.findViewById(R.id.editTextPhoneNo);
        mEditTxtZipCode = (EditText) view.findViewById(R.id.editTextZip);
        mTextInputLayoutAddressTitle = (TextInputLayout) view.findViewById(R.id.AddressTitleWrapper);
        mBtnSaveAddress = (Button) view.findViewById(R.id.btnSaveAddress);
        // Prefill happens only when all four preferences are non-null; if any is null, none of the
        // fields is filled. Example: a stored name and phone with no selected area leaves all four
        // fields blank.
        if (!(mStrPhoneNumberPref==null)&&!(mStrNamePref==null)&&!(mStrLocationPref==null)&&!(mStrCityPref==null)) {
            mEditTxtFullName.setText(mStrNamePref);
            mEditTxtPhone.setText(mStrPhoneNumberPref);
            mEditTxtAddressLocation.setText(mStrLocationPref);
            mEditTxtAddressCity.setText(mStrCityPref);
        }

    }

    private void checkBundle() {
        Bundle bundleData = getArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveAddress:
                getValuesForAddress();
                break;
        }
    }

    private void getValuesForAddress() {
        // Null means validation failed and a Snackbar has already been shown, so no request is
        // sent.
        SaveAddressParamModel saveAddressParamModel = getUserData();
        if (saveAddressParamModel != null)
            addDeliveryAddress(saveAddressParamModel);
    }

    private void addDeliveryAddress(SaveAddressParamModel saveAddressParamModel) {
        // The dialog is dismissed only by the listener's onSuccess, onError or onResponseError
        // callbacks.
        mProgressDialog.show();
        CustomLoader customLoader = new CustomLoader();
        customLoader.loadTask(getActivity(),loadListener,"saveDeliveryAddress",saveAddressParamModel);
    }

    private SaveAddressParamModel getUserData() {
        // The city and location fields are not read here. The location goes out as the stored area
        // id, and the city check uses the stored city preference.
        mStrAddressTitle = mEditTxtAddressTitle.getText().toString();
        mStrName = mEditTxtFullName.getText().toString();
        mStrAddressLine1 = mEditTxtAddressLine1.getText().toString();
        mStrAddressLine2 = mEditTxtAddressLine2.getText().toString();
        mStrPhoneNumber = mEditTxtPhone.getText().toString();
        mStrZipCode = mEditTxtZipCode.getText().toString();
        if (inputValidation(mStrAddressTitle,mStrName,mStrAddressLine1,mStrAddressLine2
                 ,mStrPhoneNumber,mStrZipCode)) {
            return getPostParameters(mStrAddressTitle,mStrName,mStrAddressLine1,mStrAddressLine2
                    ,mStrPhoneNumber,mStrZipCode);
        }
        return null;
    }

    /**
     * Method to return {@link SaveAddressParamModel} of all the values
     *
     * @param addressTitle title of the address
     * @return {@link SaveAddressParamModel}
     */
    private SaveAddressParamModel getPostParameters(String addressTitle, String fullName, String address1
            , String address2, String telephoneNumber, String zipCode) {
        // Location id and user id come from the preference fields rather than the form, so they
        // carry whatever checkPreferences read, possibly null.
        SaveAddressParamModel saveAddressParamModel = new SaveAddressParamModel();
        saveAddressParamModel.setmAddressTitle(addressTitle);
        saveAddressParamModel.setmFullName(fullName);
        saveAddressParamModel.setmAddress1(address1);
        saveAddressParamModel.setmAddress2(address2);
        saveAddressParamModel.setmLocationId(mStrLocationIdPref);
        saveAddressParamModel.setmTelephoneNumber(telephoneNumber);
        saveAddressParamModel.setmZipCode(zipCode);
        saveAddressParamModel.setmUserId(mStrUserIdPref);
        saveAddressParamModel.setmAddressId("");
        return saveAddressParamModel;
    }

    /**
     * input validation method to validate user entered values
     *
     * @param addressTitle title of the address
     * @param fullName
     * @param address1 first address line
     * @param address2
     * @param phone phone number
     * @param zipCode zip code
     * @return boolean true : if values are correct
     * false : if values are incorrect
     */

    private boolean inputValidation(String addressTitle, String fullName, String address1, String address2
            ,String phone, String zipCode) {
        if (addressTitle != null && !addressTitle.isEmpty()){
            // Tests the stored city preference rather than the city field; when that preference is
            // null or empty, focus moves to the city field.
            if(mStrCityPref!=null&& !mStrCityPref.isEmpty()) {
                if (fullName != null && !fullName.isEmpty()) {
                    if (address1 != null && !address1.isEmpty()) {
                        if (address2 != null && !address2.isEmpty()) {
                            if (phone != null && !phone.isEmpty()) {
                                if (zipCode != null && !zipCode.isEmpty()) {
                                    return true;
                                } else {
                                    Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                                    requestFocus(mEditTxtZipCode);
                                    return false;
                                }

                            } else {
                                Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                                requestFocus(mEditTxtPhone);
                                return false;
                            }
                        } else {
                            Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                            requestFocus(mEditTxtAddressLine2);
                            return false;
                        }

                    } else {
                        Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                        requestFocus(mEditTxtAddressLine1);
                        return false;
                    }

                } else {
                    Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                    requestFocus(mEditTxtFullName);
                    return false;
                }
            }else {
                Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
                requestFocus(mEditTxtAddressCity);
                return false;
            }
        } else {
            Snackbar.make(mTextInputLayoutAddressTitle, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTxtAddressTitle);
            return false;
        }

    }

    private void requestFocus(EditText editText) {
        editText.requestFocus();
    }
}
