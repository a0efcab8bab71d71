/*
 * Shows a splash screen for three seconds and then routes on a saved flag. If shared preferences
 * say a location was already fetched, it opens MainActivity and finishes the current activity;
 * otherwise it asks the host through FragmentInterface to start location detection. The delay is
 * posted from onViewCreated. checkIsLocationFetched reads the flag and falls back to false when
 * reading fails.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinenix.master.R;
import com.brinenix.master.activities.MainActivity;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class SplashFragment extends Fragment {

    public static final String TAG = SplashFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    /**
     * Delay in milliseconds before routing: 3000 gives 3 seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;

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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No null check is needed here because onAttach, which sets the interface, always runs
        // before onCreate.
        mFragmentInterface.showActionBar(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The Handler is created on the main thread, so displayScreens runs there 3 seconds later.
        // It runs even if the fragment has been left by then, and displayScreens catches the
        // NullPointerException that a missing activity or interface would then cause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                displayScreens();
            }
        }, SPLASH_TIME_OUT);
    }

    private void displayScreens() {
        try {
            boolean isLocationFetched = checkIsLocationFetched();
            // When a location is already saved, go straight to MainActivity and finish this
            // activity. Otherwise ask the host for ACTION_DETECT_LOCATION_HOME with no bundle.
            if (isLocationFetched) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
                getActivity().finish();
            } else {
                mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_DETECT_LOCATION_HOME, null);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
    }

    private boolean checkIsLocationFetched() {
        boolean isLocationFetched = false;
        // Any RuntimeException while reading the flag leaves it false, which sends the user to
        // location detection rather than straight into MainActivity.
        try {
            isLocationFetched = SharedPreferenceUtils.getBoolean(getActivity(), "is_location_fetched");
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
        }
        return isLocationFetched;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
