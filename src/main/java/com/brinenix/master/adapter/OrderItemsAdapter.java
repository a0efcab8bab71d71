/*
 * Fills each order row with the item's quantity, name and image, its total amount and its selected
 * add-ons. The total is the selected price times quantity, plus each selected add-on option's
 * price times quantity. onCreateViewHolder inflates a row and wraps it in MyOrderViewHolder, which
 * looks up its views once. onBindViewHolder then reads the item at the given position from the
 * list held by the adapter. The list is stored as passed, not copied, so the caller's later
 * changes to it show up in getItemCount and in later binds.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinenix.master.R;
import com.brinenix.master.model.response.Item;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every bind and count; getItemCount calls size() on it, so it must be non-null before
     * the RecyclerView asks for a count.
     */
    private ArrayList<Item> mMyOrderItemArrayList;
    private Context mContext;

    public OrderItemsAdapter(ArrayList<Item> myOrderItemArrayList, Context context) {
        this.mMyOrderItemArrayList = myOrderItemArrayList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_order_items, viewGroup, false);
        return new MyOrderViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyOrderViewHolder) {
            // Starts at 0, so an item with no price list, or with no option marked "1", has a base
            // amount of 0.
            double amount = 0;
            double sum = 0;
            String addonNamesList = "";
            // Totals the raw add-on option prices once each, not multiplied by quantity. For
            // example, "30" and "15" give 45. A price that is not a whole number, such as "12.5",
            // throws here and is left out of this total, though Double.parseDouble already added
            // it to amount.
            int addonPricesInt = 0;

            ((MyOrderViewHolder) viewHolder).textViewQuantity.setText("Qty. " + mMyOrderItemArrayList.get(position).getQuantity());
            ((MyOrderViewHolder) viewHolder).textViewItemName.setText(mMyOrderItemArrayList.get(position).getName());
            // Loads the image as a bitmap with no placeholder drawable while the request is
            // pending.
            Glide.with(mContext).load(mMyOrderItemArrayList.get(position).getImageURL())
                    .asBitmap()
                    .placeholder(null)
                    .into(((MyOrderViewHolder) viewHolder).imgOrderItem);
            // Only the first price entry whose isSelected is "1" is used; any later selected
            // entries are ignored by the break.
            if (mMyOrderItemArrayList.get(position).getAvailablePrices() != null) {
                for (int availableItemIndex = 0; availableItemIndex < mMyOrderItemArrayList.get(position).getAvailablePrices().size(); availableItemIndex++) {
                    if (mMyOrderItemArrayList.get(position).getAvailablePrices().get(availableItemIndex).getIsSelected().equals("1")) {
                        amount = Double.parseDouble(mMyOrderItemArrayList.get(position).getAvailablePrices().get(availableItemIndex).getPrice());
                        break;
                    }
                }
                // Quantity must parse as an int, or this throws NumberFormatException. For
                // example, price "120.50" at quantity "2" gives 241.00.
                amount = amount * Integer.parseInt(mMyOrderItemArrayList.get(position).getQuantity());
            }
            // Each selected add-on option's price is added once per unit, so it is multiplied by
            // quantity. For example, 241.00 plus an option priced "30" at quantity 2 gives 301.00.
            // Names are joined with ", " in list order.
            if (mMyOrderItemArrayList.get(position).getAddons() != null && mMyOrderItemArrayList.get(position).getAddons().size() > 0) {
                for (int addonIndex = 0; addonIndex < mMyOrderItemArrayList.get(position).getAddons().size(); addonIndex++) {
                    if (mMyOrderItemArrayList.get(position).getAddons().get(addonIndex) != null && mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions() != null && mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().size() > 0) {
                        for (int optionIndex = 0; optionIndex < mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().size(); optionIndex++) {
                            if (mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex) != null && mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex).getSelected().equals("1")) {
                                addonNamesList += mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex).getName() + ", ";
                                if (mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex).getPrice() != null) {
                                    // The option price times quantity is added onto the running
                                    // amount, so options from every add-on group accumulate into
                                    // one total.
                                    sum = Double.parseDouble(mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex).getPrice()) * Integer.parseInt(mMyOrderItemArrayList.get(position).getQuantity()) + amount;
                                    amount = sum;
                                    try {
                                        addonPricesInt += Integer.parseInt(mMyOrderItemArrayList.get(position).getAddons().get(addonIndex).getOptions().get(optionIndex).getPrice());
                                    } catch (NumberFormatException nfe) {
                                        System.out.println("Could not parse " + nfe);
                                    }

                                }
                            }
                        }
                    }
                }
            }
            // Removes the trailing ", " that each appended name leaves. For example, "Cheese,
            // Olives, " becomes "Cheese, Olives". The empty check keeps substring from running on
            // a string too short to cut.
            try {
                if (!addonNamesList.equals("")) {
                    addonNamesList = addonNamesList.substring(0, addonNamesList.length() - 2).trim();
                }
            } catch (IndexOutOfBoundsException e) {

            }
            // Both add-on views are set to GONE or VISIBLE on every bind because holders are
            // recycled, and a row could otherwise keep another item's visibility.
            if (addonNamesList.equalsIgnoreCase("")) {
                ((MyOrderViewHolder) viewHolder).textViewAddons.setVisibility(View.GONE);
                ((MyOrderViewHolder) viewHolder).textViewAddonPrice.setVisibility(View.GONE);
            } else {
                ((MyOrderViewHolder) viewHolder).textViewAddons.setVisibility(View.VISIBLE);
                ((MyOrderViewHolder) viewHolder).textViewAddonPrice.setVisibility(View.VISIBLE);
                ((MyOrderViewHolder) viewHolder).textViewAddons.setText(addonNamesList);
                ((MyOrderViewHolder) viewHolder).textViewAddonPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + String.valueOf(addonPricesInt));
            }

            // When the amount is 0 the amount text is cleared, so a recycled row shows no other
            // row's amount.
            if (amount != 0) {
                ((MyOrderViewHolder) viewHolder).textViewAmount.setText(mContext.getString(R.string.rupees_symbol) + " " + String.format("%.2f", amount));
            } else {
                ((MyOrderViewHolder) viewHolder).textViewAmount.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMyOrderItemArrayList.size();
    }

    /**
     * Caches the row's views so each bind only sets text and images instead of searching the view
     * tree again.
     */
    public static class MyOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewQuantity, textViewItemName, textViewAmount, textViewAddons, textViewAddonPrice;
        public ImageView imgOrderItem;
        public Context mContext;

        public MyOrderViewHolder(View v, Context context) {
            super(v);
            initView(v);

            this.mContext = context;
        }

        /**
         * Each id must exist in adapter_order_items, or the matching field stays null and binding
         * would fail on it.
         */
        private void initView(View itemView) {
            textViewQuantity = (TextView) itemView.findViewById(R.id.textview_qty);
            textViewItemName = (TextView) itemView.findViewById(R.id.textview_item_name);
            textViewAddons = (TextView) itemView.findViewById(R.id.txtViewAddons);
            textViewAddonPrice = (TextView) itemView.findViewById(R.id.txtViewAddonPrice);
            textViewAmount = (TextView) itemView.findViewById(R.id.textview_amount);
            imgOrderItem = (ImageView) itemView.findViewById(R.id.img_order_item);
        }
    }

}
