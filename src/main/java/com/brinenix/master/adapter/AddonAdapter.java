/*
 * Shows the options of one addon as rows with a name, a price and a checkbox, and keeps a list of
 * the options the user has checked. Each row's checkbox listener is attached in onBindViewHolder
 * and writes into mArraylistSelected, which the caller reads through getCheckedAddonItems after
 * the user finishes.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.AddonCheckBoxActionInterface;
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.payment_param.OptionsModel;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

/**
 * Lists the options of one addon, each with a checkbox. Checking a box copies that option into a
 * new optionSelected and appends it to the list that getCheckedAddonItems returns; unchecking
 * takes it out again.
 */
public class AddonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The options shown, one per row, indexed by the adapter position. The listener reads id, name
     * and price from here rather than from the views.
     */
    private ArrayList<Option> mArraylistAddonMultiOption;
    public Context mContext;
    /**
     * The list getCheckedAddonItems returns. It starts empty, and only the checkbox listener
     * changes it.
     */
    private ArrayList<OptionsModel> mArraylistSelected = new ArrayList<>();
    private ArrayList<AddonPopupOptionsModel> mArraylistSelectedAddon = new ArrayList<>();
    /**
     * Starts as the value given to the constructor. The first check replaces it with a fresh
     * object, so afterwards it holds the copy made for the most recent check.
     */
    private OptionsModel optionSelected;
    private AddonCheckBoxActionInterface addonActionInterface;
    private AddonPopupOptionsModel addonPopupOptionsModel;


    public AddonAdapter(Context mContext, ArrayList<Option> mArraylistAddonMultiOption, OptionsModel optionSelected) {
        this.mArraylistAddonMultiOption = mArraylistAddonMultiOption;
        this.mContext = mContext;
        this.optionSelected = optionSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_addon, parent, false);
        AddonViewHolder holder = new AddonViewHolder(view, addonActionInterface);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddonViewHolder) {
            AddonViewHolder addonViewHolder = (AddonViewHolder) holder;
            addonViewHolder.mTextViewTitle.setText(mArraylistAddonMultiOption.get(position).getName());
            // The price text is the currency string resource, a space, then the option's price as
            // stored.
            addonViewHolder.mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol)+" "+mArraylistAddonMultiOption.get(position).getPrice());
            // Removes the listener left by an earlier binding of this recycled holder before the
            // new one for this position is set.
            addonViewHolder.mCheckboxAddonOption.setOnCheckedChangeListener(null);

            addonViewHolder.mCheckboxAddonOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Each check appends its own copy of the option; unchecking removes the
                    // entry with that option's id.
                    if (addonViewHolder.mCheckboxAddonOption.isChecked()) {
                        optionSelected = new OptionsModel();
                        optionSelected.setId(mArraylistAddonMultiOption.get(position).getId());
                        optionSelected.setName(mArraylistAddonMultiOption.get(position).getName());
                        optionSelected.setPrice(mArraylistAddonMultiOption.get(position).getPrice());
                        optionSelected.setSelected(true);

                        mArraylistSelected.add(optionSelected);                            } else {
                        // Scans from the front and removes only the first entry whose id matches,
                        // then stops. With [A, B, A] and A unchecked, the list becomes [B, A].
                        for (int i = 0; i < mArraylistSelected.size(); i++) {
                            if (mArraylistSelected.get(i).getId().equals(mArraylistAddonMultiOption.get(position).getId())) {
                                mArraylistSelected.remove(i);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArraylistAddonMultiOption.size();
    }

    /**
     * Returns the field itself, not a copy, so later checks and unchecks show up in a list the
     * caller already holds.
     */
    public ArrayList<OptionsModel> getCheckedAddonItems() {
            return mArraylistSelected;
    }

    public class AddonViewHolder extends RecyclerView.ViewHolder {

        public CheckBox mCheckboxAddonOption;
        public TextView mTextViewTitle, mTextViewPrice;
        AddonCheckBoxActionInterface mAddonActionInterface;


        /**
         * The interface is kept on the holder as it stands when the holder is created.
         */
        public AddonViewHolder(View view, AddonCheckBoxActionInterface mAddonActionInterface) {
            super(view);
            this.mAddonActionInterface = mAddonActionInterface;
            mTextViewTitle = view.findViewById(R.id.textViewTitle);
            mCheckboxAddonOption = view.findViewById(R.id.checkboxAddon);
            mTextViewPrice = view.findViewById(R.id.textViewPrice);
        }
    }
}
