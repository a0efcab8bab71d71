/*
 * Shows the static about-us layout and, through the hosting activity's FragmentInterface, turns on
 * the action bar and home button and sets the title. The host is captured in onAttach and cleared
 * in onDetach.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.FragmentInterface;

public class AboutUsFragment extends Fragment {

    public static final String TAG = "AboutUsFragment";
    private FragmentInterface mFragmentInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the host is normally set by now.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("About us");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement FragmentInterface or this cast throws.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mFragmentInterface = null;
    }
}
