/*
 * Runs the login screen with three paths: username and password, Facebook sign-in, and a
 * forgot-password popup. Each path shows the shared progress dialog and sends a request through a
 * CustomLoader with a tag ("login", "socialLogin" or "forgotPassword"). All three report to one
 * listener, which branches on that tag. After a successful login it stores the user's details in
 * shared preferences. It then opens the next screen according to the "navigationFrom" argument,
 * forwarding the cart items when the caller passed them in.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.brinenix.master.R;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.activities.ShoppingCartActivity;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.ForgotPasswordParamModel;
import com.brinenix.master.model.param.LoginParamModel;
import com.brinenix.master.model.param.SocialLoginParamModel;
import com.brinenix.master.model.response.BrineNixUser;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.WishListItemModel;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Built once in initCustomLoader and shared by every request this fragment sends; the tag
     * passed to loadTask decides which branch of its onSuccess runs.
     */
    private CustomLoader.LoadListener loadListener;
    private TextView mTextViewForgotPassword, mTextViewSignup;
    private String mStrEmailId, mStrFirstName, mStrPassword, mStrPhoneNumber, mStrUserId;
    private EditText mEditTextUsername, mEditTextPassword, popUpEtEmail;
    private TextInputLayout mTextInputLayoutUsername, mTextInputLayoutPassword;
    private Button mButtonLogin, popUpBtnReset, popUpBtnCancel;
    private ProgressDialog mProgressDialog;
    private ArrayList<BrineNixUser> mArrayListLogin;
    private String mStrUsername, mFrom;
    /**
     * Filled from the "myCartItems" argument only when navigation came from the cart. It is
     * forwarded to the cart summary after login and to the register screen.
     */
    private ArrayList<CartItemsDatabaseModel> mArraylistCartSummary;
    private FragmentInterface mFragmentInterface;
    private Bundle bundle;
    private CallbackManager callbackManager;
    private LoginButton fbLoginButton;
    /**
     * Stays at its default of a single space unless a Facebook profile supplies the field. These
     * are instance fields, so values from an earlier Facebook login on the same fragment carry
     * over when a later profile lacks them.
     */
    String email=" ";
    String firstName=" ";
    String lastName=" ";
    String name="";

    private LinearLayout llMain;
    PopupWindow popupWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host interface is already set here whenever the
        // fragment is attached to a FragmentInterface host.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Login");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The callback manager is created here, before onViewCreated, because initFacebookLogin
        // registers its callback on it and onActivityResult forwards results to it.
        FacebookSdk.sdkInitialize(getContext());
        callbackManager = CallbackManager.Factory.create();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters: the lists must exist before checkBundle adds cart items to one of them.
        // The views must be found before listeners and the Facebook button are set up. The
        // listener must exist before any click can start a request.
        initObjects();
        checkBundle();
        initView(view);
        initListener();
        initCustomLoader();
        // A failure while setting up the Facebook button is logged and does not stop the rest of
        // the screen from working.
        try {
            initFacebookLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Repeats the action bar setup from onCreate so the title and home button are restored
        // when the fragment comes back into view.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Login");
        }
        super.onResume();
    }

    private void initObjects() {
        mArrayListLogin = new ArrayList<>();
        mArraylistCartSummary = new ArrayList<>();
    }

    private void initCustomLoader() {
        loadListener = new CustomLoader.LoadListener() {
            ResponseModel responseModel;
            WishListItemModel forgotPasswordResponseModel;

            @Override
            public void onSuccess(Object _object, String _tag) {
                // Responses can arrive after the fragment has been detached; without this guard
                // the getActivity() calls below would have no activity to use.
                if (!isAdded()) {
                    return;
                }
                // Plain login and Facebook login share one response shape and handling, so the two
                // differ only in how the request was built.
                if (_tag.equals("login") || _tag.equals("socialLogin")) {
                    responseModel = (ResponseModel) _object;
                    if (CommonFuctions.isSuccess(responseModel)) {
                        Log.d(TAG, "onSuccess: "+responseModel.getSuccess());
                        mStrUserId = responseModel.getResult().getBrineNixUser().getUserId();
                        mStrFirstName = responseModel.getResult().getBrineNixUser().getFirstName();
                        mStrEmailId = responseModel.getResult().getBrineNixUser().getEmail();
                        mStrPhoneNumber = responseModel.getResult().getBrineNixUser().getMobile();
                        // The id, email, name and phone are saved under fixed keys, together with
                        // the logged-in flag, before any navigation. Other screens therefore see
                        // the user as logged in as soon as they start.
                        SharedPreferenceUtils.setString(getActivity(), "userId", mStrUserId);
                        SharedPreferenceUtils.setString(getActivity(), "emailId", mStrEmailId);
                        SharedPreferenceUtils.setString(getActivity(), "firstName", mStrFirstName);
                        SharedPreferenceUtils.setString(getActivity(), "phoneNumber", mStrPhoneNumber);
                        SharedPreferenceUtils.setBoolean(getActivity(), "is_user_logged_in", true);
                        mProgressDialog.dismiss();
                        // A missing origin is treated like "fromHome". For example, with no
                        // arguments, mFrom stays null and the user lands on MainActivity with
                        // activities above it cleared. For an origin other than the three handled
                        // here, the details are saved and the dialog is dismissed, but no screen
                        // is opened.
                        if (mFrom == null || mFrom.equals("fromHome")) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (mFrom.equals("fromPayment")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fragmentName", "fragmentSelectAddress");
                            bundle.putString("navigationFrom", "fragmentLogin");
                            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (mFrom.equals("fromMyCart")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fragmentName", "fragmentCartSummary");
                            bundle.putSerializable("myCartItems", mArraylistCartSummary);
                            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), responseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else if (_tag.equals("forgotPassword")){
                    // The forgot-password request returns a different model from login, so the tag
                    // decides the cast. The server's own success or error message is shown in
                    // either case.
                    forgotPasswordResponseModel= (WishListItemModel) _object;
                    if (forgotPasswordResponseModel!=null){

                        if (forgotPasswordResponseModel.getSuccess().equals(Constants.NetworkConstants.SUCCESS)){
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), forgotPasswordResponseModel.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                        }else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), forgotPasswordResponseModel.getErrorMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }


            }


            @Override
            public void onError(VolleyError _error, String _tag) {
                Log.i("LoginFragment:Error", _tag + "");
                if (!isAdded()) {
                    return;
                }
                // Network failures only close the dialog; no message is shown to the user here.
                mProgressDialog.dismiss();

            }

            @Override
            public void onResponseError(Exception e) {
                mProgressDialog.dismiss();

            }

        };
    }

    private void initView(View view) {
        mEditTextUsername = (EditText) view.findViewById(R.id.editTextUsername);
        mEditTextPassword = (EditText) view.findViewById(R.id.editTextPassword);
        mTextViewSignup = (TextView) view.findViewById(R.id.txtViewSignup);
        llMain = (LinearLayout) view.findViewById(R.id.ly_main);
        mButtonLogin = (Button) view.findViewById(R.id.btnLogin);
        mTextInputLayoutUsername = (TextInputLayout) view.findViewById(R.id.usernameWrapper);
        mTextInputLayoutPassword = (TextInputLayout) view.findViewById(R.id.pswdWrapper);
        // The dialog is bound to the hosting activity and reused by every request: each request
        // shows it and its result dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mTextViewForgotPassword = (TextView) view.findViewById(R.id.tv_forgot_password);
        fbLoginButton = (LoginButton) view.findViewById(R.id.fb_login_button);
        // Binding the button to this fragment makes the Facebook login result come back through
        // this fragment's onActivityResult rather than the activity's.
        fbLoginButton.setFragment(this);
    }

    private void checkBundle() {
        bundle = getArguments();
        if (bundle != null) {
            // "navigationFrom" records which screen opened the login. It later picks the screen to
            // open after success and is handed on to registration.
            mFrom = bundle.getString("navigationFrom");
        }
        if (mFrom != null) {
            if (mFrom.equals("fromMyCart")) {
                // Cart items are read only for the "fromMyCart" origin; a missing list leaves the
                // summary empty rather than failing.
                if (bundle.getSerializable("myCartItems") != null) {
                    mArraylistCartSummary.addAll((ArrayList<CartItemsDatabaseModel>) bundle.getSerializable("myCartItems"));
                }
            }
        }
    }

    private void initListener() {
        mButtonLogin.setOnClickListener(this);
        mTextViewSignup.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);
    }

    private void initFacebookLogin() throws Exception {
        // Only the email permission is requested. The other fields named in the profile request
        // may therefore be absent from the response, which is why each key is checked before it is
        // read.
        fbLoginButton.setReadPermissions(Arrays.asList("email"));

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {

                // After the Facebook login succeeds, a second asynchronous profile request fetches
                // the user's fields. The app's own social login is sent only when that request
                // completes.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.v("LoginActivity", response.toString());


                        // The token is stored even when the profile object is null, in which case
                        // no social login request is sent.
                        SharedPreferenceUtils.setString(getActivity(),"access_token",loginResult.getAccessToken().toString());
                        if (object != null) {
                            try {
                                SocialLoginParamModel socialLoginParamModel = new SocialLoginParamModel();

                                if (object.has("email")) {
                                    email = object.getString("email");
                                }
                                if (object.has("first_name")) {
                                    firstName = object.getString("first_name");
                                }
                                if (object.has("last_name")) {
                                    lastName = object.getString("last_name");
                                }
                                if (object.has("name")) {
                                    name = object.getString("name");
                                }

                                // The Facebook email serves as the username. Login type "1" marks
                                // the request as a Facebook login; only the full name is sent, not
                                // the first and last names.
                                socialLoginParamModel.setUsername(email);
                                socialLoginParamModel.setLoginType("1");
                                socialLoginParamModel.setName(name);

                                socialLoginApiCall(socialLoginParamModel);

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // The comma-separated "fields" parameter lists the profile fields the profile
                // request asks Facebook to return.
                parameters.putString("fields", "id, first_name, last_name, email, name, gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface; otherwise this cast throws a
        // ClassCastException during attach.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a destroyed activity; onCreate and
        // onResume check for null for this reason.
        mFragmentInterface = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the whole hosting activity instead of popping back
            // within it.
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                getValuesForLogin();
                break;
            case R.id.txtViewSignup:
                signUpScreen();
                break;
            case R.id.tv_forgot_password:
                forgotPassword();
                break;
            // The popup's buttons use this same listener. An invalid email leaves the popup open
            // and sends nothing, with no message shown.
            case R.id.btn_reset:
                if (CommonFuctions.isValidEmail(popUpEtEmail.getText().toString())){
                    popupWindow.dismiss();
                    forgotPasswordApiCall(popUpEtEmail.getText().toString());
                }
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    private void forgotPassword() {
        // Each call inflates a new popup and replaces the popup fields. Reset and cancel therefore
        // act on the most recently opened popup.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_forgot_password,null);
        popUpBtnReset=(Button)customView.findViewById(R.id.btn_reset);
        popUpBtnCancel=(Button)customView.findViewById(R.id.btn_cancel);
        popUpEtEmail=(EditText)customView.findViewById(R.id.et_email_id);


        popUpBtnCancel.setOnClickListener(this);
        popUpBtnReset.setOnClickListener(this);

        popupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The popup fills the screen and is anchored to the main layout only to provide a window
        // token for centring.
        popupWindow.showAtLocation(llMain,Gravity.CENTER,0,0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusability is set after showing, then update() applies it. The popup's email field
        // needs focus to receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    private void forgotPasswordApiCall(String strValue) {
        mProgressDialog.show();
        ForgotPasswordParamModel forgotPasswordParamModel = new ForgotPasswordParamModel();
        forgotPasswordParamModel.setEmailId(strValue);
        CustomLoader loader = new CustomLoader();
        loader.loadTask(getActivity(), loadListener, "forgotPassword", forgotPasswordParamModel);
    }

    private void signUpScreen() {
        // The origin and cart items are handed to registration so that flow can finish at the same
        // destination a login would have reached.
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", "fragmentRegister");
        bundle.putString("navigationFrom", mFrom);
        bundle.putSerializable("myCartItems", mArraylistCartSummary);
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_REGISTER, bundle);

    }

    private void getValuesForLogin() {
        // A null result means validation failed and a snackbar has already been shown, so no
        // request is sent.
        LoginParamModel loginParamModel = getUserData();
        if (loginParamModel != null) {
            loginApiCall(loginParamModel);
        }
    }

    private LoginParamModel getUserData() {
        // These are read from the fields unchanged. The trimming in validatePassword applies to
        // its own parameter copy, so the password is sent exactly as typed, surrounding spaces
        // included.
        mStrUsername = mEditTextUsername.getText().toString();
        mStrPassword = mEditTextPassword.getText().toString();
        // The username is checked first, so when both fields are bad only the username error is
        // shown and focused.
        if (!validateUsername(mStrUsername)) {
            return null;
        }
        if (!validatePassword(mStrPassword)) {
            return null;
        }
        LoginParamModel userData = getPostParameters(mStrUsername, mStrPassword);
        return userData;
    }

    private LoginParamModel getPostParameters(String mStrUsername, String mStrPassword) {
        LoginParamModel loginParamModel = new LoginParamModel();
        loginParamModel.setmUserName(mStrUsername);
        loginParamModel.setmPassword(mStrPassword);
        return loginParamModel;
    }

    private boolean validatePassword(String mStrPassword) {
        // Trimming before the checks means a password of only spaces counts as empty. Length is
        // measured after trimming and must be from 5 to 15: "abcd" (4) is rejected, and " hello "
        // trims to "hello" (5) and passes.
        mStrPassword=mStrPassword.trim();
        if (mStrPassword.isEmpty() || mStrPassword == null ) {
            Snackbar.make(mTextInputLayoutPassword, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPassword);
            return false;
        }
        else if (mStrPassword.length() > 15 || mStrPassword.length() < 5) {
            Snackbar.make(mTextInputLayoutPassword, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextPassword);
            return false;
        } else {
            // On success, any error state left on the field and its wrapper is cleared.
            mTextInputLayoutPassword.setErrorEnabled(false);
            mEditTextPassword.setError(null);
        }
        return true;
    }

    private boolean validateUsername(String mStrUsername) {

       if (mStrUsername.isEmpty() || mStrUsername == null) {
            Snackbar.make(mTextInputLayoutUsername, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
            requestFocus(mEditTextUsername);
            return false;
        }else if ( mStrUsername.matches("(?=.*[@#$%^&+=*])")){
           Snackbar.make(mTextInputLayoutUsername, getString(R.string.error_empty_string), Snackbar.LENGTH_SHORT).show();
           requestFocus(mEditTextUsername);
           return false;
       }
        else {
            mTextInputLayoutUsername.setErrorEnabled(false);
            mEditTextUsername.setError(null);
        }
        return true;
    }

    private void requestFocus(View view) {
        view.requestFocus();
    }

    private void loginApiCall(LoginParamModel _postParameters) {
        // The dialog shown here is dismissed by the shared listener on success, failure or
        // response error.
        mProgressDialog.show();
        CustomLoader loader = new CustomLoader();
        loader.loadTask(getActivity(), loadListener, "login", _postParameters);
    }

    private void socialLoginApiCall(SocialLoginParamModel socialLoginParamModel) {
        // Shares the login listener's branch, so a successful Facebook login saves the user and
        // navigates exactly as a password login does.
        mProgressDialog.show();
        CustomLoader loader = new CustomLoader();
        loader.loadTask(getActivity(), loadListener, "socialLogin", socialLoginParamModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the Facebook login activity's result to the callback manager, which invokes the
        // callback registered in initFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
