/*
 * Lists the user's past orders, one row per MyOrder, showing order id, date, amount and status.
 * Each row holder forwards clicks to the MyOrderActionInterface passed to the adapter, telling
 * apart the track button, the reorder button and a tap anywhere else on the row. Each of these
 * calls passes the row's adapter position.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.MyOrderActionInterface;
import com.brinenix.master.model.response.MyOrder;

import java.util.ArrayList;

public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<MyOrder> mMyOrderArrayList;
    private Context mContext;
    private MyOrderActionInterface mMyOrderActionInterface;

    /**
     * The list is held by reference, so changes the owner makes to it appear only after this
     * adapter is notified.
     */
    public MyOrdersAdapter(ArrayList<MyOrder> mMyOrderArrayList, Context mContext, MyOrderActionInterface orderActionInterface) {
        this.mMyOrderArrayList = mMyOrderArrayList;
        this.mMyOrderActionInterface = orderActionInterface;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_orders, parent, false);
        return new MyOrderViewHolder(v, mContext, mMyOrderActionInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The amount string is parsed as a double and shown with two decimals after the
        // rupees_symbol text, e.g. "450" becomes "450.00"; a null or non-numeric amount throws
        // during binding.
        if (holder instanceof MyOrderViewHolder) {
            ((MyOrderViewHolder) holder).textViewOrderId.setText(mMyOrderArrayList.get(position).getOrderId());
            ((MyOrderViewHolder) holder).textViewOrderDate.setText(mMyOrderArrayList.get(position).getOrderDate());
            ((MyOrderViewHolder) holder).textViewOrderAmount.setText(mContext.getString(R.string.rupees_symbol)+String.format("%.2f",Double.parseDouble(mMyOrderArrayList.get(position).getAmount())));
            ((MyOrderViewHolder) holder).textViewOrderStatus.setText(mMyOrderArrayList.get(position).getOrderStatus());
        }
    }

    @Override
    public int getItemCount() {
        return mMyOrderArrayList.size();
    }

    public static class MyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewOrderId, textViewOrderDate, textViewOrderAmount, textViewOrderStatus;
        public Button buttonTrackOrder, buttonReorder;
        public Context mContext;
        public MyOrderActionInterface mMyOrderActionInterface;

        /**
         * The action interface is called in onClick without a null check, so it must be non-null
         * before any click arrives.
         */
        public MyOrderViewHolder(View itemView, Context context, MyOrderActionInterface orderActionInterface) {
            super(itemView);

            initView(itemView);
            mContext = context;
            mMyOrderActionInterface = orderActionInterface;
        }

        private void initView(View itemView) {
            textViewOrderId = itemView.findViewById(R.id.textview_order_id);
            textViewOrderDate = itemView.findViewById(R.id.textview_ordered_at);
            textViewOrderAmount = itemView.findViewById(R.id.textview_amount);
            textViewOrderStatus = itemView.findViewById(R.id.textview_order_status);
            buttonTrackOrder = itemView.findViewById(R.id.button_track_order);
            buttonReorder = itemView.findViewById(R.id.button_reorder);

            // The whole row and both buttons share this holder as their listener; onClick tells
            // them apart by comparing view references.
            itemView.setOnClickListener(this);
            buttonReorder.setOnClickListener(this);
            buttonTrackOrder.setOnClickListener(this);

        }

        /**
         * Any view other than the two buttons, which here means only the row itself, counts as a
         * card click. getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
         * current adapter position, and that value is passed on unchanged.
         */
        @Override
        public void onClick(View v) {

            if (v == buttonTrackOrder) {
                mMyOrderActionInterface.onTrackOrderClick(getAdapterPosition());
            } else if (v == buttonReorder) {
                mMyOrderActionInterface.onReOrderClick(getAdapterPosition());
            } else {
                mMyOrderActionInterface.OnCardViewViewClick(getAdapterPosition());
            }
        }
    }
}
