/*
 * Lists payment options by title in cards and reports which card was tapped. The adapter hands its
 * PaymentOptionsListener to each holder it creates. The holder calls onPaymentCardClick with the
 * row's adapter position, and the caller maps that position back to its own list.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.PaymentOptionsListener;
import com.brinenix.master.model.response.PaymentOption;

import java.util.ArrayList;

public class PaymentOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PaymentOption> mArrayListPaymentOptions;
    public Context mContext;
    /**
     * Shared by every holder created by this adapter; it receives the tapped row's position.
     */
    PaymentOptionsListener mPaymentOptionsListener;

    public PaymentOptionsAdapter(Context context, ArrayList<PaymentOption> arrayListPaymentOptions,
                                 PaymentOptionsListener paymentOptionsListener) {
        this.mContext = context;
        this.mArrayListPaymentOptions = arrayListPaymentOptions;
        this.mPaymentOptionsListener = paymentOptionsListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_payment_options, viewGroup, false);
        return new PaymentOptionsViewHolder(v, mPaymentOptionsListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only the option's title is written to the row. The list may be null here without
        // failing, but getItemCount still needs it non-null.
        if (viewHolder instanceof PaymentOptionsViewHolder) {
            if (mArrayListPaymentOptions != null) {
                String paymentTitle = mArrayListPaymentOptions.get(position).getTitle();
                int paymentID = mArrayListPaymentOptions.get(position).getType();

                ((PaymentOptionsViewHolder) viewHolder).mTextViewPaymentType.setText(paymentTitle);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mArrayListPaymentOptions.size();
    }

    /**
     * Inner, non-static class, so each holder is tied to an adapter instance; click handling goes
     * through its own listener reference.
     */
    public class PaymentOptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewPaymentType;
        public CardView mCardViewPaymentOptions;
        public ImageView mTextViewPaymentIcon;
        private PaymentOptionsListener mPaymentOptionsListener;

        public PaymentOptionsViewHolder(View itemView, PaymentOptionsListener paymentOptionsListener) {
            super(itemView);
            this.mPaymentOptionsListener = paymentOptionsListener;
            mTextViewPaymentType = (TextView) itemView.findViewById(R.id.textViewPaymentType);
            mCardViewPaymentOptions = (CardView) itemView.findViewById(R.id.cardViewPaymentOptions);
            // Only the card view gets the click listener, so taps elsewhere in the row are not
            // reported.
            mCardViewPaymentOptions.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardViewPaymentOptions:
                    // getAdapterPosition gives the row's position when the tap happens.
                    // RecyclerView returns NO_POSITION (-1) if the item was removed or a layout is
                    // pending, and the listener receives that value as is.
                    mPaymentOptionsListener.onPaymentCardClick(getAdapterPosition());
                    break;
            }
        }
    }
}
