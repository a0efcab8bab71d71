/*
 * Fetches the signed-in user's profile from the server and shows it read-only, with an edit icon
 * that opens a popup for editing the profile or changing the password. onViewCreated binds the
 * views, makes every field non-focusable, disables the icon, then sends a "userProfile" request
 * with the user id from shared preferences. On success loadListener stores the returned profile in
 * userProfile, fills the fields and re-enables the icon; on failure it hides the content and shows
 * ErrorProgressView. The popup passes the stored profile and a change_password flag to the host
 * through FragmentInterface.action.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.MyOrdersParamModel;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.UserProfile;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

public class UserProfileFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = UserProfileFragment.class.getSimpleName();

    //region fields
    private FragmentInterface mFragmentInterface;

    //region variable
    UserProfile userProfile;
    //endregion

    //region view variables
    private TextView mtvUserName;
    private TextInputEditText metFirstName;
    private TextInputEditText metLastName;
    private TextInputEditText metGender;
    private TextInputEditText metEmail;
    private TextInputEditText metMobile;
    private TextInputEditText metDob;
    private TextInputEditText metMaritalStatus;
    /**
     * Hidden when the profile's date of birth is an empty string.
     */
    private LinearLayout llDob;
    private LinearLayout llMain;
    private LinearLayout llUserDetails;
    /**
     * Left unclickable until a successful response arrives, so the popup cannot open before a load
     * has completed.
     */
    private ImageView ivUserEdit;
    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBar;
    //endregion

    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel rm;

        @Override
        public void onSuccess(Object response, String tag) {
            rm = (ResponseModel) response;
            // Only responses tagged "userProfile", as sent by callFetchUserProfileApi, are
            // handled.
            if (tag.equals("userProfile")) {
                if (CommonFuctions.isSuccess(rm)) {
                    Log.d(TAG, "onSuccess: " + rm.getSuccess());
                    mProgressBar.setVisibility(View.GONE);
                    // The icon is enabled on any successful response, before the result is checked
                    // for a profile.
                    ivUserEdit.setClickable(true);
                    if (rm.getResult() != null && rm.getResult().getUserProfile() != null) {
                        mErrorProgressView.setVisibility(View.GONE);
                        userProfile = rm.getResult().getUserProfile();
                        populateDetails(userProfile);
                    } else {
                        mErrorProgressView.setVisibility(View.VISIBLE);
                        mErrorProgressView.setErrorType(-1);
                    }
                } else {
                    // A failed response hides the whole content area, not just the details, and
                    // shows the error view.
                    mProgressBar.setVisibility(View.GONE);
                    llMain.setVisibility(View.GONE);
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(-1);
                }
            }

        }

        // Transport errors show the network variant of the error view, unlike the -1 type used for
        // server-side failures.
        @Override
        public void onError(VolleyError ex, String tag) {
            mProgressBar.setVisibility(View.GONE);
            llMain.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
            if (!isAdded()) {
                return;
            }


        }

        // Hides the content and sets the error type but leaves the error view's visibility as it
        // was.
        @Override
        public void onResponseError(Exception e) {
            mProgressBar.setVisibility(View.GONE);
            llMain.setVisibility(View.GONE);
            mErrorProgressView.setErrorType(-1);
        }
    };

    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    /**
     * initView must run before initListener, which configures the bound fields, and the request is
     * sent last so every view exists when the response arrives.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mFragmentInterface.setActionBarTitle("Profile");
        initObjects();
        checkBundle();
        initView(view);
        initListener();
        callFetchUserProfileApi();
    }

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

    //region initialize fields
    private void initView(View view) {
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_user_details);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mtvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        metFirstName = (TextInputEditText) view.findViewById(R.id.et_first_name);
        metLastName = (TextInputEditText) view.findViewById(R.id.et_last_name);
        metGender = (TextInputEditText) view.findViewById(R.id.et_gender);
        metEmail = (TextInputEditText) view.findViewById(R.id.et_user_email);
        metMobile = (TextInputEditText) view.findViewById(R.id.et_user_mobile);
        metDob = (TextInputEditText) view.findViewById(R.id.et_user_dob);
        metMaritalStatus = (TextInputEditText) view.findViewById(R.id.et_user_status);
        llUserDetails = (LinearLayout) view.findViewById(R.id.ll_user_details);
        llDob = (LinearLayout) view.findViewById(R.id.ll_dob);
        ivUserEdit = (ImageView) view.findViewById(R.id.iv_edit_profile);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
    }
    //endregion

    private void initObjects() {

    }

    /**
     * The arguments are read but not used; the profile always comes from the network request.
     */
    private void checkBundle() {
        getArguments();
    }

    //region initialize listener
    private void initListener() {
        // Every field is made non-focusable and unclickable, so the screen only displays data;
        // editing happens through the popup.
        ivUserEdit.setOnClickListener(this);
        ivUserEdit.setClickable(false);
        metFirstName.setFocusable(false);
        metFirstName.setClickable(false);
        metLastName.setFocusable(false);
        metLastName.setClickable(false);
        metGender.setFocusable(false);
        metGender.setClickable(false);
        metEmail.setFocusable(false);
        metEmail.setClickable(false);
        metMobile.setFocusable(false);
        metMobile.setClickable(false);
        metDob.setFocusable(false);
        metDob.setClickable(false);
        metMaritalStatus.setFocusable(false);
        metMaritalStatus.setClickable(false);
        metFirstName.setHintTextColor(getResources().getColor(R.color.colorPrimary));
    }
    //endregion

    //region call Apis
    private void callFetchUserProfileApi() {
        // MyOrdersParamModel is used only to carry the user id for this request.
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader cl = new CustomLoader();
        MyOrdersParamModel myOrdersParamModel = new MyOrdersParamModel();
        myOrdersParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        cl.loadTask(getActivity(), loadListener, "userProfile", myOrdersParamModel);
    }
    //endregion

    //region populate details
    private void populateDetails(UserProfile userProfile) {

        llUserDetails.setVisibility(View.VISIBLE);
        // Joins first and last name with one space, so an empty last name leaves a trailing space.
        mtvUserName.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
        metEmail.setText(userProfile.getEmail());
        metMobile.setText(userProfile.getMobile());
        metFirstName.setText(userProfile.getFirstName());
        metLastName.setText(userProfile.getLastName());
        // Only an exact empty string hides the date row; any other text is shown as stored.
        if (userProfile.getDateOfBirth().equals("")) {
            llDob.setVisibility(View.GONE);
        } else {
            llDob.setVisibility(View.VISIBLE);
            metDob.setText(userProfile.getDateOfBirth());
        }
        // Only "1" shows "Male" and "Married"; any other value shows "Female" or "Single".
        if (userProfile.getGender().equals("1")) {
            metGender.setText("Male");
        } else {
            metGender.setText("Female");
        }
        if (userProfile.getIsMarried().equals("1")) {
            metMaritalStatus.setText("Married");
        } else {
            metMaritalStatus.setText("Single");
        }
    }
    //endregion

    //region onClick
    @Override
    public void onClick(View v) {
        if (v == ivUserEdit) {
            showMenu(v);
        }

    }
    //endregion

    //region popoup Menu
    private void showMenu(View v) {
        // Both menu items send the same ACTION_USER_EDIT_PROFILE action with the same profile;
        // only the change_password flag differs, and UserPersonalDetailsFragment reads it to pick
        // its mode. The click listener is set after show(), which works because clicks can only
        // come later.
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.getMenuInflater()
                .inflate(R.menu.user_action_menu, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit_profile) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userProfile", userProfile);
                    bundle.putBoolean("change_password", false);
                    mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_USER_EDIT_PROFILE, bundle);


                } else if (item.getItemId() == R.id.change_password) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userProfile", userProfile);
                    bundle.putBoolean("change_password", true);
                    mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_USER_EDIT_PROFILE, bundle);
                }
                return false;
            }
        });
    }
    //endregion
}
