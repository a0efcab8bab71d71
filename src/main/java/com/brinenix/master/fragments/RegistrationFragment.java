/*
 * Lets a user register by collecting first name, last name, email, phone number and password,
 * checking them, and sending them as a "register" request through CustomLoader. A click on the
 * register button reads the form, validates the fields in a fixed order, and builds a
 * RegistrationParamModel only if every check passes. The reply goes to a listener built once in
 * onViewCreated. On success it saves the returned user's id, first name, email and mobile to
 * shared preferences with a logged-in flag, then leaves for an activity chosen by the
 * "navigationFrom" argument. A progress dialog stays up while the request runs, and the host
 * activity must implement FragmentInterface or onAttach throws.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.RegistrationParamModel;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class RegistrationFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "RegistrationFragment";
    /**
     * Host activity, cast in onAttach and cleared in onDetach, so it is null outside that window.
     */
    private FragmentInterface mFragmentInterface;

    private TextInputLayout mTextInputLayoutFirstName, mTextInputLayoutLastName, mTextInputLayoutEmailid, mTextInputLayoutPhoneNo, mTextInputLayoutPassword;
    private EditText mEditTextFirstName, mEditTextLastName, mEditTextEmailid, mEditTextPhoneNo, mEditTextPassword;
    private Button mButtonRegister;
    private ProgressDialog mProgressDialog;
    private CustomLoader.LoadListener loadListener;
    /**
     * Filled from the form on each click in getUserData. After a successful registration, first
     * name, email and phone are overwritten with the values the server returned.
     */
    private String mStrFirstName, mStrLastName, mStrEmailId, mStrPhoneNumber, mStrPassword;

    private String mStrUserId;
    /**
     * The fragment arguments and the "navigationFrom" value read from them. mFrom stays null when
     * there are no arguments or no such key.
     */
    private Bundle mBundle;
    private String mFrom;



    @Override
    public void onCreate(Bundle saveInstance){
        super.onCreate(saveInstance);
        // onAttach runs before onCreate, so the interface is normally set here. The null check
        // only skips the action bar setup if it is not.
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle("Registration");
            mFragmentInterface.showActionBar(true);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initListener, because the click listener goes on the button it
        // looks up. serverResponse builds loadListener in the same main-thread call, so the
        // listener exists before any click can start a request.
        initValues();
        initView(view);
        checkBundle();
        initListener();
        serverResponse();
    }

    private void serverResponse() {

        loadListener = new CustomLoader.LoadListener() {
            ResponseModel responseModel;

            @Override
            public void onSuccess(Object result, String method) {
                // A reply can arrive after the fragment is detached. getActivity() would then be
                // null, so the handler returns before touching the dialog, preferences or intents.
                if (!isAdded()) {
                    return;
                }
                responseModel = (ResponseModel) result;

                // Only replies tagged "register" are handled. Any other method tag leaves the
                // dialog showing.
                if (method.equals("register")) {

                    if (CommonFuctions.isSuccess(responseModel)) {

                        Log.d(TAG, "onSuccess: " + responseModel.getSuccess());

                        mStrUserId = responseModel.getResult().getUser().getUserId();
                        mStrFirstName = responseModel.getResult().getUser().getFirstName();
                        mStrEmailId = responseModel.getResult().getUser().getEmail();
                        mStrPhoneNumber = responseModel.getResult().getUser().getMobile();

                        // Saved under the keys "emailId", "phoneNumber", "userId" and "firstName",
                        // plus is_user_logged_in set to true, before navigating away.
                        SharedPreferenceUtils.setString(getActivity(), "emailId", mStrEmailId);
                        SharedPreferenceUtils.setString(getActivity(), "phoneNumber", mStrPhoneNumber);
                        SharedPreferenceUtils.setString(getActivity(), "userId", mStrUserId);
                        SharedPreferenceUtils.setString(getActivity(), "firstName", mStrFirstName);
                        SharedPreferenceUtils.setBoolean(getActivity(), "is_user_logged_in", true);

                        // Dismissed before startActivity and finish. The dialog belongs to the
                        // activity being finished.
                        mProgressDialog.dismiss();
                        // Route by origin: null or "fromHome" opens MainActivity, "fromPayment"
                        // opens the cart at fragmentSelectAddress, and "fromMyCart" opens the cart
                        // summary. Any other value, such as "fromX", starts nothing and leaves
                        // this screen open with the user already saved as logged in.
                        if(mFrom == null || mFrom.equals("fromHome")){
                            Intent mIntentMainActivity = new Intent(getActivity(), MainActivity.class);
                            startActivity(mIntentMainActivity);
                            getActivity().finish();
                        }else if(mFrom.equals("fromPayment")){
                            // This local mBundle exists only inside this branch and shadows the
                            // field of the same name.
                            Bundle mBundle = new Bundle();
                            mBundle.putString("fragmentName", "fragmentSelectAddress");
                            mBundle.putString("navigationFrom", "fragmentRegister");
                            Intent mIntent = new Intent(getActivity(), ShoppingCartActivity.class);
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                            getActivity().finish();
                        }else if(mFrom.equals("fromMyCart")){
                            Bundle bundle = new Bundle();
                            bundle.putString("fragmentName", "fragmentCartSummary");
                            // Here mBundle is the arguments field, not the local of the previous
                            // branch. It is non-null because mFrom could only be read from it, and
                            // the cart items it holds are passed on unchanged.
                            bundle.putSerializable("myCartItems", mBundle.getSerializable("myCartItems"));
                            Intent mIntent = new Intent(getActivity(), ShoppingCartActivity.class);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            getActivity().finish();
                        }


                    } else {
                        mProgressDialog.dismiss();
                        // On a failed result the server's error message is shown and the user
                        // stays on the form to retry.
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(VolleyError error, String method) {

                // Logs the method tag before the isAdded check, so the log appears even when the
                // fragment is gone.
                Log.i("LoginFragment:Error", "" + method);
                if (!isAdded()) {
                    return;
                }
                // A network error only dismisses the dialog. No message is shown, and the form
                // keeps its input for another try.
                mProgressDialog.dismiss();
            }

            @Override
            public void onResponseError(Exception error) {
                if (!isAdded()) {
                    return;
                }
                mProgressDialog.dismiss();
            }
        };

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so that later calls through mFragmentInterface have a host to
        // talk to.
        if (context instanceof FragmentInterface) {
            mFragmentInterface = (FragmentInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Fragmentinterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    private void initListener() {
        mButtonRegister.setOnClickListener(this);
    }

    private void checkBundle() {
        // getArguments() can be null, for example when the fragment was created without arguments.
        // mFrom then stays null, and success routes to MainActivity.
        mBundle = getArguments();
        if(mBundle != null){
            mFrom = mBundle.getString("navigationFrom");
        }
    }


    private void initValues() {

    }

    private void initView(View view) {


        mEditTextFirstName = (EditText) view.findViewById(R.id.editTextFirstName);
        mEditTextLastName = (EditText) view.findViewById(R.id.editTextLastName);
        mEditTextEmailid = (EditText) view.findViewById(R.id.editTextEmailid);
        mEditTextPhoneNo = (EditText) view.findViewById(R.id.editTextPhoneNo);
        mEditTextPassword = (EditText) view.findViewById(R.id.editTextPassword);


        mTextInputLayoutFirstName = (TextInputLayout) view.findViewById(R.id.firstnameWrapper);
        mTextInputLayoutLastName = (TextInputLayout) view.findViewById(R.id.lastNameWrapper);
        mTextInputLayoutEmailid = (TextInputLayout) view.findViewById(R.id.emailidWrapper);
        mTextInputLayoutPhoneNo = (TextInputLayout) view.findViewById(R.id.phoneNumbWrapper);
        mTextInputLayoutPassword = (TextInputLayout) view.findViewById(R.id.phoneNumbWrapper);
        mButtonRegister = (Button) view.findViewById(R.id.btnRegister);


        // Created once per view and reused for every register click. It is shown in
        // RegistrationApiCall and dismissed by the listener.
        mProgressDialog = new ProgressDialog(getActivity());

    }


    @Override
    public void onClick(View v) {

        // Only the register button is wired to this listener, so other ids fall through without
        // action.
        switch (v.getId()) {

            case R.id.btnRegister:
                getValues();
                break;
        }
    }

    private void getValues() {
        // A null result means validation failed and a Snackbar has already been shown, so no
        // request is sent.
        RegistrationParamModel registrationParamModel = getUserData();
        if (registrationParamModel != null)
            RegistrationApiCall(registrationParamModel);
    }

    private void RegistrationApiCall(RegistrationParamModel registrationParamModel) {

        // Shown before the request starts. The matching dismiss happens in loadListener when the
        // reply comes back.
        mProgressDialog.show();
        CustomLoader loader = new CustomLoader();
        // The "register" tag is what onSuccess compares against to recognise this reply.
        loader.loadTask(getActivity(), loadListener, "register", registrationParamModel);

    }

    private RegistrationParamModel getUserData() {

        RegistrationParamModel registrationParamModel = null;

        // Text is taken as typed, without trimming. A first name of "  " is not empty and reaches
        // the isAlpha check.
        mStrFirstName = mEditTextFirstName.getText().toString();
        mStrLastName = mEditTextLastName.getText().toString();
        mStrEmailId = mEditTextEmailid.getText().toString();
        mStrPhoneNumber = mEditTextPhoneNo.getText().toString();
        mStrPassword = mEditTextPassword.getText().toString();

        if (inputValidation(mStrFirstName, mStrLastName, mStrEmailId, mStrPhoneNumber, mStrPassword)) {
            registrationParamModel = getPostParameters(mStrFirstName, mStrLastName, mStrEmailId, mStrPhoneNumber, mStrPassword);
        }

        return registrationParamModel;
    }

    /**
     * The parameters shadow the fields of the same names. The method only copies its arguments
     * into a new model.
     */
    private RegistrationParamModel getPostParameters(String mStrFirstName, String mStrLastName, String mStrEmailId, String mStrPhoneNumber, String mStrPassword) {
        RegistrationParamModel registrationParamModel = new RegistrationParamModel();

        registrationParamModel.setmFirstName(mStrFirstName);
        registrationParamModel.setmLastName(mStrLastName);
        registrationParamModel.setmEmail(mStrEmailId);
        registrationParamModel.setmPhonenumber(mStrPhoneNumber);
        registrationParamModel.setmPassword(mStrPassword);
        return registrationParamModel;
    }

    /**
     * Stops at the first failing check, so each attempt shows exactly one Snackbar and focuses one
     * field. The order is first name, last name, email, password, phone. For example, an empty
     * last name combined with a malformed email reports only the last name.
     */
    private boolean inputValidation(String mStrUserName, String mStrLastName, String mStrEmailId, String mStrPhoneNumber, String mStrPassword) {
        //Validation
        if (mStrUserName == null || mStrUserName.isEmpty()) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        }
        if (!CommonFuctions.isAlpha(mStrUserName)) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        }
        // This check fails when isCharacterLimitationExceded returns false, and it reuses the same
        // error_alphabets text as the letters check.
        if (!CommonFuctions.isCharacterLimitationExceded(mStrUserName)) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextFirstName);
            return false;
        }
        if (mStrLastName == null || mStrLastName.isEmpty()) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return false;
        }
        if (!CommonFuctions.isAlpha(mStrLastName)) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return false;
        }
        if (!CommonFuctions.isCharacterLimitationExceded(mStrLastName)) {

            Snackbar.make(mTextInputLayoutFirstName, getString(R.string.error_alphabets), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextLastName);
            return false;
        }

        if (mStrEmailId == null || mStrEmailId.isEmpty()) {
            Snackbar.make(mTextInputLayoutEmailid, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextEmailid);
            return false;
        }
        if (!CommonFuctions.isValidEmail(mStrEmailId)) {
            Snackbar.make(mTextInputLayoutEmailid, getString(R.string.error_view_general_error), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextEmailid);
            return false;
        }
        // The password is only checked for being non-empty. It is checked before the phone number
        // even though the phone field comes first in the form.
        if (mStrPassword == null || mStrPassword.isEmpty()) {
            Snackbar.make(mTextInputLayoutPassword, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPassword);
            return false;
        }
        if (mStrPhoneNumber == null || mStrPhoneNumber.isEmpty()) {
            Snackbar.make(mTextInputLayoutPhoneNo, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPhoneNo);
            return false;
        }
        if (!CommonFuctions.isValidMobile(mStrPhoneNumber)) {
            Snackbar.make(mTextInputLayoutPhoneNo, getString(R.string.error_valid_mobile), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPhoneNo);
            return false;
        }


        return true;
    }


    private void requestFocus(EditText view) {
        view.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is consumed by returning true, with no other action. All other items go to
        // the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:

                return true;
        }

        return super.onOptionsItemSelected(item);

    }



}
