/*
 * Shows a dialog listing pack-size prices as radio buttons and reports the one the user chooses.
 * newInstance puts the price list and a price string into the arguments. onViewCreated copies them
 * into fields, builds one radio button per price and pre-checks any whose price equals that
 * string. The chosen entry's values are kept in string fields, which each button's click listener
 * overwrites. Tapping add copies those fields into one AddonPackSizePopupModel and hands it, in a
 * one-item list, to the listener set through setAvailablePackSizeListener. Cancel notifies the
 * same listener, and both buttons dismiss the dialog.
 */
package com.brinenix.master.dialogfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.interfaces.AvailablePackSizeListener;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.response.AvailablePrice;

import java.util.ArrayList;
import java.util.List;

public class DialogPackSizeAlertFragment extends DialogFragment implements View.OnClickListener{

    private ArrayList<AvailablePrice> mArraylistPrices;
    /**
     * Holds the single model passed to the listener when add is tapped.
     */
    private ArrayList<AddonPackSizePopupModel> mArraylistPackSize;

    private String mStrPriceListJson;
    private Button mBtnAddToCart, mBtnCancel;
    private String mStrPackSizePrice;
    private LinearLayout linearLayoutPrice;
    private RadioGroup mRadioGroupPrices;
    private RadioGroup.LayoutParams radioGroupLayoutParams;

    private AddonPackSizePopupModel addonPackSizePopupModel;
    /**
     * Values of the currently selected price entry, filled either by the pre-selection in
     * addRadioButtons or by a radio button click, and read by onClick.
     */
    private String mStrTitle, mStrPrice, mStrPriceId, mStrIsOffer, mStrIsSelected, mStrMrp, mStrOfferText;

    /**
     * Must be set through setAvailablePackSizeListener before either button is tapped, since
     * onClick calls it without a null check.
     */
    AvailablePackSizeListener availablePackSizeListener;

    /**
     * The list goes in as a Serializable and comes back out in checkBundle under the same key;
     * packSizePrice is the price string used to pre-check a radio button.
     */
    public static DialogPackSizeAlertFragment newInstance(ArrayList<AvailablePrice> availablePricesListPopup, String packSizePrice) {
        DialogPackSizeAlertFragment dialogPackSizeAlertFragment = new DialogPackSizeAlertFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("availablePricesListPopup", availablePricesListPopup);
        bundle.putString("packSizePrice", packSizePrice);
        dialogPackSizeAlertFragment.setArguments(bundle);
        return dialogPackSizeAlertFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_pack_size_prices,container, false);
        // Touching outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list must exist before checkBundle fills it, views must be bound
        // before listeners and radio buttons are attached, and mStrPackSizePrice must be read
        // before addRadioButtons compares against it.
        initObjects();
        checkBundle();
        initView(view);
        initListener();
        addRadioButtons(mArraylistPrices.size(), mArraylistPrices);
        performPricelistToString(mArraylistPrices);
    }

    private void initListener() {
        mBtnAddToCart.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initView(View view){
        linearLayoutPrice = (LinearLayout) view.findViewById(R.id.linearLayoutRadioButton);
        mRadioGroupPrices = (RadioGroup)view.findViewById(R.id.radioGroupPrices);
        mBtnAddToCart = (Button) view.findViewById(R.id.btnAdd);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
        radioGroupLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if(bundle !=null){
            mArraylistPrices.addAll((ArrayList<AvailablePrice>) bundle.getSerializable("availablePricesListPopup"));
            mStrPackSizePrice = bundle.getString("packSizePrice");
        }
    }

    public void setAvailablePackSizeListener(AvailablePackSizeListener availablePackSizeListener){
        this.availablePackSizeListener = availablePackSizeListener;
    }

    private void addRadioButtons(int numberofButtons, final List<AvailablePrice> mArrayListPriceList) {
        for (int i = 0; i < numberofButtons; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            // Label is the currency symbol, the price, four tabs and the title, e.g. a price of 50
            // titled 1kg reads as the symbol, then 50, four tabs, then 1kg.
            radioButton.setText(getString(R.string.rupees_symbol)+ mArrayListPriceList.get(i).getPrice() + "\t\t\t\t" + mArrayListPriceList.get(i).getTitle());
            // Ids start at 2000, so the third option gets 2002, keeping them apart from the fixed
            // layout ids.
            radioButton.setId(2000 + i);
            // String comparison against the price passed to newInstance; if several entries match,
            // the fields end up with the last match's values.
            if(mStrPackSizePrice.equals(mArrayListPriceList.get(i).getPrice())){
                radioButton.setChecked(true);
                mStrPrice = mArrayListPriceList.get(i).getPrice();
                mStrTitle = mArrayListPriceList.get(i).getTitle();
                mStrPriceId = mArrayListPriceList.get(i).getPriceId();

                // A missing offer flag is stored as "0" so the model always gets a value.
                if(mArrayListPriceList.get(i).getIsoffer() == null) {
                    mStrIsOffer = "0";
                } else {
                    mStrIsOffer = mArrayListPriceList.get(i).getIsoffer();
                }

                // Offer text and the selected flag are fixed values, not taken from the price
                // entry.
                mStrOfferText = " ";
                mStrIsSelected = "1";
                mStrMrp = mArrayListPriceList.get(i).getMrp();


            }

            // Copied into a final local so each anonymous listener reads its own index.
            final int buttonPos = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mStrPrice = mArrayListPriceList.get(buttonPos).getPrice();
                    mStrTitle = mArrayListPriceList.get(buttonPos).getTitle();
                    mStrPriceId = mArrayListPriceList.get(buttonPos).getPriceId();
                    mStrPriceId = mArrayListPriceList.get(buttonPos).getPriceId();

                    if(mArrayListPriceList.get(buttonPos).getIsoffer() == null) {
                        mStrIsOffer = "0";
                    }else{
                        mStrIsOffer = mArrayListPriceList.get(buttonPos).getIsoffer();
                    }

                    mStrOfferText = " ";
                    mStrIsSelected = "1";
                    mStrMrp = mArrayListPriceList.get(buttonPos).getMrp();


                }
            });
            mRadioGroupPrices.addView(radioButton, radioGroupLayoutParams);
        }
    }

    /**
     * Serializes the whole price list with Gson into mStrPriceListJson.
     */
    private void performPricelistToString(ArrayList<AvailablePrice> mArraylistPrices) {
        Gson gson = new Gson();
        mStrPriceListJson = gson.toJson(mArraylistPrices);
    }

    private void initObjects(){
        // Fresh lists each time the view is created, so a recreated view does not append the
        // arguments twice.
        mArraylistPrices = new ArrayList<>();
        mArraylistPrices.clear();
        mArraylistPackSize = new ArrayList<>();
        mArraylistPackSize.clear();

        addonPackSizePopupModel = new AddonPackSizePopupModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAdd:
                // All three are null only if no price matched the passed string and no radio
                // button was clicked.
                if(mStrTitle != null && mStrPriceId != null && mStrPrice != null){
                    addonPackSizePopupModel.setPrice(mStrPrice);
                    addonPackSizePopupModel.setPriceId(mStrPriceId);
                    addonPackSizePopupModel.setTitle(mStrTitle);
                    addonPackSizePopupModel.setIsoffer(mStrIsOffer);
                    addonPackSizePopupModel.setIsSelected(mStrIsSelected);
                    addonPackSizePopupModel.setMrp(mStrMrp);
                    addonPackSizePopupModel.setOfferText(mStrOfferText);
                    mArraylistPackSize.add(addonPackSizePopupModel);
                    availablePackSizeListener.onAddCartClick(mArraylistPackSize);

                }else{
                    Toast.makeText(getActivity(), "Nothing Selected", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not a selection was sent.
                dismiss();
                break;

            case R.id.btnCancel:
                availablePackSizeListener.onCancelClick();
                dismiss();
                break;
        }
    }

}
