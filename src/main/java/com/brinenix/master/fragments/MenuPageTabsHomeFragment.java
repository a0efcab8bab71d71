/*
 * Shows a category's subcategories as swipeable tabs and lets the user filter the items by veg or
 * non-veg type and sort them by price. The subcategories and dynamic filters come from the
 * argument bundle. initFragments builds a MenuPageTabAdapter over a list and binds it to the
 * ViewPager and TabLayout. The filter button in the options menu opens DialogFilterFragment. Its
 * callback builds a filtered copy of the subcategories, sorts that copy and calls initFragments
 * again with it. filterOption, mSortType and selectedTabPosition are shared by that callback, the
 * menu badge logic and the dialog arguments. Cancel rebuilds the tabs from the unfiltered list.
 */
package com.brinenix.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenix.master.R;
import com.brinenix.master.adapter.MenuPageTabAdapter;
import com.brinenix.master.dialogfragments.DialogFilterFragment;
import com.brinenix.master.interfaces.FilterSelectPopupListener;
import com.brinenix.master.interfaces.FragmentInterface;
import com.brinenix.master.model.response.DynamicFilter;
import com.brinenix.master.model.response.Item;
import com.brinenix.master.model.response.Subcategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuPageTabsHomeFragment extends Fragment {
    public static final String TAG = MenuPageTabsHomeFragment.class.getSimpleName();
    private MenuLoadingFragment menuLoadingFragment;
    private TabLayout mTabLayout;
    private ViewPager mTabPager;
    private MenuPageTabAdapter mMenuPageTabAdapter;
    private FragmentInterface mFragmentInterface;
    private String mCategoryName;
    /**
     * Unfiltered subcategories from the arguments; filtering builds new Subcategory objects and
     * item lists, so this list's own item order is kept and Cancel can fall back to it.
     */
    private ArrayList<Subcategory> mArrayListSubCategory;
    /**
     * Rebuilt from scratch on every filter selection and passed to initFragments in place of the
     * full list.
     */
    private ArrayList<Subcategory> mArrayListFilteredSubCategory;
    private ArrayList<DynamicFilter> dynamicFilterArrayList;
    private ViewGroup mContainer;
    /**
     * Tab index remembered when a filter is applied, used by initFragments to reselect it; it
     * starts at 0 so the first build selects the first tab.
     */
    private int selectedTabPosition = 0;
    /**
     * Empty string means no type filter is active; the badge logic and the dialog arguments both
     * read it.
     */
    private String filterOption = "";
    /**
     * -1 means no sort; 0 sorts by price low to high and 1 high to low.
     */
    private int mSortType = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists must exist before checkBundle adds to them; onAttach has already run by now,
        // so the title and action bar can be set.
        initValues();
        clearValues();
        checkBundle();
        if (mFragmentInterface!=null) {
            mFragmentInterface.setActionBarTitle(mCategoryName);
            mFragmentInterface.showActionBar(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContainer = container;
        View itemView = inflater.inflate(R.layout.fragment_menu_page_tabs, container, false);
        return itemView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initView(view);
        initListener();
        // Builds the first set of tabs from the full, unfiltered subcategory list.
        initFragments(mArrayListSubCategory);
    }

    private void initValues() {
        mArrayListSubCategory = new ArrayList<>();
        mArrayListFilteredSubCategory = new ArrayList<>();
        dynamicFilterArrayList = new ArrayList<>();
    }

    private void clearValues(){
        mArrayListSubCategory.clear();
        mArrayListFilteredSubCategory.clear();
        dynamicFilterArrayList.clear();
    }

    private void initFragments(ArrayList<Subcategory> arrayListSubCategory) {
        // A new adapter is made on every call, so each filter or cancel replaces all tab pages.
        menuLoadingFragment = new MenuLoadingFragment();
        mMenuPageTabAdapter = new MenuPageTabAdapter(getActivity(), getChildFragmentManager(), arrayListSubCategory,mCategoryName);
        mTabPager.setAdapter(mMenuPageTabAdapter);
        mTabLayout.setupWithViewPager(mTabPager);
        // selectedTabPosition is the tab that was selected before the last filter, so that tab stays
        // selected after a rebuild. When filtering left fewer tabs, the last remaining tab is
        // selected.
        mTabLayout.getTabAt(Math.min(selectedTabPosition, mTabLayout.getTabCount() - 1)).select();
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryName = bundle.getString("selectedCategoryName");
            // The argument values are cast to ArrayList, so the caller must store real ArrayLists
            // under "subCategory" and "dynamicFilters".
            mArrayListSubCategory.addAll((ArrayList<Subcategory>) bundle.getSerializable("subCategory"));
            dynamicFilterArrayList.addAll((ArrayList<DynamicFilter>) bundle.getSerializable("dynamicFilters"));
        }
    }

    private void initView(View view) {

        mTabLayout = (TabLayout) view.findViewById(R.id.homeTabLayout);

        mTabPager = (ViewPager) view.findViewById(R.id.HomeViewPager);
        // Keeps up to four pages on each side of the current one alive instead of destroying them
        // when swiped away.
        mTabPager.setOffscreenPageLimit(4);

    }

    private void initListener() {
        mTabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-runs onCreateOptionsMenu on every page change so the filter button and badge
                // are rebuilt.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentInterface)) {
            // Fails fast at attach when the host cannot receive the title and action-bar calls
            // made in onCreate.
            throw new RuntimeException(context.toString() + " must implement Fragmentinterface");
        }
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;
    }

    //For Filter Option Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.menu_filter);
            if (item != null) {
                item.setVisible(true);
            }

            // Reads the filter item's action view, which holds the count badge and the button that
            // opens the dialog.
            RelativeLayout cartView = (RelativeLayout) menu.findItem(R.id.menu_filter).getActionView();
            final TextView txtFilterCount = (TextView) cartView.findViewById(R.id.txtFilterCount);
            final ImageButton imgBtnFilterLogo = (ImageButton) cartView.findViewById(R.id.imgBtnFilterLogo);

            imgBtnFilterLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dynamicFilters", dynamicFilterArrayList);
                    gotoFilterScreen();

                }
            });

            txtFilterCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The badge is hidden when no type filter is set; the sort check below can show it
            // again, so a sort alone still shows "1".
            if (filterOption.equalsIgnoreCase("")) {
                txtFilterCount.setVisibility(View.GONE);
            } else {
                imgBtnFilterLogo.setVisibility(View.VISIBLE);
                txtFilterCount.setText(String.valueOf(1));
            }

            // Any chosen sort forces the badge visible with "1"; the count never goes above 1,
            // even with both filter and sort set.
            if (mSortType != -1) {
                txtFilterCount.setVisibility(View.VISIBLE);
                imgBtnFilterLogo.setVisibility(View.VISIBLE);
                txtFilterCount.setText(String.valueOf(1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the whole activity rather than popping this fragment.
                getActivity().finish();
                return true;
            case R.id.menu_filter:
                // The filter item is consumed here; opening the dialog is handled by the action
                // view's button listener.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void gotoFilterScreen() {

        FragmentManager fragmentManager = getFragmentManager();
        final DialogFilterFragment dialogFilterFragment = new DialogFilterFragment();

        dialogFilterFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_myShoppe);
        dialogFilterFragment.setFilterSelectPopupListener(new FilterSelectPopupListener() {
            @Override
            public void onFilterSelected(String filterName, int sortType) {

                // A "dismiss" name only closes the dialog and leaves the filter, sort and tabs as
                // they were.
                if (filterName.equalsIgnoreCase("dismiss")) {
                    dialogFilterFragment.dismiss();

                } else {

                    dialogFilterFragment.dismiss();
                    getActivity().invalidateOptionsMenu();
                    mSortType = sortType;
                    mArrayListFilteredSubCategory.clear();
                    filterOption = filterName;
                    // Saved before the rebuild so initFragments can reselect the same tab, clamped
                    // to the new tab count.
                    selectedTabPosition = mTabLayout.getSelectedTabPosition();

                    if (mArrayListSubCategory!=null) {
                        for (int i = 0; i < mArrayListSubCategory.size(); i++) {

                            // A new Subcategory is built, so the filtered and sorted item lists
                            // never alter the originals.
                            Subcategory subcategory = new Subcategory();
                            subcategory.setImage(mArrayListSubCategory.get(i).getImage());
                            subcategory.setId(mArrayListSubCategory.get(i).getId());
                            subcategory.setTitle(mArrayListSubCategory.get(i).getTitle());

                            // Subcategories with null or empty item lists get no tab at all, while
                            // one whose items all fail the filter still gets a tab with an empty
                            // list.
                            if ((mArrayListSubCategory.get(i) != null) && (mArrayListSubCategory.get(i).getItems() != null) && (mArrayListSubCategory.get(i).getItems().size() > 0)) {
                                List<Item> items = new ArrayList<>();

                                for (int j = 0; j < mArrayListSubCategory.get(i).getItems().size(); j++) {
                                    // Item type is compared to the filter name ignoring case, e.g.
                                    // a "VEG" item passes the "Veg" filter.
                                    if (filterName.equalsIgnoreCase("Veg")) {
                                        if (mArrayListSubCategory.get(i).getItems().get(j).getType().equalsIgnoreCase("Veg")) {
                                            items.add(mArrayListSubCategory.get(i).getItems().get(j));
                                        }
                                    } else if (filterName.equalsIgnoreCase("Non Veg")) {
                                        if (mArrayListSubCategory.get(i).getItems().get(j).getType().equalsIgnoreCase("Non Veg")) {
                                            items.add(mArrayListSubCategory.get(i).getItems().get(j));
                                        }
                                    } else
                                    {
                                       // Any other filter name keeps every item and resets
                                       // filterOption, so the badge treats it as no filter.
                                       filterOption ="";
                                        items.add(mArrayListSubCategory.get(i).getItems().get(j));
                                    }
                                }
                                subcategory.setItems(items);
                                mArrayListFilteredSubCategory.add(subcategory);
                            }
                        }
                        //----- Sorting ArrayList-----//
                        if(sortType == 0){
                            if (mArrayListFilteredSubCategory!=null){
                                for (int i = 0; i < mArrayListFilteredSubCategory.size(); i++){
                                    if (mArrayListFilteredSubCategory.get(i).getItems()!=null){
                                        for (int j=0; j< mArrayListFilteredSubCategory.get(i).getItems().size(); j++){

                                            //-------For Sorting the low to high price -------//
                                            Collections.sort(mArrayListFilteredSubCategory.get(i).getItems(), new Comparator<Item>() {
                                                @Override
                                                public int compare(Item itemOne, Item itemTwo) {
                                                    // Compares the first available price parsed as an
                                                    // int; e.g. "120" vs "80" gives 40, so the 80 item
                                                    // comes first. Each item needs at least one price
                                                    // holding a plain integer string, or the call
                                                    // throws.
                                                    return Integer.parseInt(itemOne.getAvailablePrices().get(0).getPrice()) - Integer.parseInt(itemTwo.getAvailablePrices().get(0).getPrice());

                                                }
                                            });                                    }
                                    }
                                }
                            }

                        }else if(sortType == 1){
                            if (mArrayListFilteredSubCategory!=null){
                                for (int i = 0; i < mArrayListFilteredSubCategory.size(); i++){
                                    if (mArrayListFilteredSubCategory.get(i).getItems()!=null){
                                        for (int j=0; j< mArrayListFilteredSubCategory.get(i).getItems().size(); j++){

                                            //--------For Sorting High to Low Price------//
                                            Collections.sort(mArrayListFilteredSubCategory.get(i).getItems(), new Comparator<Item>() {
                                                @Override
                                                public int compare(Item itemOne, Item itemTwo) {
                                                    // Operands are swapped relative to the ascending
                                                    // case, so "120" vs "80" gives -40 and the 120 item
                                                    // comes first.
                                                    return Integer.parseInt(itemTwo.getAvailablePrices().get(0).getPrice()) - Integer.parseInt(itemOne.getAvailablePrices().get(0).getPrice());

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        initFragments(mArrayListFilteredSubCategory);
                    }
                }

            }

            @Override
            public void onCancelClick() {
                // Cancel resets filter and sort and rebuilds from the unfiltered list.
                // selectedTabPosition keeps its last value.
                filterOption = "";
                // Setting -1 and an empty filterOption returns the badge to its hidden state on
                // the next menu rebuild.
                mSortType =-1;
                initFragments(mArrayListSubCategory);
                dialogFilterFragment.dismiss();
            }
        });

        // Passes the current filter, sort and dynamic filters to the dialog as its arguments
        // before it is shown.
        Bundle bundle = new Bundle();
        bundle.putString("filterOptions", filterOption);
        bundle.putInt("sortType",mSortType );
        bundle.putSerializable("dynamicFilters", dynamicFilterArrayList);
        dialogFilterFragment.setArguments(bundle);
        dialogFilterFragment.show(fragmentManager, "FilterPopup");
    }
}
