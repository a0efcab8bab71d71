/*
 * Shows the details of one past order, passed in as a Serializable MyOrder under the argument key
 * "myOrderItems". onCreate reads that argument, so it is ready when onViewCreated calls initView
 * and then populateDetails. Money strings are parsed and shown with two decimals. A missing or
 * empty value leaves the layout's own text, except promotions and savings, whose rows are hidden
 * instead.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.adapter.OrderItemsAdapter;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.response.MyOrder;

public class MyOrderDetailsFragment extends Fragment {

  public static final String TAG = MyOrderDetailsFragment.class.getSimpleName();
  // the fragment initialization parameters
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * Null when no arguments were given; populateDetails then leaves every view as laid out.
   */
  MyOrder myOrderItem;
  private FragmentInterface mFragmentInterface;
  private String mParam1;
  private String mParam2;
  private TextView mTextViewOrderId,
  mTextViewOrderDate,
  mTextViewTotal,
  mTextViewSavedAmount,
  mTextViewDeliveryAddress,
  mTextViewDeliveryTime,
  mTextViewDeliveryCharges,
  mTextViewPromotions,
  mTextViewPromotionsLabel,
  mTextViewTax,
  mTextViewModeOfPayment,
  mTextViewEmailId,
  mTextViewMobileNo,
  mTextViewSavedAmountLabel,
  mTextViewSubTotal;
  private LinearLayoutManager mLinearLayoutManager;
  private RecyclerView recyclerViewOrderItems;

  public MyOrderDetailsFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment MyOrderDetailsFragment.
   */
  public static MyOrderDetailsFragment newInstance(String param1, String param2) {
    MyOrderDetailsFragment fragment = new MyOrderDetailsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs in onCreate, before the view exists, so myOrderItem is set by the time onViewCreated
    // fills the screen.
    checkBundle();
    // onAttach precedes onCreate, so the host interface is normally present here.
    if (mFragmentInterface != null) {
      mFragmentInterface.showActionBar(true);
      mFragmentInterface.showHomeButton(true);
      mFragmentInterface.setActionBarTitle("Order Details");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_my_order_details, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    populateDetails();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement FragmentInterface, or this cast throws ClassCastException.
    mFragmentInterface = (FragmentInterface) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mFragmentInterface = null;
  }

  private void checkBundle() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      myOrderItem = (MyOrder) bundle.getSerializable("myOrderItems");
    }
  }

  private void initView(View view) {
    mTextViewOrderId = (TextView) view.findViewById(R.id.textview_order_id);
    mTextViewOrderDate = (TextView) view.findViewById(R.id.textview_order_date);
    mTextViewMobileNo = (TextView) view.findViewById(R.id.textview_mobile_no);
    mTextViewEmailId = (TextView) view.findViewById(R.id.textview_email_id);
    mTextViewDeliveryAddress = (TextView) view.findViewById(R.id.textview_delivery_address);
    mTextViewDeliveryTime = (TextView) view.findViewById(R.id.textview_delivery_time);
    mTextViewModeOfPayment = (TextView) view.findViewById(R.id.textview_mode_of_payment);

    recyclerViewOrderItems = (RecyclerView) view.findViewById(R.id.recyclerview_order_items);
    recyclerViewOrderItems.setHasFixedSize(true);
    mLinearLayoutManager = new LinearLayoutManager(getActivity());
    // Auto-measure lets the list take its height from its items, and nested scrolling is off so
    // the list does not scroll on its own.
    mLinearLayoutManager.setAutoMeasureEnabled(true);
    recyclerViewOrderItems.setLayoutManager(mLinearLayoutManager);
    recyclerViewOrderItems.setNestedScrollingEnabled(false);

    mTextViewSubTotal = (TextView) view.findViewById(R.id.textview_sub_total);
    mTextViewTax = (TextView) view.findViewById(R.id.textview_tax);
    mTextViewPromotions = (TextView) view.findViewById(R.id.textview_promotions);
    mTextViewPromotionsLabel = (TextView) view.findViewById(R.id.textview_promotions_label);
    mTextViewDeliveryCharges = (TextView) view.findViewById(R.id.textview_delivery_charges);
    mTextViewTotal = (TextView) view.findViewById(R.id.textview_total);
    mTextViewSavedAmountLabel = (TextView) view.findViewById(R.id.textview_saved_amount_label);
    mTextViewSavedAmount = (TextView) view.findViewById(R.id.textview_saved_amount);
  }

  private void populateDetails() {
    if (myOrderItem != null) {
      // top part of screen
      mTextViewOrderId.setText(": " + myOrderItem.getOrderId());
      mTextViewOrderDate.setText(": " + myOrderItem.getOrderDate());
      mTextViewMobileNo.setText(": " + myOrderItem.getBuyerTelephone());
      mTextViewEmailId.setText(": " + myOrderItem.getBuyerEmail());
      // The two address lines are joined with a newline and two spaces, so the second line is
      // indented under the first.
      mTextViewDeliveryAddress.setText(": " + myOrderItem.getBuyerAddress1() + "\n  " + myOrderItem.getBuyerAddress2());
      mTextViewDeliveryTime.setText(": " + myOrderItem.getDeliverySlot());
      mTextViewModeOfPayment.setText(": " + myOrderItem.getPaymentType());

      // Populate order item data
      if (myOrderItem.getOrderedItems() != null && myOrderItem.getOrderedItems().size() > 0) {
        OrderItemsAdapter orderItemsAdapter = new OrderItemsAdapter(myOrderItem.getOrderedItems(), getActivity());
        recyclerViewOrderItems.setAdapter(orderItemsAdapter);
      }

      // bottom part of screen
      if (myOrderItem.getSubTotal() != null && !myOrderItem.getSubTotal().equals("")) {
        double subTotal = Double.parseDouble(myOrderItem.getSubTotal());
        mTextViewSubTotal.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", subTotal));
      }
      // Get total tax amount
      if (myOrderItem.getTaxDetails() != null && myOrderItem.getTaxDetails().size() > 0) {
        // Shows the sum of all tax lines, skipping lines whose amount is null. For example, "5.5"
        // and "4.5" give 10.00.
        double total = 0;
        for (int i = 0; i < myOrderItem.getTaxDetails().size(); i++) {
          // add to total tax amount
          if (myOrderItem.getTaxDetails().get(i).getAmount() != null) {
            total = total + Double.parseDouble(myOrderItem.getTaxDetails().get(i).getAmount());
          }
        }
        mTextViewTax.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", total));
      }
      if (myOrderItem.getPromoCodeAmount() != null && !myOrderItem.getPromoCodeAmount().equals("")) {
        double promoAmount = Double.parseDouble(myOrderItem.getPromoCodeAmount());
        mTextViewPromotions.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", promoAmount));
      } else {
        // With no promotion, both the value and its label are hidden rather than showing zero.
        mTextViewPromotions.setVisibility(View.GONE);
        mTextViewPromotionsLabel.setVisibility(View.GONE);
      }
      if (myOrderItem.getDeliveryCharge() != null && !myOrderItem.getDeliveryCharge().equals("")) {
        double deliveryAmount = Double.parseDouble(myOrderItem.getDeliveryCharge());
        mTextViewDeliveryCharges.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", deliveryAmount));
      }
      if (myOrderItem.getAmount() != null && !myOrderItem.getAmount().equals("")) {
        double amount = Double.parseDouble(myOrderItem.getAmount());
        mTextViewTotal.setText(getString(R.string.rupees_symbol) + " " + String.format("%.2f", amount));
      }
      // Only the exact text "0.0" or "" counts as no savings. Other forms of zero are still shown.
      if (myOrderItem.getSavedAmount() != null && !myOrderItem.getSavedAmount().equals("0.0") && !myOrderItem.getSavedAmount().equals("")) {
        double savedAmount = Double.parseDouble(myOrderItem.getSavedAmount());
        // Savings are shown with a leading minus: "25" appears as "-", then the rupee string, then
        // " 25.00".
        mTextViewSavedAmount.setText("-" + getString(R.string.rupees_symbol) + " " + String.format("%.2f", savedAmount));
      } else {
        mTextViewSavedAmountLabel.setVisibility(View.GONE);
        mTextViewSavedAmount.setVisibility(View.GONE);
      }
    }
  }

}
