/*
 * Shows order tracking steps that the caller passes in. onViewCreated creates an empty list and
 * replaces it with the "trackOrderItems" serializable from the arguments when arguments exist. It
 * then binds the RecyclerView and attaches a TrackOrderAdapter once, with a fall-down layout
 * animation. Nothing is fetched or refreshed here, so the screen shows only what the arguments
 * carried when the view was created.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.brinenix.master.R;
import com.brinenix.master.adapter.TrackOrderAdapter;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.response.TrackOrder;

import java.util.ArrayList;

public class TrackOrderFragment extends Fragment {

    public static final String TAG = ReorderFragment.class.getSimpleName();
    private RecyclerView mRecyclerViewTrackOrders;
    private FragmentInterface mFragmentInterface;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<TrackOrder> mArrayTrackOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // onCreate only shows the action bar and home button; the title is cleared here once the
        // view exists.
        mFragmentInterface.setActionBarTitle("");
        // initObjects must come before checkBundle so that a list from the arguments replaces the
        // empty default. With no arguments at all, the adapter receives the empty list.
        initObjects();
        checkBundle();
        initView(view);
        setUpRecyclerView();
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

    private void initView(View view) {
        mRecyclerViewTrackOrders = view.findViewById(R.id.recyclerViewTrackOrders);
        mRecyclerViewTrackOrders.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewTrackOrders.setLayoutManager(mLinearLayoutManager);
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast: the caller must store an ArrayList<TrackOrder> under the
            // "trackOrderItems" key.
            mArrayTrackOrderList = (ArrayList<TrackOrder>) bundle.getSerializable("trackOrderItems");
        }
    }

    private void initObjects() {
        mArrayTrackOrderList = new ArrayList<>();
    }

    private void setUpRecyclerView() {
        // A layout animation plays when the RecyclerView first lays out its children, so setting
        // it just before the adapter makes the initial rows fall into place.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        mRecyclerViewTrackOrders.setLayoutAnimation(layoutAnimationController);
        TrackOrderAdapter trackOrderAdapter = new TrackOrderAdapter(mArrayTrackOrderList, getActivity());
        mRecyclerViewTrackOrders.setAdapter(trackOrderAdapter);
    }
}
