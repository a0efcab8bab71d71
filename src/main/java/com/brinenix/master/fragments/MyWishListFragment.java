/*
 * Shows the user's wish list and lets rows be removed from it. Once the view exists, it requests
 * "fetchWishList" with the store and user ids from shared preferences. The shared listener then
 * fills mArrayListMaterials and attaches a MenuLoadingAdapter, or shows the empty-list text. The
 * adapter reports row actions through wishListActions. Action 0 queues the item and sends
 * "removeFromWishList" for it; each reply takes the oldest queued item, finds its current index
 * and, on success, drops that row. The host must implement FragmentInterface, because onAttach
 * casts the context to it.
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

import com.android.volley.VolleyError;
import com.brinenix.master.R;
import com.brinenix.master.adapter.MenuLoadingAdapter;
import com.brinenix.master.database.DatabaseHelper;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.MenuLoadingActionInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.ContactUsParamModel;
import com.brinenix.master.model.param.HomeParamModel;
import com.brinenix.master.model.param.WIshListModel;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.WishListItemModel;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class : MyWishListFragment
 * @description : Display the list of wish item of this app.
 */
public class MyWishListFragment extends Fragment implements MenuLoadingActionInterface  {

    public static final String TAG = MyWishListFragment.class.getSimpleName();
    /**
     * The adapter works on this same list object, so every change made here must be followed by a
     * notify call on the adapter.
     */
    public List<Item> mArrayListMaterials;
    private RecyclerView mRecyclerWishListItems;
    private LinearLayoutManager mLinearLayoutManager;
    private MenuLoadingAdapter mMenuLoadingAdapter;
    private FragmentInterface mFragmentInterface;
    private TextView mTvEmptyList;
    private ErrorProgressView mErrorProgressView;
    private ProgressBar mProgressBar;
    /**
     * Handed to MenuLoadingAdapter when the list is displayed.
     */
    private DatabaseHelper mDatabaseHelper;
    /**
     * These hold the target of the last wishListActions call. Each removal also waits in
     * mItemsBeingRemoved, oldest first, and its reply takes it from there, so a second removal
     * before the first reply does not change which row the first reply removes.
     */
    int position;
    Item item;
    /**
     * Appended in wishListActions and taken from index 0 when a removeFromWishList reply reaches
     * onSuccess.
     */
    private ArrayList<Item> mItemsBeingRemoved = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_wish_list, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Depends on onAttach having stored the host as FragmentInterface.
        mFragmentInterface.setActionBarTitle("My Wish List");
        initObjects();
        initView(view);
        // Both views and the list must exist before the fetch, because its reply hides
        // mProgressBar and appends into mArrayListMaterials.
        checkBundle();
        //get product to display in wish list
        callFetchWishListApi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentInterface.
        mFragmentInterface = (FragmentInterface) context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }


    private void initObjects() {
        mArrayListMaterials = new ArrayList<>();
        // Built on the host activity's context.
        mDatabaseHelper = new DatabaseHelper(getActivity());
    }

    private void checkBundle() {
        getArguments();
    }

    private void initView(View view) {
        mRecyclerWishListItems = (RecyclerView) view.findViewById(R.id.recycler_my_wish_list);
        mTvEmptyList = (TextView) view.findViewById(R.id.tv_empty_list);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view);

        mRecyclerWishListItems.setHasFixedSize(true);

        //RecyclerView Layout
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerWishListItems.setLayoutManager(mLinearLayoutManager);
        // Animates the notifyItemRemoved calls made after a successful removal.
        mRecyclerWishListItems.setItemAnimator(new DefaultItemAnimator());
    }


    //Display wish list item
    private void displayList() {

        // Passes this as MenuLoadingActionInterface, so remove actions come back to
        // wishListActions.
        mMenuLoadingAdapter = new MenuLoadingAdapter(getActivity(), mArrayListMaterials, this, mDatabaseHelper);
        mRecyclerWishListItems.setAdapter(mMenuLoadingAdapter);
    }


    /**
     * Request fetchWishList api call to get list of product in wish list
     */
    private void callFetchWishListApi() {

        // Hidden again by whichever listener callback runs.
        mProgressBar.setVisibility(View.VISIBLE);
        String userId = SharedPreferenceUtils.getString(getActivity(), "userId");
        HomeParamModel homeParamModel = new HomeParamModel();
        homeParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        homeParamModel.setUserId(userId);

        CustomLoader loader = new CustomLoader();
        // The "fetchWishList" tag selects the first branch of onSuccess.
        loader.loadTask(getActivity(), loadListener, "fetchWishList", homeParamModel);
    }

    /**
     * Get the response of fetchWishList and removeFromWishList api calls
     * 1: fetchWishList
     * 2: removeFromWishList
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {

        ResponseModel responseModel;
        WishListItemModel wishListItemModel;

        @Override
        public void onSuccess(Object object, String tag) {
            // These resets run for both tags before branching; the empty-list branch then hides
            // the recycler view again.
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.GONE);
            mRecyclerWishListItems.setVisibility(View.VISIBLE);
            if (tag.equals("fetchWishList")) {
                wishListItemModel = (WishListItemModel) object;
                // A null result changes nothing beyond the resets above, while an empty result
                // shows the empty-list text.
                if (wishListItemModel.getResult() != null) {
                    if (wishListItemModel.getResult() != null && wishListItemModel.getResult().size() > 0) {
                        // Appends to a list created fresh in onViewCreated, so one fetch fills one
                        // view.
                        mArrayListMaterials.addAll(wishListItemModel.getResult());
                        displayList();

                    } else {
                        mRecyclerWishListItems.setVisibility(View.GONE);
                        mTvEmptyList.setVisibility(View.VISIBLE);
                    }
                }


            } else if (tag.equals("removeFromWishList")) {
                responseModel = (ResponseModel) object;
                // Example: with rows [A,B,C], removing B and then C queues [B,C]. The first reply
                // takes B, indexOf gives 1, and the list becomes [A,C]. The second reply takes C,
                // indexOf now gives 1, not its original 2.
                position = mArrayListMaterials.indexOf(mItemsBeingRemoved.remove(0));
                // On failure the item stays in the list and the adapter rebinds every row.
                if (CommonFuctions.isSuccess(responseModel)) {
                    //Remove from list and refresh adapter
                    mArrayListMaterials.remove(position);
                    // Notified after the list removal, so the adapter sees the new size at that
                    // index.
                    mMenuLoadingAdapter.notifyItemRemoved(position);
                    // Removing the last row swaps the list for the empty-list text.
                    if (mArrayListMaterials.size() == 0) {
                        mTvEmptyList.setVisibility(View.VISIBLE);
                        mRecyclerWishListItems.setVisibility(View.GONE);
                    }
                } else {
                    mMenuLoadingAdapter.notifyDataSetChanged();
                }

            }
        }

        @Override
        public void onError(VolleyError volleyError, String tag) {
            // A network error hides the list and shows the error view, for both the fetch and the
            // removal.
            mProgressBar.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mRecyclerWishListItems.setVisibility(View.GONE);
        }

        @Override
        public void onResponseError(Exception e) {
            // Only the progress bar is reset; the other views keep their state.
            mProgressBar.setVisibility(View.GONE);
        }
    };




    /**
     * Left empty: card clicks do nothing in this screen.
     */
    @Override
    public void onCardViewClick(Item item) {

    }

    @Override
    public void onContactUsClick(ContactUsParamModel contactUsParamModel) {

    }

    /**
     * called remove from wish list onclick; action 0 removes the item
     *
     * @param action
     * @param item
     * @param position
     */
    @Override
    public void wishListActions(int action, Item item, int position) {
        // Overwritten on every action, not just on removals; removeFromWishList reads item from
        // here.
        this.position = position;
        this.item = item;
        // Any other action value only records position and item.
        if (action == 0) {
            // Queued before the request goes out, so the item is already waiting when its reply is
            // handled.
            mItemsBeingRemoved.add(item);
            removeFromWishList();
        }
    }

    //Api call to remove product from wish list
    private void removeFromWishList() {
        mProgressBar.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();
        WIshListModel wIshListModel = new WIshListModel();
        wIshListModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        wIshListModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        // The item id comes from the item field set in the wishListActions call just before this.
        wIshListModel.setItemId(item.getId());
        loader.loadTask(getActivity(), loadListener, "removeFromWishList", wIshListModel);

    }
}
