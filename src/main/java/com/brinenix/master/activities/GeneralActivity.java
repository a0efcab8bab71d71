/*
 * Hosts one screen at a time in a single container below a toolbar, picked by the "fragmentName"
 * extra of the launching intent. On a fresh start, onCreate sets up the toolbar and then calls
 * checkBundle. checkBundle turns the name into an action constant, and action builds the matching
 * fragment, hands it the whole intent bundle as its arguments and places it through addFragment.
 * Every placement becomes a back-stack entry, and both the system back key and the toolbar home
 * arrow unwind those entries through backButtonPressed. As a FragmentInterface, the activity also
 * serves screen, action-bar and home-button requests from callers.
 */
package com.brinenix.master.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.brinenix.master.R;
import com.brinenix.master.fragments.AboutUsFragment;
import com.brinenix.master.fragments.ContactUsFragment;
import com.brinenix.master.fragments.LocationFinderFragment;
import com.brinenix.master.fragments.LoginFragment;
import com.brinenix.master.fragments.PrivacyPolicyFragment;
import com.brinenix.master.fragments.RegistrationFragment;
import com.brinenix.master.fragments.SearchFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;

/*
 * this is the one of the core class for doing fragments transactions
 * like loading the fragments, adding fragments
 * and updating the action bar title if required
 */
public class GeneralActivity extends AppCompatActivity implements FragmentInterface {
    /**
     * Log tag, used when the intent names no known screen.
     */
    private String TAG = GeneralActivity.class.getSimpleName();
    private Toolbar mToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        setUpToolBar();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            checkBundle();
        }
        initView();
    }

    private void initView() {


    }


    /**
     * Must run before any use of getSupportActionBar. The up arrow enabled here is routed to the
     * back logic in onOptionsItemSelected, so it does not navigate to a parent activity.
     */
    private void setUpToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbarGeneral);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Names are matched exactly and case-sensitively. The about screen is the only one spelled
     * with underscores ("fragment_about_us"), and MainActivity sends that spelling. An unknown
     * name only logs, which leaves the container empty, and an intent without extras does nothing.
     */
    private void checkBundle() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // The "" default keeps equals from running on null when the key is absent; a missing
            // key then ends in the "Bundle Error" log.
            String fragmentName = bundle.getString("fragmentName", "");
            if (fragmentName.equals("fragmentRegister")) {
                action(Constants.FragmentInterfaceConstants.ACTION_REGISTER, bundle);
            } else if (fragmentName.equals("fragmentLogin")) {
                action(Constants.FragmentInterfaceConstants.ACTION_LOGIN, bundle);
            } else if (fragmentName.equals("fragmentLocationFind")) {
                action(Constants.FragmentInterfaceConstants.ACTION_LOCATION_FIND, bundle);
            } else if (fragmentName.equals("fragmentSearch")) {
                action(Constants.FragmentInterfaceConstants.ACTION_SEARCH, bundle);
            }else if (fragmentName.equals("fragmentPrivacyPolicy")) {
                action(Constants.FragmentInterfaceConstants.ACTION_PRIVACY_POLICY, bundle);
            }else if (fragmentName.equals("fragmentContactUs")) {
                action(Constants.FragmentInterfaceConstants.ACTION_CONTACT_US, bundle);
            }else if (fragmentName.equals("fragment_about_us")) {
                action(Constants.FragmentInterfaceConstants.ACTION_ABOUT_US, bundle);
            } else {
                Log.e(TAG, "Bundle Error");
            }
        }
    }

    /**
     * A type without a case is ignored. The bundle goes to the fragment unchanged, so it also sees
     * "fragmentName" and any extra the caller added, such as "backButtonFlag" or
     * "isFragmentAboutUs" from MainActivity.
     */
    @Override
    public void action(int type, Bundle bundle) {
        switch (type) {
            case Constants.FragmentInterfaceConstants.ACTION_LOGIN:
                showLoginScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_REGISTER:
                showRegisterScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_LOCATION_FIND:
                showLocationFindScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_SEARCH:
                showSearchScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_PRIVACY_POLICY:
                showPrivacyPolicyScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_CONTACT_US:
                showContactUsScreen(bundle);
                break;
            case Constants.FragmentInterfaceConstants.ACTION_ABOUT_US:
                showAboutUs(bundle);
                break;
        }
    }

    /**
     * Each show method follows the same three steps: create a fresh fragment, attach the bundle as
     * its arguments, and place it under that fragment's TAG, so repeating an action stacks a new
     * instance.
     */
    private void showSearchScreen(Bundle bundle) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        addFragment(searchFragment, SearchFragment.TAG);

    }

    private void showPrivacyPolicyScreen(Bundle bundle) {
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        privacyPolicyFragment.setArguments(bundle);
        addFragment(privacyPolicyFragment, PrivacyPolicyFragment.TAG);

    }

    private void showContactUsScreen(Bundle bundle) {
        ContactUsFragment contactUsFragment = new ContactUsFragment();
        contactUsFragment.setArguments(bundle);
        addFragment(contactUsFragment, ContactUsFragment.TAG);
    }
    private void showAboutUs(Bundle bundle) {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        aboutUsFragment.setArguments(bundle);
        addFragment(aboutUsFragment, AboutUsFragment.TAG);
    }

    private void showLocationFindScreen(Bundle bundle) {
        LocationFinderFragment locationFinderFragment = new LocationFinderFragment();
        locationFinderFragment.setArguments(bundle);
        addFragment(locationFinderFragment, LocationFinderFragment.TAG);
    }


    private void showLoginScreen(Bundle bundle) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        addFragment(loginFragment, LoginFragment.TAG);
    }

    private void showRegisterScreen(Bundle bundle) {
        RegistrationFragment registrationFragment = new RegistrationFragment();
        registrationFragment.setArguments(bundle);
        addFragment(registrationFragment, RegistrationFragment.TAG);
    }

    /**
     * The action bar is null-checked because a theme without one would return null here.
     */
    @Override
    public void showActionBar(boolean show) {
        if (getSupportActionBar() != null) {
            if (show)
                getSupportActionBar().show();
            else
                getSupportActionBar().hide();
        }
    }

    @Override
    public void showHomeButton(boolean show) {
        if (getSupportActionBar() != null) {
            if (show)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            else
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Showing the bar before setting the title means a title request also undoes an earlier
     * showActionBar(false).
     */
    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(title);
        }
    }


    /**
     * Replace keeps exactly one fragment in the container, and the back-stack entry lets a pop
     * bring back the screen it replaced. For example, login followed by register gives two
     * entries, and one back press returns to login.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.general_fragment_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(tag);

        // Only the registration screen gets a fade for enter, exit and both pop directions. The
        // other screens keep the standard open transition set above.
        if (tag != null && tag.equals(RegistrationFragment.TAG)) {
            transaction.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_in,
                    android.R.anim.fade_in,
                    android.R.anim.fade_in);
        }
        // This commits even after the activity has saved its state, instead of throwing. The cost
        // is that the change can be lost if the activity is later recreated from that saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    /**
     * Each screen opened here is one back-stack entry. When only the first one is left, popping it
     * would leave the container empty, so the activity finishes instead, as it does when no screen
     * was opened.
     */
    private void backButtonPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The home arrow goes through the same back logic, so with two screens stacked it pops one
     * before it finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backButtonPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
