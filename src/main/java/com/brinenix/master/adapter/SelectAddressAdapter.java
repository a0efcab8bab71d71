/*
 * Shows delivery addresses as cards, each with a heading, a recipient name and three address
 * lines, and reports a tapped card's position to AddressAdapterListener. The adapter passes its
 * listener to each holder at creation. The holder forwards clicks on the card to the listener, so
 * the caller chooses the address from its own list by index.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.interfaces.AddressAdapterListener;
import com.brinenix.master.model.response.DeliveryAddress;

import java.util.ArrayList;

public class SelectAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<DeliveryAddress> mArrayListDeliveryAddress;
    public Context mContext;
    /**
     * Passed to each holder on creation; it is not called from the adapter itself.
     */
    private AddressAdapterListener mAddressAdapterListener;

    public SelectAddressAdapter(Context context, ArrayList<DeliveryAddress> arrayListDeliveryAddress,
                                AddressAdapterListener addressAdapterListener) {
        this.mContext = context;
        this.mArrayListDeliveryAddress = arrayListDeliveryAddress;
        this.mAddressAdapterListener = addressAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_select_address, viewGroup, false);
        return new SelectAddressViewHolder(v, mAddressAdapterListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Builds the three address lines by string concatenation. A null field therefore prints as
        // "null", for example "Main Road, null" when address2 is missing.
        if (viewHolder instanceof SelectAddressViewHolder) {
            if (mArrayListDeliveryAddress != null) {
                String address1 = mArrayListDeliveryAddress.get(position).getAddress1();
                String address2 = mArrayListDeliveryAddress.get(position).getAddress2();
                String city = mArrayListDeliveryAddress.get(position).getCity();
                mArrayListDeliveryAddress.get(position).getId();
                // The location field is shown as the landmark on the second line, before the phone
                // number.
                String landMark = mArrayListDeliveryAddress.get(position).getLocation();
                String name = mArrayListDeliveryAddress.get(position).getName();
                // The title is used as the card heading, for example a label for the address type.
                String type = mArrayListDeliveryAddress.get(position).getTitle();
                String telephoneNumber = mArrayListDeliveryAddress.get(position).getTelephoneNumber();
                String zip = mArrayListDeliveryAddress.get(position).getZip();

                ((SelectAddressViewHolder) viewHolder).mTextViewAddressTitle.setText(type);
                ((SelectAddressViewHolder) viewHolder).mTextViewName.setText(name);
                ((SelectAddressViewHolder) viewHolder).mTextViewAddress1.setText(address1 + ", " + address2);
                ((SelectAddressViewHolder) viewHolder).mTextViewAddress2.setText(landMark + " ," + " Phone: " + telephoneNumber);
                ((SelectAddressViewHolder) viewHolder).mTextViewAddress3.setText(city + ", " + zip);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list must be set even though onBindViewHolder allows null.
        return mArrayListDeliveryAddress.size();
    }

    /**
     * Private inner holder that caches the card's text views and sends card taps to the listener
     * it was given.
     */
    private class SelectAddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextViewAddressTitle, mTextViewName, mTextViewAddress1, mTextViewAddress2, mTextViewAddress3;
        public CardView mCardViewAddress;
        private AddressAdapterListener mAddressAdapterListener;

        public SelectAddressViewHolder(View itemView, AddressAdapterListener addressAdapterListener) {
            super(itemView);
            this.mAddressAdapterListener = addressAdapterListener;
            mTextViewAddressTitle = (TextView) itemView.findViewById(R.id.textViewAddressTitle);
            mTextViewName = (TextView) itemView.findViewById(R.id.textViewAddressName);
            mTextViewAddress1 = (TextView) itemView.findViewById(R.id.textViewAddress1);
            mTextViewAddress2 = (TextView) itemView.findViewById(R.id.textViewAddress2);
            mTextViewAddress3 = (TextView) itemView.findViewById(R.id.textViewAddress3);
            mCardViewAddress = (CardView) itemView.findViewById(R.id.cardViewAddress);
            // Only the card is clickable; onClick checks the id, so no other view that reaches
            // this listener triggers a callback.
            mCardViewAddress.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardViewAddress:
                    // Sends the current adapter position, which is NO_POSITION (-1) if the row is
                    // being removed or a layout is pending.
                    mAddressAdapterListener.onAddressListClick(getAdapterPosition());
                    break;
            }
        }
    }
}
