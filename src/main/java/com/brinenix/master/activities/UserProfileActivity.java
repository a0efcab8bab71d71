/*
 * Hosts the user profile screens in one container. The profile view is opened from the launching
 * intent, and the edit-details screen is opened when action is called with the edit type. Each
 * screen replaces the previous one and is pushed on the back stack. Back and Up both hide the soft
 * keyboard first, then either step back or close the activity. The action bar methods let hosted
 * fragments hide, show or retitle the toolbar.
 */
package com.brinenix.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brinenix.master.R;
import com.brinenix.master.fragments.UserPersonalDetailsFragment;
import com.brinenix.master.fragments.UserProfileFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;

public class UserProfileActivity extends AppCompatActivity implements FragmentInterface {

    private Toolbar mToolBar;
    private String TAG = UserProfileActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setUpToolBar();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
    }

    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarGeneral);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Up is shown from the start; fragments can turn it off through showHomeButton.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Only the name fragmentUserProfile opens a screen, with the whole extras bundle as
            // its arguments. Any other value, or no extras, leaves the container empty, and back
            // then finishes at zero entries.
            String fragmentName = bundle.getString("fragmentName", "");
            if (fragmentName.equals("fragmentUserProfile")) {
                action(Constants.FragmentInterfaceConstants.ACTION_USER_PROFILE, bundle);
            }
        }
    }

    @Override
    public void action(int actionType, Bundle intent) {
        // Unknown action types are ignored. checkBundle never requests edit-profile, so that
        // screen opens only through a direct call to this method.
        switch (actionType) {
            case Constants.FragmentInterfaceConstants.ACTION_USER_PROFILE:
                showUserProfileScreen(intent);
                break;

            case Constants.FragmentInterfaceConstants.ACTION_USER_EDIT_PROFILE:
                showUserEditProfileScreen(intent);
                break;
        }
    }

    /**
     * Showing User Profile Screen
     *
     * @param intent
     */
    private void showUserProfileScreen(Bundle intent) {
        Fragment profileFragment = new UserProfileFragment();
        profileFragment.setArguments(intent);
        addFragment(profileFragment, UserProfileFragment.TAG);
    }

    /**
     * showing User Editing Profile Screen
     *
     * @param intent
     */
    private void showUserEditProfileScreen(Bundle intent) {
        Fragment userPersonalDetailsFragment = new UserPersonalDetailsFragment();
        userPersonalDetailsFragment.setArguments(intent);
        addFragment(userPersonalDetailsFragment, UserPersonalDetailsFragment.TAG);
    }

    /**
     * The first screen is also pushed on the back stack, which is why backButtonPressed finishes
     * when one entry remains, or none when no screen was opened.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.general_fragment_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showActionBar(boolean status) {
        if (getSupportActionBar() != null) {
            if (status) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void showHomeButton(boolean status) {
        if (getSupportActionBar() != null) {
            if (status) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            // Setting a title also shows the bar, undoing an earlier showActionBar(false).
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    private void backButtonPressed() {
        // The keyboard is closed before either branch, so both popping and finishing leave with it
        // hidden.
        CommonFuctions.hideSoftKeyboard(UserProfileActivity.this);
        // At one entry, popping would leave an empty container, so the activity finishes instead.
        // For example, profile then edit is two entries: back from edit returns to profile, and a
        // second back closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through backButtonPressed, so it also hides the keyboard and follows the
                // same finish-or-pop rule. Other items go to the superclass.
                backButtonPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
