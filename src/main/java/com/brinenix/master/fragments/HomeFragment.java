/*
 * Shows a store's home screen: a grid of categories, a banner carousel and the store's name, area,
 * city and logo. The view is set up first, then one "getHomedata" request goes through
 * CustomLoader, and its reply comes back to loadListener. The first good reply builds the grid,
 * carousel and store panel. Later replies, after a retry tap or a return from the category screen,
 * only refresh the grid. Store and location fields come from shared preferences read in onCreate,
 * and tapping a category opens MenuTabActivity with that category's subcategories and the dynamic
 * filters.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.brinenix.master.R;
import com.brinenix.master.activities.MenuTabActivity;
import com.brinenix.master.adapter.HomeAdapter;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.interfaces.HomeCategoryActionInterface;
import com.brinenix.master.loader.CustomLoader;
import com.brinenix.master.model.param.HomeParamModel;
import com.brinenix.master.model.response.Category;
import com.brinenix.master.model.response.DynamicFilter;
import com.brinenix.master.model.response.ResponseModel;
import com.brinenix.master.model.response.Subcategory;
import com.brinenix.master.utils.CommonFuctions;
import com.brinenix.master.utils.Constants;
import com.brinenix.master.utils.SharedPreferenceUtils;
import com.brinenix.master.views.ErrorProgressView;
import com.brinenix.master.views.ViewPagerCarouselView;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements HomeCategoryActionInterface {

    public static final String TAG = "HomeFragment";

    private RecyclerView mRecyclerViewCategory;
    private GridLayoutManager mGridLayoutManager;
    private HomeAdapter mHomeCategoryAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<Category> mArrayListCategories;
    private ArrayList<String> mArrayListBanners;
    private ArrayList<Subcategory> mArrayListSubCategories;
    private ViewPagerCarouselView mViewPagerCarouselView;
    private String mCategoryName;
    private ProgressBar mProgressBarHome;
    private ErrorProgressView mErrorProgressView;
    private TextView mTextViewStoreArea;
    private TextView mTextViewStoreName;
    private TextView mTextViewStoreCity;
    private ImageView mImageViewStoreLogo;
    private String mStrStoreName;
    private String mStrStoreCity;
    private String mStrStoreArea;
    private String mStrStoreLogo;
    private String mStrSelectedArea;
    private ArrayList<DynamicFilter> dynamicFilterArrayList;
    private LinearLayout mLinearLayoutStoreDetails;
    private FragmentInterface mFragmentInterface;

    /**
     * Receives every home-data reply and fills the shared lists that the adapter and later
     * category taps read.
     */
    private CustomLoader.LoadListener loadListener = new CustomLoader.LoadListener() {
        @Override
        public void onSuccess(Object apiResponse, String query) {
            // A reply for a view already gone would set up the carousel on it again.
            if (!isAdded()) return;
            ResponseModel responseModel = (ResponseModel) apiResponse;

            // The query string matches the one populateCategory passes to loadTask, so only
            // home-data replies are handled here.
            if (query.equals("getHomedata")) {

                if (isSuccess(responseModel)) {
                    // Clearing before addAll replaces the lists' contents rather than appending,
                    // so a reload does not duplicate categories or filters.
                    mArrayListCategories.clear();
                    dynamicFilterArrayList.clear();
                    mProgressBarHome.setVisibility(View.GONE);
                    mErrorProgressView.setVisibility(View.GONE);
                    mArrayListCategories.addAll(responseModel.getResult().getCategories());
                    dynamicFilterArrayList.addAll(responseModel.getResult().getDynamicFilters());
                    // A null adapter marks the first good reply since initValues. Banners and
                    // store details are set up only on that pass, so a later reload refreshes the
                    // categories alone.
                    if (mHomeCategoryAdapter == null) {
                        setUpRecyclerView();
                        if (responseModel.getResult().getBanners().size() != 0) {
                            mArrayListBanners.addAll(responseModel.getResult().getBanners());
                        } else {
                            mArrayListBanners.add("R.drawable.placeholder");
                        }

                        setUpCarousel();
                        displayStoreDetails();
                    } else {
                        // The adapter holds the same list object that was just refilled, so
                        // notifying it is enough to redraw.
                        mHomeCategoryAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A reply that is not a success shows the no-data error; tapping that view
                    // calls populateCategory again.
                    mErrorProgressView.setVisibility(View.VISIBLE);
                    mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NO_DATA);
                }

            }
        }

        @Override
        public void onError(VolleyError error, String query) {
            mProgressBarHome.setVisibility(View.GONE);
            try {
                mErrorProgressView.setVisibility(View.VISIBLE);
                mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
            } catch (RuntimeException ex) {
                Log.e(TAG, ex.toString());
            }
        }

        @Override
        public void onResponseError(Exception exp) {
            mProgressBarHome.setVisibility(View.GONE);
            mErrorProgressView.setVisibility(View.VISIBLE);
            mErrorProgressView.setErrorType(ErrorProgressView.TYPE_NETWORK);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        checkPreferences();
        if (mFragmentInterface != null) {
            mFragmentInterface.setActionBarTitle(mStrSelectedArea + ", " + mStrStoreCity);
            mFragmentInterface.showActionBar(true);
        }

    }

    /**
     * Reads the values once per instance; a retained fragment keeps them across configuration
     * changes until it is created again.
     */
    private void checkPreferences() {
        mStrSelectedArea = SharedPreferenceUtils.getString(getActivity(), "selectedLocationArea");
        mStrStoreName = SharedPreferenceUtils.getString(getActivity(), "storeName");
        mStrStoreCity = SharedPreferenceUtils.getString(getActivity(), "storeCity");
        mStrStoreArea = SharedPreferenceUtils.getString(getActivity(), "storeArea");
        mStrStoreLogo = SharedPreferenceUtils.getString(getActivity(), "storeLogo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        // setRetainInstance keeps this instance across configuration changes. onViewCreated still
        // runs again, so initValues gives the lists new instances and drops the old view's adapter.
        setRetainInstance(true);
        // The order matters: the lists must exist before a reply can arrive, and initView must
        // find the progress bar before populateCategory shows it.
        initValues();
        initView(view);
        populateCategory();
        initListener();
    }

    private void initListener() {

        // The error view doubles as a retry button that sends the same request again.
        mErrorProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateCategory();
            }
        });

    }

    private void initView(View view) {
        mProgressBarHome = (ProgressBar) view.findViewById(R.id.progressBarHome);
        mErrorProgressView = (ErrorProgressView) view.findViewById(R.id.error_view_home);

        getActivity().invalidateOptionsMenu();
        mRecyclerViewCategory = (RecyclerView) view.findViewById(R.id.recyclerViewCategory);
        mViewPagerCarouselView = (ViewPagerCarouselView) view.findViewById(R.id.carousel_view);
        mTextViewStoreName = (TextView) view.findViewById(R.id.textViewStoreName);
        mTextViewStoreArea = (TextView) view.findViewById(R.id.textViewStoreArea);
        mTextViewStoreCity = (TextView) view.findViewById(R.id.textViewStoreCity);
        mImageViewStoreLogo = (ImageView) view.findViewById(R.id.imgViewStoreLogo);
        mLinearLayoutStoreDetails = (LinearLayout) view.findViewById(R.id.linearLayoutStoreDetails);
        // Kept invisible but laid out until the first good reply fills it in displayStoreDetails.
        mLinearLayoutStoreDetails.setVisibility(View.INVISIBLE);

    }

    private void setUpRecyclerView() {
        mRecyclerViewCategory.setHasFixedSize(true);
        // The adapter gets mArrayListCategories itself, not a copy, which is why onSuccess can
        // refill that list and then notify.
        mHomeCategoryAdapter = new HomeAdapter(mArrayListCategories, getActivity(), this);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // Three spans, vertical, not reversed.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerViewCategory.setAdapter(mHomeCategoryAdapter);
        // The grid manager, not mLinearLayoutManager, is what lays out the categories.
        mRecyclerViewCategory.setLayoutManager(mGridLayoutManager);
        mRecyclerViewCategory.setItemAnimator(new DefaultItemAnimator());
        mHomeCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the store id every time and adds the user id only when the logged-in flag is set. The
     * result arrives asynchronously in loadListener.
     */
    private void populateCategory() {

        HomeParamModel homeParamModel = new HomeParamModel();
        homeParamModel.setStoreId(SharedPreferenceUtils.getString(getActivity(), "storeId"));
        if (SharedPreferenceUtils.getBoolean(getActivity(), "is_user_logged_in")) {
            homeParamModel.setUserId(SharedPreferenceUtils.getString(getActivity(), "userId"));
        }

        mProgressBarHome.setVisibility(View.VISIBLE);
        CustomLoader loader = new CustomLoader();
        loader.loadTask(getActivity(), loadListener, "getHomedata", homeParamModel);
    }

    private void initValues() {
        mArrayListCategories = new ArrayList<>();
        mArrayListBanners = new ArrayList<>();
        mArrayListSubCategories = new ArrayList<>();
        dynamicFilterArrayList = new ArrayList<>();
        // Dropping the adapter makes the next good reply call setUpRecyclerView, carousel and
        // store-detail setup again for the new view.
        mHomeCategoryAdapter = null;
        mArrayListSubCategories.clear();
        mArrayListBanners.clear();
        dynamicFilterArrayList.clear();

    }

    /**
     * Uses the store values read in onCreate, not the reply. Each text is passed through
     * wordFirstCap, and the logo shows restaurant_demo until Glide has loaded it.
     */
    private void displayStoreDetails() {

        mLinearLayoutStoreDetails.setVisibility(View.VISIBLE);
        mTextViewStoreCity.setText(CommonFuctions.wordFirstCap(mStrStoreCity));
        mTextViewStoreArea.setText(CommonFuctions.wordFirstCap(mStrStoreArea));
        mTextViewStoreName.setText(CommonFuctions.wordFirstCap(mStrStoreName));
        Glide.with(getActivity()).load(mStrStoreLogo)
                .asBitmap()
                .placeholder(R.drawable.restaurant_demo)
                .into(mImageViewStoreLogo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast if the host activity cannot receive title and action bar calls.
        if (!(context instanceof FragmentInterface)) {
            throw new RuntimeException(context.toString()
                    + " must implement Fragmentinterface");
        }
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mFragmentInterface = null;
    }

    private boolean isSuccess(ResponseModel responseModel) {
        // A reply counts as successful only when its success field equals the SUCCESS network
        // constant.
        return responseModel.getSuccess().equals(Constants.NetworkConstants.SUCCESS);
    }

    private void setUpCarousel() {

        if (mArrayListBanners != null) {
            // The carousel gets the fragment manager, the banner list and the value 5000L.
            mViewPagerCarouselView.setData(getFragmentManager(), mArrayListBanners, 5000L);
        }
    }

    @Override
    public void OnCardViewViewClick(int position) {

        // A negative position only logs. Otherwise the tapped category's subcategories are copied
        // into the reused list, which is cleared first so earlier taps leave nothing behind.
        if (position >= 0) {
            mArrayListSubCategories.clear();
            mArrayListSubCategories.addAll(mArrayListCategories.get(position).getSubcategories());
            mCategoryName = mArrayListCategories.get(position).getTitle();
            Intent intent = new Intent(getActivity(), MenuTabActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("subCategory", mArrayListSubCategories);
            // The dynamic filters from the latest reply go with every category, whichever one was
            // tapped.
            b.putSerializable("dynamicFilters", dynamicFilterArrayList);
            b.putString("fragmentName", "MenuTabHome");
            b.putString("selectedCategoryName", mCategoryName);
            intent.putExtras(b);

            // The result comes back to onActivityResult below, which reloads the home data.
            startActivityForResult(intent, 100);
        } else {
            Log.e(TAG, "Something went wrong");
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The carousel is stopped with the fragment's view so its timer does not outlive it.
        mViewPagerCarouselView.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return reloads, whatever the request or result code. Because the adapter already
        // exists, the reload only refreshes the category grid.
        populateCategory();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
