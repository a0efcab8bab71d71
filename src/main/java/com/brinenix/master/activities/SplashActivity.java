/*
 * Starts crash reporting, sets up the toolbar and shows the splash fragment, then swaps in the
 * detect-location screen when asked through action. Both screens go through addFragment, which
 * replaces the container content and pushes a back-stack entry. onBackPressed reads the entry
 * count to decide between closing the activity and stepping back. The action bar methods let
 * hosted fragments hide, show or retitle the toolbar.
 */
package com.brinenix.master.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.brinenix.master.R;
import com.brinenix.master.fragments.DetectLocationHomeFragment;
import com.brinenix.master.fragments.SplashFragment;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity implements FragmentInterface {

    public static final String TAG = "SplashActivity";

    private Toolbar mToolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        // Crash reporting is started before the toolbar and the first screen are set up.
        Fabric.with(this, new Crashlytics());
        mToolBar = (Toolbar) findViewById(R.id.toolbarMyShopp);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handleSplash();
    }

    private void handleSplash() {
        // No bundle is given; showSplashScreen takes none, so SplashFragment gets no arguments.
        action(Constants.FragmentInterfaceConstants.ACTION_SPLASH, null);
    }

    @Override
    public void action(int actionType, Bundle intent) {
        // Only the splash and detect-location actions are handled; other types are ignored.
        // Detect-location receives the caller's bundle as its arguments.
        switch (actionType) {
            case Constants.FragmentInterfaceConstants.ACTION_SPLASH:
                showSplashScreen();
                break;

            case Constants.FragmentInterfaceConstants.ACTION_DETECT_LOCATION_HOME:
                showDetectLocationHomeScreen(intent);
                break;
        }
    }

    /**
     * Displaying Detect Location Home Screen
     *
     * @param intent
     */
    private void showDetectLocationHomeScreen(Bundle intent) {
        Fragment detectLocationHomeFragment = new DetectLocationHomeFragment();
        detectLocationHomeFragment.setArguments(intent);
        addFragment(detectLocationHomeFragment, DetectLocationHomeFragment.TAG);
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

    /**
     * Displaying Splash Screen
     */
    private void showSplashScreen() {
        Fragment splashFragment = new SplashFragment();
        addFragment(splashFragment, SplashFragment.TAG);
    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The splash screen itself takes the first back-stack entry, so after moving to detect
        // location the count is 2.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed() {
        // Finishes at one or two entries. From detect location (entries: splash, detect location),
        // back closes the activity instead of returning to the splash. With three or more it pops
        // one; with zero it pops an empty stack, which changes nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 2 ||
                getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
