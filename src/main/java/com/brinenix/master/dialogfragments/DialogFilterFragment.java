/*
 * Shows a list of dynamic filters and two price sort options, and reports the user's choice to a
 * FilterSelectPopupListener. The arguments restore the current filter and sort order. The filter
 * adapter writes the tapped filter into type, and the radio buttons write sortType. Nothing is
 * reported until a control is pressed: Apply sends type and sortType, Clear sends a cancel, and
 * the back icon sends "dismiss" with -1.
 */
package com.brinenix.master.dialogfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brinenix.master.R;
import com.brinenix.master.adapter.FilterAdapter;
import com.brinenix.master.interfaces.FilterSelectPopupListener;
import com.brinenix.master.model.response.DynamicFilter;

import java.util.ArrayList;

public class DialogFilterFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerViewFilers;
    private ArrayList<DynamicFilter> dynamicFilterArrayList;
    private Button btnApply,btnClear;
    private RadioButton rbPriceLow,rbPriceHigh;
    private FilterSelectPopupListener filterSelectPopupListener;
    private Toolbar mToolBar;
    private ImageView mIVBack;

    public void setFilterSelectPopupListener(FilterSelectPopupListener filterSelectPopupListener) {
        this.filterSelectPopupListener = filterSelectPopupListener;
    }
    int position = -1;
    /**
     * The selected filter key; it stays empty when there are no arguments.
     */
    String type = "";
    /**
     * Sort order: 0 is price low to high, 1 is high to low, -1 is none chosen.
     */
    int sortType = -1;
    String filterOption;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_filter, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once the activity is created, when the dialog window exists; the DialogAnimation
        // style drives the window's transitions.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before checkBundle, which checks the radio buttons and attaches the
        // adapter. Listeners are attached last, so restoring the radios does not run them.
        initView(view);
        initValues();
        checkBundle();
        initListeners();
    }

    private void initListeners() {

        btnClear.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        mIVBack.setOnClickListener(this);

        // Each listener reacts only to being checked, so unchecking a button leaves sortType as it
        // was.
        rbPriceLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sortType = 0;
                }
            }
        });

        rbPriceHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sortType = 1;
                }
            }
        });
    }

    public void initView(View view) {

        mRecyclerViewFilers = view.findViewById(R.id.recyclerViewFilters);
        mIVBack = view.findViewById(R.id.iv_back);
        mRecyclerViewFilers.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewFilers.setLayoutManager(mLinearLayoutManager);
        btnApply = view.findViewById(R.id.button_apply);
        btnClear = view.findViewById(R.id.button_clear);
        rbPriceLow =  view.findViewById(R.id.radio_low_to_high);
        rbPriceHigh = view.findViewById(R.id.radio_high_to_low);

    }

    private void initValues() {
        dynamicFilterArrayList = new ArrayList<>();
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterOption = bundle.getString("filterOptions");
            type = filterOption;
            // getInt returns 0 when the key is absent, so a missing sortType selects low to high.
            sortType = bundle.getInt("sortType");
            if (sortType == 0) {
                rbPriceLow.setChecked(true);
                rbPriceHigh.setChecked(false);
            } else if (sortType == 1) {
                rbPriceHigh.setChecked(true);
                rbPriceLow.setChecked(false);
            } else {
                rbPriceLow.setChecked(false);
                rbPriceHigh.setChecked(false);
            }
            // The arguments must carry the filter list, which is copied into the list the adapter
            // shows.
            dynamicFilterArrayList.addAll((ArrayList<DynamicFilter>) bundle.getSerializable("dynamicFilters"));
            FilterAdapter mFilerAdapter = new FilterAdapter(getActivity(),dynamicFilterArrayList,filterOption,new FilterSelectPopupListener() {
                @Override
                public void onFilterSelected(String type, int sortType) {
                    DialogFilterFragment.this.type = type;
                }

                @Override
                public void onCancelClick() {
                }
            });
            mRecyclerViewFilers.setAdapter(mFilerAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any of these controls is tapped. None of the branches
        // dismisses the fragment itself.
        if (v== btnApply) {
            filterSelectPopupListener.onFilterSelected(type,sortType);
        } else if (v==btnClear) {
            filterSelectPopupListener.onCancelClick();
        } else if (v==mIVBack) {
            filterSelectPopupListener.onFilterSelected("dismiss",-1);
        }
    }
}
