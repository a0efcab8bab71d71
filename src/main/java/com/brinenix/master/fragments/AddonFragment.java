/*
 * Shows a screen for a product's addons. When the view is created, it copies the list passed under
 * the "productAddon" argument into mArraylistAddon and gives the RecyclerView a vertical linear
 * layout manager. The action bar is shown with the title "Addons" and a home button, which
 * finishes the host activity. The addon button is wired to this fragment's onClick.
 */
package com.brinenix.master.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.payment_param.OptionsModel;
import com.brinenix.master.model.response.Addon;

import java.util.ArrayList;

public class AddonFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AddonFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;
    private ArrayList<Addon> mArraylistAddon;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerViewCartAddon;
    private ProgressDialog mProgressDialog;
    private Button btnAddon;
    private OptionsModel optionSelected;
    private Bundle bundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFragmentInterface is set in onAttach, which runs before onCreate, so the action bar is
        // normally configured here.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Addons");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addon, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // initObjects must run before checkBundle, since checkBundle adds into the list that
        // initObjects creates.
        initObjects();
        checkBundle();
        initView(view);
        initListener();
    }

    private void initObjects() {
        mArraylistAddon = new ArrayList<>();
        optionSelected = new OptionsModel();
    }

    private void initView(View view) {
        btnAddon = (Button) view.findViewById(R.id.btnAddon);
        mRecyclerViewCartAddon = (RecyclerView) view.findViewById(R.id.recyclerViewMultiSelect);

        // Initialize recycler view
        mRecyclerViewCartAddon.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewCartAddon.setLayoutManager(mLinearLayoutManager);

    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Get the data from Bundle
            mArraylistAddon.addAll((ArrayList<Addon>) bundle.getSerializable("productAddon"));
        }
    }

    private void initListener() {
        btnAddon.setOnClickListener(this);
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
            case R.id.btnAddon:
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the whole host activity rather than popping a fragment. Other
                // items fall through to the default handling, and its result is returned.
                getActivity().finish();
                break;
            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }
        return isSuccess;
    }
}
