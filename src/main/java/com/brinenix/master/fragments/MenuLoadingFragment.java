/*
 * Shows one tab's list of menu items in a RecyclerView and forwards item taps and wish-list and
 * contact-us actions that come back from the adapter. The host activity must implement
 * FragmentInterface, which receives the title and item-detail requests. The items arrive through
 * the argument bundle built by newInstance. Wish-list and contact requests go through CustomLoader
 * to a single shared listener. That listener tells the requests apart by their request-type string
 * and updates the list in place. The last tapped item and its position are kept in fields between
 * the request and its response.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.adapter.MenuLoadingAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.MenuLoadingActionInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.param.WIshListModel;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuLoadingFragment  extends Fragment implements MenuLoadingActionInterface {
    //Public Declaration
    public Bundle bundle = null;
    /**
     * Holds the items shown by the adapter; it is filled from the arguments in checkBundle and
     * updated in place when a wish-list request succeeds.
     */
    public List<Item> mArrayListMaterials;

    //Private Declaration
    private MenuLoadingAdapter mMenuLoadingAdapter;
    private FragmentInterface mFragmentInterface;
    private RecyclerView mRecyclerMenuListing;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mTvEmptyList;
    private DatabaseHelper mDatabaseHelper;
    private ProgressBar mProgressBar;
    /**
     * Index in mArrayListMaterials of the item from the most recent wish-list tap, read by
     * loadListener when the response arrives.
     */
    int position;
    Item item;
    private String mCategoryName;

    /**
     * Packs the tab id, the item list and the category name into the arguments, so checkBundle can
     * read them back after re-creation; the list is cast to Serializable, so at runtime it must be
     * a serializable List implementation or the cast throws.
     */
    public static MenuLoadingFragment newInstance(String tabId, List<Item> arrayListMaterials, String selectedCategoryName) {

        MenuLoadingFragment myFragment = new MenuLoadingFragment();
        Bundle args = new Bundle();
        args.putString("tabTitle", tabId);
        args.putSerializable("foodMenuItems", (Serializable) arrayListMaterials);
        args.putString("selectedCategoryName", selectedCategoryName);
        myFragment.setArguments(args);
        return myFragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts without a check, so a host that does not implement FragmentInterface fails here
        // with a ClassCastException.
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_menu_loading, container, false);
        return itemView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters: initObjects creates the list and DatabaseHelper that initView hands to
        // the adapter, and checkBundle needs the views from initView for its visibility toggles.
        initObjects();
        initView(view);
        checkBundle();

        // mCategoryName stays null when the fragment has no arguments.
        mFragmentInterface.setActionBarTitle(mCategoryName);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the refresh is caught and ignored, so a failed redraw does not stop
        // resume.
        try{
            mMenuLoadingAdapter.notifyItemRangeChanged(0, mMenuLoadingAdapter.getItemCount());
            mMenuLoadingAdapter.notifyDataSetChanged();
        }
        catch(Exception e){

        }
    }

    private void initObjects() {
        mArrayListMaterials = new ArrayList<>();
        mDatabaseHelper = new DatabaseHelper(getActivity());

    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryName = bundle.getString("selectedCategoryName");
            // The serializable under "foodMenuItems" is cast to ArrayList<Item>; newInstance
            // stores whatever List it was given, so it must really be an ArrayList here.
            mArrayListMaterials.addAll((ArrayList<Item>) bundle.getSerializable("foodMenuItems"));

            // An empty list hides the RecyclerView and shows the empty-list text instead, e.g. 0
            // items gives tv_empty_list VISIBLE.
            if (mArrayListMaterials.size() > 0) {
                mTvEmptyList.setVisibility(View.GONE);
                mRecyclerMenuListing.setVisibility(View.VISIBLE);
            } else {
                mTvEmptyList.setVisibility(View.VISIBLE);
                mRecyclerMenuListing.setVisibility(View.GONE);
            }

        }
    }

    private void initView(View view) {
        mRecyclerMenuListing = (RecyclerView) view.findViewById(R.id.recycler_menu_list);
        mTvEmptyList       = (TextView) view.findViewById(R.id.tv_empty_list                   );
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        mRecyclerMenuListing.setHasFixedSize(true);
        mMenuLoadingAdapter = new MenuLoadingAdapter(getActivity(), mArrayListMaterials, this,mDatabaseHelper);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerMenuListing.setLayoutManager(mLinearLayoutManager);
        mRecyclerMenuListing.setAdapter(mMenuLoadingAdapter);
        mRecyclerMenuListing.setItemAnimator(new DefaultItemAnimator());
        mMenuLoadingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCardViewClick(Item item) {
        Bundle bundle = new Bundle();
        // Each field goes under the key the item-detail screen reads; prices and addons are cast
        // to Serializable, so their runtime lists must be serializable.
        bundle.putSerializable("productId"              , item.getId());
        bundle.putString("productImageUrl"              , item.getImageURL());
        bundle.putString("productTitle"                 , item.getName());
        bundle.putString("productDescription"           , item.getDescription());
        bundle.putString("productSpiceLevel"            , item.getSpicyLevel());
        bundle.putString("productType"                  , item.getType());
        bundle.putSerializable("productPrice"           ,(Serializable)item.getAvailablePrices());
        bundle.putSerializable("productAddon"           ,(Serializable)item.getAddons());
        // The host decides how to open the detail screen from the ACTION_ITEM_DETAIL code and this
        // bundle.
        mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_ITEM_DETAIL, bundle);
    }

    @Override
    public void wishListActions(int clickType, Item item, int position) {
        // Stores the tapped item and index for loadListener; a later tap replaces them, so they
        // always hold the most recent tap.
        this.position=position;
        this.item=item;
        // Only clickType 1 adds; every other value, including 0 or negatives, takes the remove
        // path.
        if (clickType == 1){
            addToWishList();
        }
        else {
            removeFromWishList();
        }
    }

    @Override
    public void onContactUsClick(ContactUsParamModel contactUsParamModel) {
        mProgressBar.setVisibility(View.VISIBLE);
        // Reuses the shared loadListener with request type "saveContactUsItem", which onSuccess
        // matches to show the submit result.
        new CustomLoader().loadTask(getActivity(), loadListener, "saveContactUsItem", contactUsParamModel);
    }

    /**
     * One listener serves every request from this fragment; the requestType strings it compares
     * must equal the ones passed to loadTask.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        ResponseModel responseModel;

        @Override
        public void onSuccess(Object response, String requestType) {
            responseModel = (ResponseModel) response;
            // The progress bar is hidden before dispatch, so it goes away for every request type,
            // including unmatched ones.
            mProgressBar.setVisibility(View.GONE);
            if (requestType.equals("addToWishList")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    if (item!=null) {
                        item.setIsWishListItem("1");
                        // Removing then adding at the same index swaps in the updated item without
                        // changing list size or order; e.g. position 2 of 5 stays at index 2.
                        mArrayListMaterials.remove(position);
                        mArrayListMaterials.add(position,item);
                        mMenuLoadingAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Item added to wish list", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // On an unsuccessful response the list is left unchanged and only redrawn, so
                    // each row shows its stored wish-list state again.
                    mMenuLoadingAdapter.notifyDataSetChanged();
                }
            }
            else if(requestType.equals("removeFromWishList")) {
                if (CommonFuctions.isSuccess(responseModel)) {
                    if (item!=null) {
                        // "0" marks the item as not wished, mirroring "1" in the add branch.
                        item.setIsWishListItem("0");
                        mArrayListMaterials.remove(position);
                        mArrayListMaterials.add(position,item);
                        mMenuLoadingAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Item removed from wish list", Toast.LENGTH_LONG).show();
                    }
                }else{
                    mMenuLoadingAdapter.notifyDataSetChanged();
                }
            }
            else if (requestType.equals("saveContactUsItem")){
                if (CommonFuctions.isSuccess(responseModel)){
                Toast.makeText(getActivity(),"Your Request has been Submitted",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity(),getString(R.string.error_view_general_error),Toast.LENGTH_LONG).show();
            }
            }
        }

        @Override
        public void onResponseError(Exception errorFlag) {
            Toast.makeText(getActivity(), getString(R.string.error_view_general_error), Toast.LENGTH_LONG).show();
            mProgressBar.setVisibility(View.GONE);

        }

        @Override
        public void onError(VolleyError error, String errorType) {
            // getString and Toasts need an attached fragment, so an error that arrives after
            // detach is dropped and the progress bar is left alone.
            if (!isAdded()) {
                return;
            }

            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.error_view_general_error), Toast.LENGTH_LONG).show();


        }
    };

    /**
     * Requires item to have been set by wishListActions, since its id is read unguarded; the user
     * and store ids come from shared preferences.
     */
    private void addToWishList() {
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();

        WIshListModel wIshListModel = new WIshListModel();
        wIshListModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        wIshListModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        wIshListModel.setItemId(item.getId());

        loader.loadTask(getActivity(), loadListener, "addToWishList", wIshListModel);
    }

    private void removeFromWishList() {
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();
        WIshListModel wIshListModel = new WIshListModel();
        wIshListModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        wIshListModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        wIshListModel.setItemId(item.getId());

        // The request type "removeFromWishList" routes the response to the matching branch of
        // loadListener.
        loader.loadTask(getActivity(), loadListener, "removeFromWishList", wIshListModel);
    }

}
