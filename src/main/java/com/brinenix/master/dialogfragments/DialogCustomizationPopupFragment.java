/*
 * Shows a product customisation dialog with the product's title, description, price, pack sizes
 * and add-ons, and keeps a running total in whole rupees. The arguments are read once when the
 * view is created, and the first pack size is selected by default. The add-on adapter reports each
 * choice through sendAddonPrice, which stores it in one slot per add-on. Changing the pack size
 * opens a second dialog, and its result replaces the selected pack size list. Both paths end in
 * calculateTotalPrice, which adds the selected pack size price to the add-on prices. Add to cart
 * passes the pack sizes, add-on slots and total to the listener, then closes the dialog.
 */
package com.brinenix.master.dialogfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.adapter.CustomizePopupAdapter;
import com.brinenix.master.interfaces.AvailablePackSizeListener;
import com.brinenix.master.interfaces.CustomizeItemPopupListener;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.SelectedAddonPriceInterface;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupOptionsModel;
import com.brinenix.master.model.addons_popup.SelectedItemsModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Option;

import java.util.ArrayList;

public class DialogCustomizationPopupFragment extends DialogFragment implements View.OnClickListener,SelectedAddonPriceInterface {

    private FragmentInterface mFragmentInterface;
    /**
     * Both hold prices truncated to whole rupees; totalPrice is both the figure shown and the one
     * that Add to cart sends.
     */
    private int packsizePrice,totalPrice;
    private Button mBtnAddToCart,mBtnCancel;
    private TextView mTextViewTitleCustomize,mTextViewTitleSelect,mTextViewTotalPrice,mTextViewTitle,mTextViewDescription,mTextViewTitleTotalPrice,mTextViewAvailablePriceTitle,mTextViewAvailableDefaultPrice;
    private ArrayList<AvailablePrice> mArraylistPricesListPopup ;
    private RecyclerView mRecyclerViewCustomizePopup;
    private ArrayList<Addon> mArraylistaddonListPopup;
    private Button mButtonChangePackSize;
    private String mStrTitle, mStrDescription,mStrSelectedPackSizeId,mStrPrice;
    private SelectedItemsModel selectedItemsModel;
    private ArrayList<AddonPopupModel> mArraylistAddonSelected;
    private ArrayList<Option> mArraylistSelectedMulti;
    private LinearLayout mLinearLayoutAvailablePrices;
    /**
     * One slot per add-on, in the order of the add-on list, sized in checkBundle; a slot stays
     * null until the adapter reports a choice for that add-on.
     */
    private AddonPopupModel [] addonPopupModels = null;
    ArrayList<AddonPackSizePopupModel>  mArraylistPackSize;
    /**
     * The single pack size entry built in checkBundle from the first available price.
     */
    AddonPackSizePopupModel addonPackSizePopupModel;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<Addon> mArrayListAddonPackSizeBased;
    private CustomizePopupAdapter mCustomizePopupAdapter;
    /**
     * Must be set before Add to cart or Cancel is tapped, because onClick calls it directly.
     */
    private CustomizeItemPopupListener mCustomizeItemPopupListener ;

    public void setCustomizeItemPopupListener(CustomizeItemPopupListener customizeItemPopupListener) {
        mCustomizeItemPopupListener = customizeItemPopupListener;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_customization_popup, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initObjects creates the lists and models that checkBundle fills.
        // checkBundle must run before initView so the adapter gets the add-on list from the
        // arguments and not the empty one. The views must exist before padding and values are set.
        initObjects();
        checkBundle();
        initView(view);
        setPaddingViews();
        setValuesToDisplay();
        initListener();
        setAddonsBasedPackSize();
    }

    private void initListener() {
        mBtnAddToCart.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mButtonChangePackSize.setOnClickListener(this);
    }

    private void initView(View view) {
        if (getDialog() != null) {
            getDialog().setTitle(mStrTitle);
        }
        mBtnAddToCart = view.findViewById(R.id.btnAdd);
        mBtnCancel = view.findViewById(R.id.btnCancel);
        mTextViewTitle = view.findViewById(R.id.textViewTitle);
        mTextViewDescription = view.findViewById(R.id.textViewDescription);
        mTextViewTitleCustomize = view.findViewById(R.id.txtViewTitleCustomize);
        mTextViewTitleSelect = view.findViewById(R.id.txtViewTitleSelect);
        mTextViewTotalPrice = view.findViewById(R.id.textViewTotalPrice);
        mTextViewTitleTotalPrice = view.findViewById(R.id.textViewTitleTotalPrice);
        mTextViewAvailablePriceTitle = view.findViewById(R.id.textViewPriceTitle);
        mTextViewAvailableDefaultPrice = view.findViewById(R.id.textViewAvailablePrice);
        mLinearLayoutAvailablePrices = view.findViewById(R.id.linearLayoutAvailablePrices);
        mButtonChangePackSize = view.findViewById(R.id.btnChange);
        mRecyclerViewCustomizePopup = view.findViewById(R.id.recyclerViewCustomizePopup);

        mRecyclerViewCustomizePopup.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewCustomizePopup.setLayoutManager(mLinearLayoutManager);
        // The adapter gets this fragment as its SelectedAddonPriceInterface, so every add-on
        // choice comes back through sendAddonPrice with the add-on's position as the index.
        mCustomizePopupAdapter = new CustomizePopupAdapter(getActivity(),mArraylistaddonListPopup,this);
        mRecyclerViewCustomizePopup.setAdapter(mCustomizePopupAdapter);
        mRecyclerViewCustomizePopup.setItemAnimator(new DefaultItemAnimator());

    }

    private void setValuesToDisplay() {
        // The product price string is truncated, so "120.75" gives 120; with no add-ons chosen
        // yet, the total starts at this value.
        packsizePrice = (int)Double.parseDouble(mStrPrice);
        totalPrice = packsizePrice;

        mTextViewTitle.setText(mStrTitle);
        mTextViewDescription.setText(mStrDescription);
        mTextViewTotalPrice.setText(getResources().getString(R.string.rupees_symbol) + " " + totalPrice);
        // The first price is shown as the default pack size. The change button is visible only
        // when there is more than one price: two prices show it, one hides it. With no prices,
        // these views keep their layout values.
        if (mArraylistPricesListPopup.size()>0) {
            mTextViewAvailablePriceTitle.setText(mArraylistPricesListPopup.get(0).getTitle());
            mTextViewAvailableDefaultPrice.setText(mArraylistPricesListPopup.get(0).getPrice());
            mStrSelectedPackSizeId = mArraylistPricesListPopup.get(0).getPriceId();
            if (mArraylistPricesListPopup.size()>1) {
                mButtonChangePackSize.setVisibility(View.VISIBLE);
            } else {
                mButtonChangePackSize.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setPaddingViews() {
        mTextViewTitle.setPadding(10,0,0,0);
        mTextViewDescription.setPadding(10,0,0,0);
        mTextViewTitleCustomize.setPadding(10,0,0,0);
        mTextViewTitleSelect.setPadding(10,0,0,0);
        mTextViewTotalPrice.setPadding(0,0,10,0);
        mTextViewTitleTotalPrice.setPadding(10,0,0,0);
        mTextViewAvailablePriceTitle.setPadding(10,0,0,0);
    }

    private void checkBundle() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // The arguments must carry the add-on list, because its size sets the number of add-on
            // slots; it replaces the empty list made in initObjects.
            mArraylistaddonListPopup = (ArrayList<Addon>) bundle.getSerializable("addonListPopup");
            mArraylistPricesListPopup = (ArrayList<AvailablePrice>) bundle.getSerializable("availablePricesListPopup");
            mStrTitle = bundle.getString("productTitle");
            mStrDescription = bundle.getString("productDescription");
            mStrPrice = bundle.getString("productPrice");
            addonPopupModels = new AddonPopupModel[mArraylistaddonListPopup.size()];

            // The first available pack size is selected by default
            if (mArraylistPricesListPopup !=null && mArraylistPricesListPopup.size()>0) {
                // The entry copies the first price and is marked selected with "1". Its offer flag
                // becomes "0" when the source has none. It becomes the only entry of the selected
                // pack size list.
                addonPackSizePopupModel.setOfferText(" ");
                addonPackSizePopupModel.setMrp(mArraylistPricesListPopup.get(0).getMrp());
                addonPackSizePopupModel.setIsSelected("1");
                if (mArraylistPricesListPopup.get(0).getIsoffer() == null) {
                    addonPackSizePopupModel.setIsoffer("0");
                } else {
                    addonPackSizePopupModel.setIsoffer(mArraylistPricesListPopup.get(0).getIsoffer());
                }
                addonPackSizePopupModel.setPrice(mArraylistPricesListPopup.get(0).getPrice());
                addonPackSizePopupModel.setPriceId(mArraylistPricesListPopup.get(0).getPriceId());
                addonPackSizePopupModel.setTitle(mArraylistPricesListPopup.get(0).getTitle());
                mArraylistPackSize.add(addonPackSizePopupModel);
                selectedItemsModel.setPacksizeList(mArraylistPackSize);
            }
        }
    }

    private void initObjects() {

        // Runs first on each view creation, so a recreated view starts from new lists and models
        // before the arguments are read again.
        mArraylistPricesListPopup = new ArrayList<>();
        mArraylistaddonListPopup = new ArrayList<>();
        mArraylistaddonListPopup.clear();
        mArraylistPricesListPopup.clear();
        selectedItemsModel = new SelectedItemsModel();
        mArraylistAddonSelected = new ArrayList<>();
        mArraylistSelectedMulti = new ArrayList<>();
        mArrayListAddonPackSizeBased = new ArrayList<>();
        mArraylistPackSize = new ArrayList<>();
        addonPackSizePopupModel = new AddonPackSizePopupModel();
    }


    @Override
    public void onClick(View v) {

        // Add to cart passes the selected pack size list, the add-on slots (null where nothing was
        // chosen) and the current total, then closes. Cancel notifies the listener and closes.
        // Change leaves this dialog open and shows the pack size dialog over it.
        switch (v.getId()) {
            case R.id.btnAdd:
                mCustomizeItemPopupListener.onAddCartClick(selectedItemsModel.getPacksizeList(), addonPopupModels, totalPrice);
                dismiss();
                break;
            case R.id.btnCancel:
                mCustomizeItemPopupListener.onCancelClick();
                dismiss();
                break;

            case R.id.btnChange:
                callPackSizeDialog();
                break;
        }
    }

    private void callPackSizeDialog() {
        FragmentManager fm = getFragmentManager();
        // The pack size dialog gets every available price and the price text currently shown.
        DialogPackSizeAlertFragment alertDialog = DialogPackSizeAlertFragment.newInstance(mArraylistPricesListPopup,mTextViewAvailableDefaultPrice.getText().toString());
        alertDialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.MyAlertDialogStyle);
        alertDialog.setAvailablePackSizeListener(new AvailablePackSizeListener() {
            @Override
            public void onAddCartClick(ArrayList<AddonPackSizePopupModel> mArraylistPackSize) {
                // The returned list replaces the selection. Its first entry is taken as the chosen
                // pack size, both for the labels and for calculateTotalPrice, and the total is
                // recomputed with the add-ons already picked. Cancelling keeps the previous
                // selection.
                selectedItemsModel.setPacksizeList(mArraylistPackSize);
                mTextViewAvailableDefaultPrice.setText(selectedItemsModel.getPacksizeList().get(0).getPrice());
                mTextViewAvailablePriceTitle.setText(selectedItemsModel.getPacksizeList().get(0).getTitle());
                getTotalPrice();
            }
            @Override
            public void onCancelClick() {

            }
        });
        alertDialog.show(fm, "alert_dialog_radio");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after super.onStart, which shows the dialog. It stretches the window to full width,
        // with the height fitted to the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void sendAddonPrice(AddonPopupOptionsModel selectedObj, int index,ArrayList<Option> selectedOptions) {
        // A new model replaces whatever was stored for this add-on, so a second choice for the
        // same add-on overrides the first instead of adding to it; index must be within the add-on
        // list.
        addonPopupModels[index] = new AddonPopupModel();
        mArraylistSelectedMulti = selectedOptions;
        ArrayList<AddonPopupOptionsModel> addonPopupOptionsModelArrayList = new ArrayList<>();
        addonPopupOptionsModelArrayList.add(selectedObj);
        // The chosen option becomes the only entry of the option list that getAddonPrice reads its
        // price from.
        addonPopupModels = setValuesforAddonOptions(index, addonPopupOptionsModelArrayList, selectedOptions);
        getTotalPrice();
    }

    private void getTotalPrice() {
        // Called after every add-on or pack size change; the total is rebuilt from scratch each
        // time, not adjusted.
        calculateTotalPrice(getAddonPrice());
    }

    private int getAddonPrice() {
        int totalAddonPrice = 0;
        // Only the first option price in each filled slot is added, and null slots are skipped.
        // For example, slots [null, "20", "15"] give 35. Each price is truncated as the product
        // price is, so "12.50" adds 12.
        for (int i=0; i< addonPopupModels.length; i++) {
            if (addonPopupModels[i] != null) {
                totalAddonPrice = totalAddonPrice + (int) Double.parseDouble(addonPopupModels[i].getOptionsAddon().get(0).getPrice());
            }
        }
        return totalAddonPrice;
    }

    private AddonPopupModel[] setValuesforAddonOptions(int index, ArrayList<AddonPopupOptionsModel> addonPopupOptionsModelArrayList, ArrayList<Option> selectedOptions) {
        // Fills the slot at index with the selected options and with the id, name and type of the
        // add-on at the same position, then returns the same array.
        addonPopupModels[index].setOptions(selectedOptions);
        addonPopupModels[index].setOptionsAddon(addonPopupOptionsModelArrayList);
        addonPopupModels[index].setId(mArraylistaddonListPopup.get(index).getId());
        addonPopupModels[index].setName(mArraylistaddonListPopup.get(index).getName());
        addonPopupModels[index].setTypeAddon(mArraylistaddonListPopup.get(index).getType());
        return addonPopupModels;
    }

    private void setAddonsBasedPackSize() {}

    private void calculateTotalPrice(int totalAddonPrice) {
        int selectedPackSizePrice;
        if (selectedItemsModel.getPacksizeList() != null) {
            // The first entry of the pack size list is the selected pack size, its price truncated
            // as on opening. Example: pack size "120" plus add-ons 35 shows the rupees symbol
            // followed by 155.
            selectedPackSizePrice = (int) Double.parseDouble(selectedItemsModel.getPacksizeList().get(0).getPrice());
        } else {
            // Used when no pack size list is set: the product price from the arguments, truncated
            // the same way.
            selectedPackSizePrice = (int) Double.parseDouble(mStrPrice);
        }
        totalPrice = selectedPackSizePrice + totalAddonPrice;
        mTextViewTotalPrice.setText(getResources().getString(R.string.rupees_symbol) + " " + totalPrice);
    }

}
