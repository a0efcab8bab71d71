/*
 * Read-only list of the items in a cart, one row per stored cart entry, showing its name, its
 * quantity and its price.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;

import java.util.ArrayList;

public class CartSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public, and read by every bind, so a list swapped or changed from outside shows once the
     * rows are bound again. It must not be null, because getItemCount reads its size directly.
     */
    public ArrayList<CartItemsDatabaseModel> mArrayListCartSummary;
    public Context mContext;

    public CartSummaryAdapter(Context mContext, ArrayList<CartItemsDatabaseModel> arrayListCartSummary) {
        this.mContext = mContext;
        this.mArrayListCartSummary = arrayListCartSummary;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart_summary, parent, false);
        CartSummaryViewHolder holder = new CartSummaryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof CartSummaryViewHolder) {
            CartSummaryViewHolder cartSummaryViewHolder = (CartSummaryViewHolder) holder;
            cartSummaryViewHolder.mTextViewTitle.setText(mArrayListCartSummary.get(i).getItemName());
            // The quantity is followed by " x ", so a quantity of 2 shows as "2 x " in front of
            // the price.
            cartSummaryViewHolder.mTextViewQuantity.setText(mArrayListCartSummary.get(i).getItemQuantity()+" x ");
            // Shows the entry's actual price as stored. Nothing here multiplies it by the
            // quantity.
            cartSummaryViewHolder.mTextViewPrice.setText(mContext.getString(R.string.rupees_symbol) + " " + mArrayListCartSummary.get(i).getItemActualPrice());
        }
    }

    @Override
    public int getItemCount() {
        return mArrayListCartSummary.size();
    }

    public class CartSummaryViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewTitle, mTextViewPrice, mTextViewQuantity;

        public CartSummaryViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = itemView.findViewById(R.id.textViewTitle);
            mTextViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            mTextViewPrice = itemView.findViewById(R.id.textViewPrice);

        }
    }
}
