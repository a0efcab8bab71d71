/*
 * Shows one menu item's details, passed in through the fragment arguments, and lets the user add
 * it to or remove it from the cart stored through DatabaseHelper. Items with more than one price
 * or any add-on go through DialogCustomizationPopupFragment, whose callback turns the chosen pack
 * size and add-ons into JSON before saving. Plain items step their quantity up or down directly.
 * The shared mCounter mirrors the database total shown in the stepper. Every successful save
 * refreshes the cart count kept in shared preferences and invalidates the options menu.
 * initObjects must run before checkBundle, and the views must exist before checkCartCount.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinenix.master.R;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.dialogfragments.DialogCustomizationPopupFragment;
import com.brinenix.master.interfaces.CustomizeItemPopupListener;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.addons_options_process.AddOptionsModel;
import com.brinenix.master.model.addons_options_process.AddonsModel;
import com.brinenix.master.model.addons_popup.AddonPackSizePopupModel;
import com.brinenix.master.model.addons_popup.AddonPopupModel;
import com.brinenix.master.model.response.Addon;
import com.brinenix.master.model.response.AvailablePrice;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.sqlite_db.CartItemsDatabaseModel;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MenuItemDetailPageFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = MenuItemDetailPageFragment.class.getSimpleName();
	private TextView mTxtViewItemTitle, mTxtViewItemDescription, mTxtViewItemPrice, mTextViewQuantity;
	private ImageView mImgViewItemThumbnail, mImgViewFoodType, mImgViewSpiceLevel;
	private Button mBtnAddToCart, mBtnIncrement, mBtnDecrement;
	private Animation animSlideIn;
	private LinearLayout mLayoutStepperCounter;
	/**
	 * Filled from the argument bundle; they stay empty strings when no bundle is given, but a
	 * present bundle missing a key sets them to null.
	 */
	private String mStrId, mStrTitle, mStrDescription, mStrImageUrl, mStrSpicyLevel, mStrType, mStrPrice;
	public ArrayList<AvailablePrice> mArrayListPriceList;
	public ArrayList<Addon> mArrayListAddon;
	/**
	 * Holds the same list instance that performAddonToProperJson returns, so it changes whenever
	 * that method runs again.
	 */
	private ArrayList<AddonsModel> mArraylistAddonsToDb = new ArrayList<>();
	private Item itemDetail;
	AddonsModel addonsModel;
	/**
	 * Reusable buffer that performAddonToProperJson clears and refills on each call.
	 */
	ArrayList<AddonsModel> mArraylistAddon1 = new ArrayList<>();
	ArrayList<AddOptionsModel> mArraylistOptions1;
	AddOptionsModel addOptionsModel;
	private DatabaseHelper mDatabaseHelper;
	private TextView mTxtViewQuantityCounter;
	String mStrQuantity;
	private String mStrPriceListJson;
	/**
	 * Starts as the first price and, after a customised add, holds the dialog's total; it is also
	 * sent back to the dialog as productPrice on the next open.
	 */
	private String mStrSelectedPrice;
	private FragmentInterface mFragmentInterface;
	private List<Item> mArrayListSelectedItem;
	/**
	 * Local copy of the item's total quantity in the cart; it is also written as the quantity of
	 * every record built by getParametersForDb.
	 */
	private int mCounter;
	/**
	 * Defaults to an empty string, so plain items and customised items without add-ons are saved
	 * with the same add-on value.
	 */
	private String mStrAddonListJson = "";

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
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because checkBundle adds into the lists created here and would
		// otherwise hit null lists.
		initObjects();
		checkBundle();
		if (mFragmentInterface != null) {
			mFragmentInterface.showActionBar(true);
			mFragmentInterface.showHomeButton(true);
			mFragmentInterface.setActionBarTitle(mStrTitle);
		}
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_food_item_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		initView(view);
		initListener();
		checkCartCount();
	}

	private void checkCartCount() {
		// Reads the total quantity of this product across all its cart lines; any positive total
		// swaps the add button for the stepper.
		mCounter = mDatabaseHelper.getItemTotalQuantityToMain(mStrId);
		if (mCounter > 0) {
			mBtnAddToCart.setVisibility(View.INVISIBLE);
			mLayoutStepperCounter.setVisibility(View.VISIBLE);
			mTextViewQuantity.setText(Integer.toString(mCounter));
		} else {
			mBtnAddToCart.setVisibility(View.VISIBLE);
			mLayoutStepperCounter.setVisibility(View.INVISIBLE);
		}
	}

	private void initObjects() {
		mArrayListSelectedItem = new ArrayList<>();
		mArrayListPriceList = new ArrayList<>();
		mArrayListAddon = new ArrayList<>();
		itemDetail = new Item();
		mDatabaseHelper = new DatabaseHelper(getActivity());
		mStrDescription = "";
		mStrImageUrl = "";
		mStrPrice = "";
		mStrTitle = "";
		mStrSpicyLevel = "";
		mStrType = "";
		mStrId = "";
	}

	private void checkBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mStrId = bundle.getString("productId");
			mStrTitle = bundle.getString("productTitle");
			mStrDescription = bundle.getString("productDescription");
			mStrSpicyLevel = bundle.getString("productSpiceLevel");
			mStrImageUrl = bundle.getString("productImageUrl");
			mStrType = bundle.getString("productType");
			// Both serializable lists must be present, since addAll on a null collection throws.
			mArrayListPriceList.addAll((ArrayList<AvailablePrice>) bundle.getSerializable("productPrice"));
			mArrayListAddon.addAll((ArrayList<Addon>) bundle.getSerializable("productAddon"));

			// The price list must be non-empty; the first entry is treated as the base price.
			mStrPrice = mArrayListPriceList.get(0).getPrice();
			mStrSelectedPrice=mStrPrice;
		}

	}


	private String performPricelistJson(List<AvailablePrice> pricelist) {
		// Marked selected as the menu list does, so both write the same cart line for the item.
		pricelist.get(0).setIsSelected("1");
		Gson gson = new Gson();
		return gson.toJson(pricelist);
	}

	private void initListener() {
		mBtnAddToCart.setOnClickListener(this);
		mBtnIncrement.setOnClickListener(this);
		mBtnDecrement.setOnClickListener(this);


	}

	private void initView(View view) {
		mBtnAddToCart = (Button) view.findViewById(R.id.btnAddToCart);

		mImgViewItemThumbnail = (ImageView) view.findViewById(R.id.imgItemPreview);
		mImgViewFoodType = (ImageView) view.findViewById(R.id.imageViewType);
		mImgViewSpiceLevel = (ImageView) view.findViewById(R.id.imageViewSpiceLevel);

		mTxtViewItemTitle = (TextView) view.findViewById(R.id.txtViewItemName);
		// Bound to the same view id as mTextViewQuantity, so both fields refer to one TextView.
		mTxtViewQuantityCounter = (TextView) view.findViewById(R.id.txtItemQuantity);
		mTxtViewItemDescription = (TextView) view.findViewById(R.id.txtViewItemDesc);
		mTxtViewItemPrice = (TextView) view.findViewById(R.id.txtViewItemPrice);
		mTextViewQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);

		mLayoutStepperCounter = (LinearLayout) view.findViewById(R.id.linearLayoutStepperCount);
		mBtnIncrement = (Button) view.findViewById(R.id.btnQtyAdd);
		mBtnDecrement = (Button) view.findViewById(R.id.btnQtySubtract);

		animSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);

		mTxtViewItemTitle.setText(mStrTitle);
		mTxtViewItemDescription.setText(mStrDescription);
		Glide.with(getActivity()).load(mStrImageUrl).asBitmap().placeholder(null).into(mImgViewItemThumbnail);
		// Resolves to 0 when the spice level matches none of the known values.
		int foodTypeImage = getSpiceLevelImage();
		Glide.with(getActivity()).load(foodTypeImage).placeholder(null).into(mImgViewSpiceLevel);
		foodTypeImage = getFoodTypeImage(mStrType);
		Glide.with(getActivity()).load(foodTypeImage).placeholder(null).into(mImgViewFoodType);
		mImgViewFoodType.setImageResource(foodTypeImage);

		mTxtViewItemPrice.setText(getString(R.string.title_baseprice) + " " + getString(R.string.rupees_symbol) + " " + mStrPrice);


	}

	/**
	 * Matching is exact and case-sensitive; null or any other value gives 0.
	 */
	private int getSpiceLevelImage() {
		int foodTypeImage = 0;
		if (mStrSpicyLevel != null) {
			if (mStrSpicyLevel.equals("Low")) {
				foodTypeImage = R.drawable.spice_level_low;
			} else if (mStrSpicyLevel.equals("Medium")) {
				foodTypeImage = R.drawable.spice_level_medium;
			} else if (mStrSpicyLevel.equals("High")) {
				foodTypeImage = R.drawable.spice_level_high;
			}
		}
		return foodTypeImage;
	}

	private int getFoodTypeImage(String strFoodType) {
		int foodTypeImage = 0;
		// Calls equals on the argument, so the type string must not be null.
		if (strFoodType.equals("Non Veg")) {
			foodTypeImage = R.drawable.non_veg_icon;
		} else if (strFoodType.equals("Veg")) {
			foodTypeImage = R.drawable.veg_icon;
		}
		return foodTypeImage;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// The action bar home button leaves the page by popping the back stack.
				getFragmentManager().popBackStack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnAddToCart:
				addToCart();
				break;
			case R.id.btnQtyAdd:
				doQuantityAddCounter();
				break;
			case R.id.btnQtySubtract:
				doQuantityDecrementCounter();
				break;
		}
	}

	/**
	 * Customisable items always open the dialog; plain items are saved at once with the increment
	 * action.
	 */
	private void addToCart() {
		if (isCustomAvailable()) {
			showPopup(mStrId, mArrayListAddon, mArrayListPriceList, mStrTitle, mStrDescription, mStrImageUrl, mStrPrice);
		} else {
			mStrPriceListJson = performPricelistJson(mArrayListPriceList);
			mBtnAddToCart.setVisibility(View.INVISIBLE);
			mLayoutStepperCounter.setVisibility(View.VISIBLE);
			// Shows the count from before the save; checkCartCount below re-reads the database and
			// replaces it, for example 0 shown briefly, then 1.
			mTextViewQuantity.setText(Integer.toString(mCounter));
			updateCartCount();
			doAddToCartAction(mStrId, mStrTitle, mStrPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);
			checkCartCount();
		}
	}

	private void showPopup(String id, ArrayList<Addon> addonList, ArrayList<AvailablePrice> availablePricesList, String itemTitle,
	                       String itemDesc, String itemImageUrl, String basePrice) {
		// The dialog is shown through the activity's fragment manager, while the callback later
		// pops this fragment's manager.
		FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
		DialogCustomizationPopupFragment mDialogCustomizationPopupFragment = new DialogCustomizationPopupFragment();
		// Only the theme is overridden.
		mDialogCustomizationPopupFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogStyle);
		mDialogCustomizationPopupFragment.setCustomizeItemPopupListener(new CustomizeItemPopupListener() {
			@Override
			public void onAddCartClick(List<AddonPackSizePopupModel> packSizePopupModels, AddonPopupModel[] addonPopupModels,
			                           int pricelistSelectedIndex) {
				// Despite its name, the int is the dialog's total (the chosen pack size plus the
				// add-ons), not an index; it is stored as the item's price below.
				mStrSelectedPrice = String.valueOf(pricelistSelectedIndex);
				// Only non-null entries of the dialog's add-on array are kept; when the array is
				// null, mStrAddonListJson keeps its earlier value.
				mArraylistAddonSelected.clear();
				if (addonPopupModels != null) {
					for (int i = 0; i < addonPopupModels.length; i++) {
						if (addonPopupModels[i] != null) {
							mArraylistAddonSelected.add(addonPopupModels[i]);
						}
					}
					mArraylistAddonsToDb = performAddonToProperJson(mArraylistAddonSelected);
					try {
						performAddonToJson(mArraylistAddonsToDb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A pack-size list from the dialog is saved as chosen; otherwise a single-price
				// list is saved as it stands, and a longer one is reduced to its first entry.
				if (packSizePopupModels != null) {
					try {
						performPricelistToJson(packSizePopupModels);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					if (availablePricesList.size() < 2) {
						Gson gson = new Gson();
						mStrPriceListJson = gson.toJson(availablePricesList);
					} else {
						// Reuses one field instance and one list, so only one pack-size entry is
						// ever saved on this path.
						packSizePopupModel.setTitle(availablePricesList.get(0).getTitle());
						packSizePopupModel.setPriceId(availablePricesList.get(0).getPriceId());
						packSizePopupModel.setPrice(availablePricesList.get(0).getPrice());
						mArraylistPackSize.clear();
						mArraylistPackSize.add(packSizePopupModel);
						Gson gson = new Gson();
						mStrPriceListJson = gson.toJson(mArraylistPackSize);
					}
				}
				mBtnAddToCart.setVisibility(View.INVISIBLE);
				mLayoutStepperCounter.setVisibility(View.VISIBLE);
				updateCartCount();
				// The total is read before the save and raised by one to predict the result, for
				// example 2 in the cart gives 3 stored and shown.
				mCounter = mDatabaseHelper.getItemTotalQuantityToMain(id);
				mCounter = mCounter + 1;
				doAddToCartAction(id, itemTitle, mStrSelectedPrice, itemImageUrl, mStrPriceListJson, mStrAddonListJson, 1);
				mTextViewQuantity.setText(Integer.toString(mCounter));
				// Pops the top entry of this fragment manager's back stack once the item is saved.
				getFragmentManager().popBackStack();
			}

			@Override
			public void onCancelClick() {
			}
		});

		Bundle bundle = new Bundle();
		bundle.putString("productTitle", itemTitle);
		bundle.putString("productDescription", itemDesc);
		bundle.putSerializable("addonListPopup", addonList);
		bundle.putSerializable("availablePricesListPopup", availablePricesList);
		// After a first customised add, this carries the last dialog total rather than the base
		// price.
		bundle.putString("productPrice", mStrSelectedPrice);
		mDialogCustomizationPopupFragment.setArguments(bundle);
		mDialogCustomizationPopupFragment.show(mFragmentManager, "CustomPopup");


	}

	private ArrayList<AddonPopupModel> mArraylistAddonSelected = new ArrayList<>();
	private ArrayList<AddonPackSizePopupModel> mArraylistPackSize = new ArrayList<>();
	/**
	 * Single shared instance that is overwritten each time the default pack size is built.
	 */
	private AddonPackSizePopupModel packSizePopupModel = new AddonPackSizePopupModel();

	/**
	 * Replaces mStrPriceListJson with the Gson array form of the given pack sizes.
	 */
	public void performPricelistToJson(List<AddonPackSizePopupModel> pricelist) throws JSONException {
		Gson gson = new Gson();
		mStrPriceListJson = "";
		mStrPriceListJson = gson.toJson(pricelist);

	}

	/**
	 * Maps each selected popup add-on to an AddonsModel with its options marked selected. A
	 * singleSelect takes only the first entry of getOptionsAddon(), a multiSelect copies every
	 * entry of getOptions(), and any other type gets no options. The returned list is the shared
	 * mArraylistAddon1 field.
	 */
	private ArrayList<AddonsModel> performAddonToProperJson(ArrayList<AddonPopupModel> list) {
		mArraylistAddon1.clear();
		for (int i = 0; i < list.size(); i++) {
			addonsModel = new AddonsModel();
			addonsModel.setId(list.get(i).getId());
			addonsModel.setName(list.get(i).getName());
			addonsModel.setType(list.get(i).getTypeAddon());

			if (list.get(i).getTypeAddon().equals("singleSelect")) {
				mArraylistOptions1 = new ArrayList<>();
				addOptionsModel = new AddOptionsModel();
				addOptionsModel.setName(list.get(i).getOptionsAddon().get(0).getName());
				addOptionsModel.setPrice(list.get(i).getOptionsAddon().get(0).getPrice());
				addOptionsModel.setId(list.get(i).getOptionsAddon().get(0).getId());
				addOptionsModel.setIsSelected(true);
				mArraylistOptions1.add(addOptionsModel);
				addonsModel.setOptions(mArraylistOptions1);
			} else if (list.get(i).getTypeAddon().equals("multiSelect")) {
				mArraylistOptions1 = new ArrayList<>();
				for (int j = 0; j < list.get(i).getOptions().size(); j++) {
					addOptionsModel = new AddOptionsModel();
					addOptionsModel.setName(list.get(i).getOptions().get(j).getName());
					addOptionsModel.setPrice(list.get(i).getOptions().get(j).getPrice());
					addOptionsModel.setId(list.get(i).getOptions().get(j).getId());
					addOptionsModel.setIsSelected(true);
					mArraylistOptions1.add(addOptionsModel);
				}
				addonsModel.setOptions(mArraylistOptions1);
			}
			mArraylistAddon1.add(addonsModel);
		}
		return mArraylistAddon1;
	}

	/**
	 * Stores the add-on list as a Gson JSON array in mStrAddonListJson, which later saves read.
	 */
	public void performAddonToJson(ArrayList<AddonsModel> list) throws JSONException {
		Gson gson = new Gson();
		mStrAddonListJson = "";
		mStrAddonListJson = gson.toJson(list);

	}

	private boolean isCustomAvailable() {
		// For example, one price and no add-ons is plain, while two prices or a single add-on make
		// the item customisable.
		return mArrayListPriceList.size() > 1 || mArrayListAddon.size() > 0;
	}


	private void doQuantityDecrementCounter() {
		// The first price is marked and serialized even when the item is customisable and nothing
		// is saved.
		mStrPriceListJson = performPricelistJson(mArrayListPriceList);
		if (isCustomAvailable()) {
			// Customisable items can have several cart lines, so this page does not decrement them
			// and only shows a toast.
			Toast.makeText(getActivity(), "Go to Cart Screen", Toast.LENGTH_SHORT).show();
		} else {
			doQuantityDecrement(mDatabaseHelper.getItemTotalQuantityToMain(mStrId));
		}

	}

	private void doQuantityDecrement(int intTotalNumber) {
		mStrPriceListJson = performPricelistJson(mArrayListPriceList);
		if (!isCustomAvailable()) {
			// The record is built from the total before the decrement, for example 1 is saved with
			// the decrement action, the display drops to 0 and the add button returns.
			mCounter = intTotalNumber;
			doAddToCartAction(mStrId, mStrTitle, mStrPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 0);
			if (!(mCounter <= 0)) {
				//If TotalNumber of Items Removed then show add button else decrement the counter
				mCounter = mCounter - 1;
				mTextViewQuantity.setText(Integer.toString(mCounter));
				if (mCounter == 0) {
					displayAddButton();
				}
			} else {
				//If TotalNumber of Items Removed then show add button else decrement the counter
				displayAddButton();
			}
			updateCartCount();
		}
	}

	private void displayAddButton() {
		mBtnAddToCart.setVisibility(View.VISIBLE);
		mLayoutStepperCounter.setVisibility(View.INVISIBLE);
	}


	private void doQuantityAddCounter() {
		if (isCustomAvailable()) {
			// Each increment of a customisable item opens the dialog again instead of adding to an
			// existing line.
			showPopup(mStrId, mArrayListAddon, mArrayListPriceList, mStrTitle, mStrDescription, mStrImageUrl, mStrPrice);
		} else {
			// The counter is raised before the save, so the record carries the new total.
			mCounter++;
			// mStrPriceListJson can still be null here, for example when the page opened with
			// items already in the cart, and doAddToCartAction fills it in.
			doAddToCartAction(mStrId, mStrTitle, mStrPrice, mStrImageUrl, mStrPriceListJson, mStrAddonListJson, 1);
			mTxtViewQuantityCounter.setText(Integer.toString(mCounter));
		}
	}


	/**
	 * The parameters shadow the fields of the same names, so assignments inside change only the
	 * local copies.
	 */
	private void doAddToCartAction(String mStrId, String mStrTitle, String mStrPrice, String mStrImageUrl, String mStrPriceListJson,
	                               String performAddonToJson, int quantityAction) {

		mStrQuantity = mTxtViewQuantityCounter.getText().toString();
		// An empty JSON array is turned into an empty string, so "no add-ons" is stored the same
		// way on every path.
		if (performAddonToJson != null && performAddonToJson.equalsIgnoreCase("[]")) {
			performAddonToJson = "";
		}
		//If Pricelist is null
		if (mStrPriceListJson == null) {
			// Falls back to the item's own price list, with its first entry marked selected.
			mStrPriceListJson = performPricelistJson(mArrayListPriceList);
		}
		CartItemsDatabaseModel parametersForDb = getParametersForDb(mStrId, mStrTitle, mStrPrice, mStrImageUrl,
				mStrPriceListJson, performAddonToJson, quantityAction);
		if (parametersForDb != null) {
			saveToDb(parametersForDb);
		}
	}

	/**
	 * Saves the item to the cart database and refreshes the cart count on success
	 *
	 * @param itemsData
	 */
	private void saveToDb(CartItemsDatabaseModel itemsData) {
		long result = mDatabaseHelper.addToCart(itemsData);
		// A result of zero or less skips the cart count refresh.
		if (result > 0) {
			updateCartCount();
		}
	}


	private void updateCartCount() {
		int cartItemCount = mDatabaseHelper.getCartItemsCount();
		// The count is stored under cartItemsCount, and invalidating the menu rebuilds it so that
		// it can pick up the new value; this needs an attached activity.
		SharedPreferenceUtils.setInt(getActivity(), "cartItemsCount", cartItemCount);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Function returns the object for database insertion
	 *
	 * @param mStrId                 Current ProductId
	 * @param mStrTitle              Current Product Title
	 * @param mStrBasePrice          Current Product Base Price
	 * @param mStrImageUrl           Current Product Image Url
	 * @param mStrAvailablePriceList JSON of the available price list
	 * @param mStrAddonList          JSON of the selected addon list
	 * @param quantityAction         Integer flag to perform action
	 * @return CartItemsDatabaseModel new model class
	 */
	private CartItemsDatabaseModel getParametersForDb(String mStrId, String mStrTitle, String mStrBasePrice, String mStrImageUrl,
	                                                  String mStrAvailablePriceList, String mStrAddonList, int quantityAction) {
		CartItemsDatabaseModel cartItemsDatabaseModel = new CartItemsDatabaseModel();
		cartItemsDatabaseModel.setItemName(mStrTitle);
		cartItemsDatabaseModel.setItemActualPrice(mStrBasePrice);
		// Actual, selected and base price all get the same value, which on the dialog path is the
		// dialog's total.
		cartItemsDatabaseModel.setSelectedPrice(mStrBasePrice);
		cartItemsDatabaseModel.setItemId(mStrId);
		// The quantity comes from the mCounter field, not from a parameter, so callers must update
		// mCounter before calling.
		cartItemsDatabaseModel.setItemQuantity(String.valueOf(mCounter));
		cartItemsDatabaseModel.setItemBasePrice(mStrBasePrice);
		cartItemsDatabaseModel.setItemThumbNail(mStrImageUrl);
		cartItemsDatabaseModel.setAvailablePricesJson(mStrAvailablePriceList);
		cartItemsDatabaseModel.setAddonList(mStrAddonList);
		// Only 1 means increment; any other value is recorded as a decrement.
		if (quantityAction == 1) {
			cartItemsDatabaseModel.setActionQuantityCounter("quantityIncrement");
		} else {
			cartItemsDatabaseModel.setActionQuantityCounter("quantityDecrement");
		}
		return cartItemsDatabaseModel;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the database so that cart changes made while this page was hidden show up in
		// the button and stepper.
		checkCartCount();
	}
}
