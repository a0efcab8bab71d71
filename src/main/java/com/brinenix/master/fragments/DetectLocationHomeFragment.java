/*
 * Offers two ways to set the location: an auto-detect button and a manual text link, shown with
 * the action bar hidden. Either choice stores a "locationDetection" preference,
 * "detectLocationAuto" or "detectLocationManual", and opens GeneralActivity with the extras
 * fragmentName "fragmentLocationFind" and backButtonFlag "false". It then plays the
 * open_next/close_main transition and finishes the current activity. The two paths differ only in
 * the stored preference value.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.activities.GeneralActivity;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.utils.SharedPreferenceUtils;

public class DetectLocationHomeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DetectLocationHomeFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    private Button mBtnAutoDetectLocation;
    private TextView mTextViewManualLocation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so the interface is normally set; both the action bar and its
        // home button are hidden on this screen.
        if(mFragmentInterface != null){
            mFragmentInterface.showActionBar(false);
            mFragmentInterface.showHomeButton(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_detect_home,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initView(view);
        initListener();
    }

    private void initListener() {
        mBtnAutoDetectLocation.setOnClickListener(this);
        mTextViewManualLocation.setOnClickListener(this);
    }

    private void initView(View view) {
        mBtnAutoDetectLocation = (Button) view.findViewById(R.id.btnDetectLocation);
        mTextViewManualLocation = (TextView) view.findViewById(R.id.txtViewSetManualLoc);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDetectLocation:
                autoDetectLocation();
                break;
            case R.id.txtViewSetManualLoc:
                setLocationManually();
                break;
        }
    }

    private void setLocationManually() {
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName",
                "fragmentLocationFind");
        bundle.putString("backButtonFlag","false");
        //Setting the shared preference to manual
        SharedPreferenceUtils.setString(getActivity(),"locationDetection",
                "detectLocationManual");
        intent.putExtras(bundle);
        startActivity(intent);
        // overridePendingTransition is called right after startActivity so the custom animation
        // applies to that launch.
        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
        // Finishing removes this screen from the task, so pressing back on the location screen
        // does not return here.
        getActivity().finish();
    }

    private void autoDetectLocation() {
        Intent intent = new Intent(getActivity(), GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName",
                "fragmentLocationFind");
        bundle.putString("backButtonFlag","false");
        //Setting the shared preference to detect
        SharedPreferenceUtils.setString(getActivity(),"locationDetection",
                "detectLocationAuto");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
        getActivity().finish();
    }
}
