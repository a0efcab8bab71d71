/*
 * Shows one screen that either edits the user's profile or changes the password, chosen by the
 * "change_password" flag in the fragment arguments, and saves it from a Save menu item.
 * onViewCreated reads the arguments, binds the views and radio listeners, then fills the fields
 * from the passed UserProfile. Save checks the required fields in order, builds a param model and
 * hands it to CustomLoader with a string tag. The shared loadListener branches on that tag: on
 * success it hides the keyboard and pops the back stack, otherwise it shows the server's error
 * text in a DialogSelectionFragment. mGender and mIsMarried carry the radio choices as "1"/"0"
 * strings from the listeners to the edit request.
 */
package com.brinenix.master.fragments;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.dialogfragments.DialogSelectionFragment;
import com.brinenix.master.interfaces.DialogSelectionInterface;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.ChangePasswordParamModel;
import com.brinenix.master.model.param.RegistrationParamModel;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.UserProfile;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.Calendar;

/**
 * Passes itself as the DialogSelectionInterface callback to every alert it opens; both button
 * callbacks are empty, so the alerts only inform.
 */
public class UserPersonalDetailsFragment extends Fragment implements View.OnClickListener, DialogSelectionInterface {
    public static final String TAG = UserPersonalDetailsFragment.class.getSimpleName();

    //region fields
    private FragmentInterface mFragmentInterface;

    //region view variables
    private ScrollView scrollView;
    /**
     * Compared against the height of its root view in scrollListener to guess whether the soft
     * keyboard is open.
     */
    private View activeRootView;
    private TextInputEditText metFirstName;
    private TextInputEditText metLastName;
    private TextInputEditText metEmail;
    private TextInputEditText metMobile;
    private TextInputEditText metDob;
    private RadioGroup mRadioGroupSex;
    private RadioButton mRadioButtonMale;
    private RadioButton mRadioButtonFemale;
    private RadioGroup mRadioGroupMarried;
    private RadioButton mRadioButtonYes;
    private RadioButton mRadioButtonNo;
    private LinearLayout mllUserDetails;
    private LinearLayout mllUserPassword;
    private TextInputEditText metCurrentPassword;
    private TextInputEditText metNewPassword;
    private TextInputEditText metConfirmPassword;
    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBar;
    /**
     * Set in onCreateOptionsMenu so the Save title can be restyled.
     */
    MenuItem menuItem;
    //endregion

    //region variable
    UserProfile userProfile;
    /**
     * Stays false when there are no arguments, which selects profile mode; it decides both which
     * section is visible and which validation Save runs.
     */
    boolean isPasswordChange;
    //endregion
    //endregion

    //region Gender and marital status values
    private String mGender = "1";
    /**
     * These defaults reach the edit request unchanged only if no radio button is ever checked;
     * when a profile is present, populateDetails checks one button in each group, which fires the
     * group listeners and overwrites both values.
     */
    private String mIsMarried = "0";
    //endregion

    //region loadlistener
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        // Holds the most recent response for whichever request finished last, since both requests
        // share this listener.
        ResponseModel rm;

        @Override
        public void onSuccess(Object response, String tag) {
            // A response can arrive after the fragment has left its activity; getActivity() and
            // getFragmentManager() would then be null, so all UI work is skipped.
            if (!isAdded()) {
                return;
            }
            rm = (ResponseModel) response;
            mProgressBar.setVisibility(View.GONE);
            // These tags must match the strings passed to loadTask in callChangePasswordApi and
            // callEditProfileApi, or the response is ignored apart from hiding the progress bar.
            if (tag.equals("changePassword")) {
                if (CommonFuctions.isSuccess(rm)) {
                    CommonFuctions.hideSoftKeyboard(getActivity());
                    // Popping the back stack leaves this screen and returns to the one that opened
                    // it.
                    getFragmentManager().popBackStack();

                } else {
                    // When rm is null no alert appears; the user only sees the progress bar
                    // vanish.
                    if (rm != null) {
                        showAlertBox(rm.getErrorMessage());
                    }
                }
            } else if (tag.equals("editProfile")) {
                if (CommonFuctions.isSuccess(rm)) {
                    // update name in sharedpreference
                    SharedPreferenceUtils.setString(getActivity(), "firstName",
                            metFirstName.getText().toString());
                    CommonFuctions.hideSoftKeyboard(getActivity());
                    getFragmentManager().popBackStack();

                } else {
                    if (rm != null) {
                        showAlertBox(rm.getErrorMessage());
                    }
                }
            }
        }

        // Any transport error shows one generic message from string resources rather than the
        // error detail.
        @Override
        public void onError(VolleyError ex, String tag) {
            if (!isAdded()) {
                return;
            }
            showAlertBox(getString(R.string.error_view_general_error));
            mProgressBar.setVisibility(View.GONE);
        }

        // Hides the progress bar only; no message is shown and no isAdded check guards it.
        @Override
        public void onResponseError(Exception e) {
            mProgressBar.setVisibility(View.GONE);
        }
    };
    //endregion

    //region init fragment
    public UserPersonalDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_personal_details, container, false);
    }

    /**
     * Order matters: checkBundle must set userProfile and isPasswordChange before populateDetails
     * uses them, initView must bind fields before the others touch them, and initListener must run
     * before populateDetails so the programmatic radio checks update mGender and mIsMarried.
     * mFragmentInterface is already set because onAttach runs earlier.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mFragmentInterface.setActionBarTitle("Profile");
        checkBundle();
        initView(view);
        initListener();
        populateDetails(userProfile);

    }

    /**
     * The host activity must implement FragmentInterface, otherwise this cast throws
     * ClassCastException on attach.
     */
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
    //endregion

    //region Check bundle
    private void checkBundle() {
        // Without arguments userProfile stays null and isPasswordChange false, giving profile mode
        // with empty fields.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userProfile = (UserProfile) bundle.getSerializable("userProfile");
            // Bundle.getBoolean returns false when the key is missing.
            isPasswordChange = bundle.getBoolean("change_password");
        }
    }
    //endregion

    //region initialize View
    private void initView(View view) {
        metFirstName = (TextInputEditText) view.findViewById(R.id.et_first_name);
        metLastName = (TextInputEditText) view.findViewById(R.id.et_last_name);
        metEmail = (TextInputEditText) view.findViewById(R.id.et_user_email);
        metMobile = (TextInputEditText) view.findViewById(R.id.et_user_mobile);
        metDob = (TextInputEditText) view.findViewById(R.id.et_user_dob);
        // gender radio button
        mRadioGroupSex = (RadioGroup) view.findViewById(R.id.radio_group_sex);
        mRadioButtonMale = (RadioButton) view.findViewById(R.id.radio_male);
        mRadioButtonFemale = (RadioButton) view.findViewById(R.id.radio_female);
        // is married
        mRadioGroupMarried = (RadioGroup) view.findViewById(R.id.radio_group_married);
        mRadioButtonYes = (RadioButton) view.findViewById(R.id.radio_yes);
        mRadioButtonNo = (RadioButton) view.findViewById(R.id.radio_no);
        // scroll view for showing edit text when keyboard visible
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        mllUserDetails = (LinearLayout) view.findViewById(R.id.ll_user_details);
        mllUserPassword = (LinearLayout) view.findViewById(R.id.ll_user_password_details);
        metCurrentPassword = (TextInputEditText) view.findViewById(R.id.et_current_password);
        metNewPassword = (TextInputEditText) view.findViewById(R.id.et_new_password);
        metConfirmPassword = (TextInputEditText) view.findViewById(R.id.et_confirm_password);
        activeRootView = view.findViewById(R.id.ll_main);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_user_details);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }
    //endregion

    //region init listener
    private void initListener() {
        metDob.setOnClickListener(this);
        // Any checked id other than radio_male, including -1 after a cleared check, is stored as
        // "0".
        mRadioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_male) {
                    mGender = "1";
                } else {
                    mGender = "0";
                }
            }
        });
        mRadioGroupMarried.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_yes) {
                    mIsMarried = "1";
                } else {
                    mIsMarried = "0";
                }
            }
        });
    }
    //endregion

    //region populate
    private void populateDetails(UserProfile userProfile) {
        // visible the password and details view according to boolean
        if (isPasswordChange) {
            // Exactly one section is visible, so Save's validation must match the section shown.
            mllUserPassword.setVisibility(View.VISIBLE);
            mllUserDetails.setVisibility(View.GONE);
        } else {
            mllUserPassword.setVisibility(View.GONE);
            mllUserDetails.setVisibility(View.VISIBLE);
        }

        // A null profile leaves every field empty and the radio values at their defaults.
        if (userProfile != null) {
            metEmail.setText(userProfile.getEmail());
            metMobile.setText(userProfile.getMobile());
            metFirstName.setText(userProfile.getFirstName());
            metLastName.setText(userProfile.getLastName());
            metDob.setText(userProfile.getDateOfBirth());
            // Only the exact string "1" selects male or married; any other value selects the other
            // button.
            if (userProfile.getGender().equals("1")) {
                mRadioButtonMale.setChecked(true);
            } else {
                mRadioButtonFemale.setChecked(true);

            }
            if (userProfile.getIsMarried().equals("1")) {
                mRadioButtonYes.setChecked(true);
            } else {
                mRadioButtonNo.setChecked(true);
            }

        }

    }
    //endregion

    //region scroll listener
    private void scrollListener() {
        // Registers a layout listener that runs on every layout pass of activeRootView and is
        // never removed. Example: a root height of 1920 px and an active height of 1200 px give a
        // difference of 720 px; if 200 dp converts to 600 px at that density, the check passes and
        // the scroll view animates to y = 500.
        try {
            activeRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int heightDiff = activeRootView.getRootView().getHeight() - activeRootView.getHeight();
                    if (heightDiff > CommonFuctions.dpToPx(getActivity(), 200.0F)) { // if more than 200 dp, it's probably a keyboard...
                        // ValueAnimator exists only from API 11 (Honeycomb), so older devices fall
                        // back to smoothScrollTo with a target of 200 instead of 500.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Animates from the current scroll position to a fixed 500 px over 500
                            // ms, applying each frame with scrollTo.
                            ValueAnimator anim = ValueAnimator.ofInt(scrollView.getScrollY(), 500);
                            anim.setDuration(500);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int scrollValue = (int) animation.getAnimatedValue();
                                    scrollView.scrollTo(0, scrollValue);
                                }
                            });
                            anim.start();
                        } else {
                            scrollView.smoothScrollTo(0, 200);
                        }
                    }


                }
            });
        } catch (NullPointerException e) {

        }
    }
    //endregion

    //region on Click
    @Override
    public void onClick(View v) {
        // Only metDob is registered with this listener. The picker opens on today's date, not on
        // the date already in the field.
        if (v == metDob) {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // DatePicker months are 0-based, so one is added. Picking 5 March 2001
                            // arrives as month 2 and is written as "5/3/2001", with no zero
                            // padding.
                            metDob.setText(dayOfMonth + "/"
                                    + (monthOfYear + 1) + "/" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }
    //endregion

    //region Save Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title is replaced with a SpannableString carrying a white ForegroundColorSpan over
        // its whole length, so Save shows in white whatever the menu theme would use.
        inflater.inflate(R.menu.save_menu, menu);
        menuItem = menu.findItem(R.id.save);
        SpannableString s = new SpannableString("Save");
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        menuItem.setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order, and the first failure shows its alert and sends nothing. The
        // password comparison uses exact String.equals, so case and spaces must match.
        if (item.getItemId() == R.id.save) {
            if (isPasswordChange) {
                if (metNewPassword.getText().toString().length() == 0) {
                    showAlertBox("Please enter your password");
                } else if (metConfirmPassword.getText().toString().length() == 0) {
                    showAlertBox("Please confirm your password");
                } else if (!metNewPassword.getText().toString().equals(metConfirmPassword.getText().toString())) {
                    showAlertBox("Password doesn't match");
                } else {
                    callChangePasswordApi();
                }

            } else {
                // Last name and date of birth may be empty; only first name, email and mobile are
                // required.
                if (metFirstName.getText().toString().length() == 0) {
                    showAlertBox("Please enter your name");

                } else if (metEmail.getText().toString().length() == 0) {
                    showAlertBox("Please enter your email");

                } else if (metMobile.getText().toString().length() == 0) {
                    showAlertBox("Please enter your mobile number");
                } else {
                    callEditProfileApi();
                }
            }

        }


        // Returns the superclass result whether or not Save was handled here.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region calling DialogSelectionFragment for Dialog
    public void showAlertBox(String message) {
        // Opens a non-cancelable dialog with an empty title, OK and CANCEL buttons, label 1 and
        // this fragment as callback, tagged "Dialog" on the fragment manager.
        Boolean isCancelable = false;
        final FragmentManager fm = this.getFragmentManager();
        int label = 1;

        DialogSelectionFragment responseDialog = DialogSelectionFragment.newInstance("",
                message, "OK", "CANCEL", isCancelable, this, label);
        responseDialog.show(fm, "Dialog");
    }

    @Override
    public void onPositiveButtonClick(int label) {

    }

    @Override
    public void onNegativeButtonClick(int label) {

    }
    //endregion

    //region call Api
    private void callChangePasswordApi() {
        // The progress bar stays visible until one of the loadListener callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader cl = new CustomLoader();
        ChangePasswordParamModel cpm = new ChangePasswordParamModel();
        // The user id comes from shared preferences under "userId", not from the UserProfile
        // argument.
        cpm.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        cpm.setCurrentPassword(metCurrentPassword.getText().toString());
        // Validation has already ensured the confirm field equals the new password field, so the
        // confirm text carries the new password.
        cpm.setConfirmPassword(metConfirmPassword.getText().toString());
        cl.loadTask(getActivity(), loadListener, "changePassword", cpm);
    }

    private void callEditProfileApi() {
        // Every text field is sent as typed, including empty last name or date of birth, and the
        // gender and marital values come from the radio listeners.
        mProgressBar.setVisibility(View.VISIBLE);
        String userId = SharedPreferenceUtils.getString(getActivity(), "userId");
        RegistrationParamModel rm = new RegistrationParamModel();
        rm.setmFirstName(metFirstName.getText().toString());
        rm.setmLastName(metLastName.getText().toString());
        rm.setmEmail(metEmail.getText().toString());
        rm.setmPhonenumber(metMobile.getText().toString());
        rm.setmDob(metDob.getText().toString());
        rm.setmGender(mGender);
        rm.setmIsMarried(mIsMarried);
        rm.setUserId(userId);
        CustomLoader cl = new CustomLoader();
        cl.loadTask(getActivity(), loadListener, "editProfile",  rm);
    }
    //endregion

}
