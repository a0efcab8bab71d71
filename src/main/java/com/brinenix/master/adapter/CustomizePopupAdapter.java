/*
 * Lists the addon groups of a product. Each row shows the group's name and the option chosen so
 * far, plus a button that opens DialogAddonAlertFragment for that group. The dialog reports either
 * a single option or a list of options. Each callback rewrites the texts on that row's holder and
 * forwards a summary to SelectedAddonPriceInterface.sendAddonPrice along with the row position.
 * The options chosen in multi-select mode are saved per position, so they can be handed back to
 * the dialog as its preselection when the same row is opened again.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.dialogfragments.DialogAddonAlertFragment;
import com.brinenix.master.interfaces.MultiSelectAddonsPopupListener;
import com.brinenix.master.interfaces.SelectedAddonPriceInterface;
import com.brinenix.master.interfaces.SingleSelectAddonsPopupListener;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.addons_popup.MultiSelectAddonSelectedItemsModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CustomizePopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One row per addon group. The whole list goes to the dialog together with the row position,
     * so the dialog can pick out the group itself.
     */
    public ArrayList<Addon> mArraylistaddonListPopup;
    public Context mContext;
    /**
     * Shared by all rows. Each showAddonPopup call points it at the saved list of the row being
     * opened, so it holds the list of the row opened most recently. The single-select callback
     * forwards it as is.
     */
    public ArrayList<Option> mArraylistSelectedMulti = new ArrayList<>();
    /**
     * One instance per row, keyed by position. The multi choice last made in a row is passed as
     * preselected to that row's dialog when it opens again.
     */
    HashMap<Integer, MultiSelectAddonSelectedItemsModel> multiSelectAddonSelectedItemsModels = new HashMap<>();
    public SelectedAddonPriceInterface mSelectedAddonPriceInterface;
    public int totalPrice;
    private AddonsModel addonsModel;

    public CustomizePopupAdapter(Context mContext, ArrayList<Addon> arraylistAddon, SelectedAddonPriceInterface selectedAddonPriceInterface) {
        this.mContext = mContext;
        this.mArraylistaddonListPopup = arraylistAddon;
        this.mSelectedAddonPriceInterface = selectedAddonPriceInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customize_popup, parent, false);
        CustomizeAddonsViewHolder holder = new CustomizeAddonsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomizeAddonsViewHolder) {
            CustomizeAddonsViewHolder addonsViewHolder = (CustomizeAddonsViewHolder) holder;
            addonsViewHolder.mTextViewBigTitle.setText(mArraylistaddonListPopup.get(position).getName());
            // Only a price that differs from the string "0" is written, so "0" leaves the price
            // text as it was. The first option must exist, or get(0) throws.
            if (!mArraylistaddonListPopup.get(position).getOptions().get(0).getPrice().equals("0")) {
                addonsViewHolder.mTextViewAdditionalPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + mArraylistaddonListPopup.get(position).getOptions().get(0).getPrice());
            }
            addonsViewHolder.mButtonChangeAddons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder is passed along so the dialog callbacks write to this row's views
                    // directly.
                    showAddonPopup(position, holder);
                }
            });
        }

    }

    private void showAddonPopup(final int position, final RecyclerView.ViewHolder holder) {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        DialogAddonAlertFragment dialogAddonsAlertFragment = new DialogAddonAlertFragment();
        dialogAddonsAlertFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
        // Creates the per-row model the first time a row is opened, so the multi-select callback
        // below always has an object to store into.
        if (!multiSelectAddonSelectedItemsModels.containsKey(position)) {
            multiSelectAddonSelectedItemsModels.put(position, new MultiSelectAddonSelectedItemsModel());
        }
        final MultiSelectAddonSelectedItemsModel multiSelectAddonSelectedItemsModel = multiSelectAddonSelectedItemsModels.get(position);
        if (multiSelectAddonSelectedItemsModel != null) {
            // Gets the row's saved multi choice. This is null after an empty multi selection,
            // because the callback stores null then.
            mArraylistSelectedMulti = multiSelectAddonSelectedItemsModel.getmArraylistSelectedItems();
        }
        dialogAddonsAlertFragment.setAddonsPopupListener(new SingleSelectAddonsPopupListener() {
            @Override
            public void onSingleOptionSelected(AddonPopupOptionsModel addonPopup, JSONObject addonsJsonobj) {
                if (addonPopup != null) {
                    String name = addonPopup.getName();
                    String price = addonPopup.getPrice();
                    ((CustomizeAddonsViewHolder) holder).mTextViewAdditionalPrice.setVisibility(View.VISIBLE);
                    ((CustomizeAddonsViewHolder) holder).mTextViewTitleAdditionalCost.setText(name);
                    ((CustomizeAddonsViewHolder) holder).mTextViewAdditionalPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + price);
                    // Forwards the chosen option, the row position and the row's saved multi list,
                    // so the receiver sees both kinds of choice for this row.
                    mSelectedAddonPriceInterface.sendAddonPrice(addonPopup, position, mArraylistSelectedMulti);
                }
            }

            @Override
            public void onCancelClick() {

            }
        }
        );
        Bundle mBundle = new Bundle();
        // When the row has no saved choice, the key is left out, and the dialog gets no
        // preselection.
        if (mArraylistSelectedMulti != null) {
            mBundle.putSerializable("selectedMultiSelectedAddons", mArraylistSelectedMulti);
        }

        mBundle.putSerializable("productAddon", mArraylistaddonListPopup);
        mBundle.putInt("position", position);
        dialogAddonsAlertFragment.setArguments(mBundle);
        dialogAddonsAlertFragment.show(fm, "AddonPopup");
        // Set after show(). show() commits its transaction asynchronously, so this runs on the
        // same thread before the dialog is created.
        dialogAddonsAlertFragment.setMultiSelectAddonListener(new MultiSelectAddonsPopupListener() {
            @Override
            public void onMultiOptionSelected(ArrayList<Option> mArraylistSelectedAddon, JSONObject addonsJsonobj) {
                int totalCost = 0;
                String selectedOption = "";
                // Ends as the id of the last option in the list, or stays null when the list is
                // empty.
                String id = null;
                AddonPopupOptionsModel addonPopupOptionsModel = new AddonPopupOptionsModel();
                if (mArraylistSelectedAddon.size() > 0) {
                    // Saves the choice under this row's position, so the next open of the row
                    // passes it as the preselection.
                    multiSelectAddonSelectedItemsModel.setmArraylistSelectedItems(mArraylistSelectedAddon);


                    for (int i = 0; i < mArraylistSelectedAddon.size(); i++) {
                        // Each price is truncated as the dialog's total is, so "12.50" adds 12.
                        // An empty price adds nothing.
                        int price = 0;
                        try {
                            price = (int) Double.parseDouble(mArraylistSelectedAddon.get(i).getPrice());
                        } catch (NumberFormatException e) {
                        }
                        String option = mArraylistSelectedAddon.get(i).getName();
                        id = mArraylistSelectedAddon.get(i).getId();
                        totalCost += price;
                        // Each name adds a leading space. "Cheese" at "12.50" plus "Olives" at
                        // "20" gives " Cheese Olives" and a total of 32.
                        selectedOption += " " + option;
                    }
                    ((CustomizeAddonsViewHolder) holder).mTextViewAdditionalPrice.setVisibility(View.VISIBLE);
                    ((CustomizeAddonsViewHolder) holder).mTextViewTitleAdditionalCost.setText(selectedOption);
                    ((CustomizeAddonsViewHolder) holder).mTextViewAdditionalPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + totalCost);

                } else {
                    // Storing null makes the next open of this row skip the preselection key.
                    // INVISIBLE hides the price but keeps its space in the layout.
                    multiSelectAddonSelectedItemsModel.setmArraylistSelectedItems(null);
                    ((CustomizeAddonsViewHolder) holder).mTextViewAdditionalPrice.setVisibility(View.INVISIBLE);
                    ((CustomizeAddonsViewHolder) holder).mTextViewTitleAdditionalCost.setText("Nothing Selected");
                }
                // The summary always carries the total as a string, the joined names and the last
                // id. For an empty list that is "0", "" and null.
                addonPopupOptionsModel.setPrice(String.valueOf(totalCost));
                addonPopupOptionsModel.setName(selectedOption);
                addonPopupOptionsModel.setId(id);
                mSelectedAddonPriceInterface.sendAddonPrice(addonPopupOptionsModel, position, mArraylistSelectedAddon);
            }

            @Override
            public void onCancel() {

            }
        });


    }

    @Override
    public int getItemCount() {
        // No null check: the addon list must be set before the RecyclerView asks for the count.
        return mArraylistaddonListPopup.size();

    }

    public class CustomizeAddonsViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewBigTitle, mTextViewTitle, mTextViewTitleAdditionalCost, mTextViewAdditionalPrice;
        public Button mButtonChangeAddons;
        public LinearLayout mLinearLayoutCost;

        public CustomizeAddonsViewHolder(View itemView) {
            super(itemView);

            mTextViewBigTitle = itemView.findViewById(R.id.textViewBigTitle);
            mTextViewTitle = itemView.findViewById(R.id.textViewTitle);
            mTextViewTitleAdditionalCost = itemView.findViewById(R.id.textViewTitleAdditionalCost);
            mTextViewAdditionalPrice = itemView.findViewById(R.id.textViewAdditionalPrice);
            mButtonChangeAddons = itemView.findViewById(R.id.btnChange);
            mLinearLayoutCost = itemView.findViewById(R.id.linearLayoutAdditionalCost);

        }
    }
}
