/*
 * Builds one row per dynamic filter: a header with the filter's name and a RadioGroup filled at
 * bind time with one RadioButton per option. The option whose name matches filterOption, ignoring
 * case, starts checked. Checking a button finds the child whose id equals the checked id and
 * passes its text to FilterSelectPopupListener.onFilterSelected, with -1 as the second argument.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.FilterSelectPopupListener;
import com.brinenix.master.model.response.DynamicFilter;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<DynamicFilter> dynamicFilterArrayList;
    private Context mContext;
    /**
     * The option name currently applied. Matching ignores case, so "veg" marks an option named
     * "Veg" as checked.
     */
    private String filterOption;
    FilterSelectPopupListener filterSelectPopupListener;

    public FilterAdapter(Context context, ArrayList<DynamicFilter> dynamicFilterArrayList, String filterOption, FilterSelectPopupListener filterSelectPopupListener) {

        this.mContext = context;
        this.dynamicFilterArrayList = dynamicFilterArrayList;
        this.filterOption = filterOption;
        this.filterSelectPopupListener = filterSelectPopupListener;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_data, parent, false);
        return new FilterViewHolder(view, mContext);
    }

    /**
     * setLayoutDirection and setTextAlignment, used in addRadioButtons, need API level 17
     * (JELLY_BEAN_MR1).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns FilterViewHolder.
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        addRadioButtons(filterViewHolder, dynamicFilterArrayList.get(position));
        filterViewHolder.tvHeader.setText(dynamicFilterArrayList.get(position).getName());


    }

    @Override
    public int getItemCount() {
        return dynamicFilterArrayList.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addRadioButtons(FilterViewHolder holder, DynamicFilter dynamicFilter) {
        // A recycled holder still holds the buttons and checked id of its last binding.
        holder.mRadioGroupOptions.clearCheck();
        // The clearCheck above runs the previous binding's listener with -1. No child has that id,
        // so nothing is reported.
        holder.mRadioGroupOptions.removeAllViews();
        // A null filter or a null option list leaves the group empty and shows only the header.
        if (null != dynamicFilter && null != dynamicFilter.getOptions()) {
            for (int i = 0; i < dynamicFilter.getOptions().size(); i++) {
                RadioButton rb = new RadioButton(mContext);

                rb.setText(dynamicFilter.getOptions().get(i).getName());
                // Ids run from 2000 upward, so the first option is 2000 and the third is 2002.
                // Rows reuse the same ids, but each listener searches only its own group's
                // children.
                rb.setId(i + 2000);
                rb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                rb.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                if (dynamicFilter.getOptions().get(i).getName().equalsIgnoreCase(filterOption)) {
                    rb.setChecked(true);

                } else {
                    rb.setChecked(false);
                }


                // Set again on each pass of the loop. The group keeps only the last one, and every
                // one behaves the same way.
                holder.mRadioGroupOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Linear search over the buttons for the checked id. The first match
                        // reports its text, and the search stops there.
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton btn = (RadioButton) group.getChildAt(i);
                            if (btn.getId() == checkedId) {
                                String text = (String) btn.getText();
                                if (text != null) {
                                    filterSelectPopupListener.onFilterSelected(text, -1);
                                }
                                return;
                            }
                        }
                    }
                });
                // All buttons in one holder share this single LayoutParams object: full width,
                // wrapped height, start gravity.
                holder.mRadioGroupOptions.addView(rb, holder.radioGroupLayoutParams);
            }
        }
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvHeader;
        private RadioGroup mRadioGroupOptions;
        private RadioGroup.LayoutParams radioGroupLayoutParams;
        public Context mContext;

        public FilterViewHolder(View itemView, Context mContext) {
            super(itemView);
            initView(itemView);
            this.mContext = mContext;
        }

        private void initView(View itemView) {
            mRadioGroupOptions = itemView.findViewById(R.id.radio_filter);
            // Made once per holder and reused for every button added on each rebind.
            radioGroupLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            radioGroupLayoutParams.gravity = Gravity.START;
            tvHeader = itemView.findViewById(R.id.tv_header);
        }


        @Override
        public void onClick(View view) {

        }
    }

}
