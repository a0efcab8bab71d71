/*
 * Feeds a tabbed ViewPager with one page per subcategory, each a MenuLoadingFragment built from
 * the subcategory's title, its items and the shared category name. Tab titles are the subcategory
 * titles passed through CommonFuctions.wordFirstCap. The subcategory list sets both the page count
 * and the order of the pages.
 */
package com.brinenix.master.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brinenix.master.fragments.MenuLoadingFragment;
import com.brinenix.master.model.response.Subcategory;
import com.brinenix.master.utils.CommonFuctions;

import java.util.ArrayList;

public class MenuPageTabAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Subcategory> mArrayListSubCategory = null;
    private Context mContext;
    private String mCategoryName;
    Bundle bundle;

    public MenuPageTabAdapter(Context context, FragmentManager supportFragmentManager, ArrayList<Subcategory> mArrayListSubCategory, String categoryName) {
        super(supportFragmentManager);
        this.mArrayListSubCategory = mArrayListSubCategory;
        this.mContext = context;
        this.mCategoryName = categoryName;

    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time the pager asks for a page it doesn't hold. The list must
        // have an entry at this position.
        return MenuLoadingFragment.newInstance(mArrayListSubCategory.get(position).getTitle(), (mArrayListSubCategory.get(position).getItems()), mCategoryName);
    }

    @Override
    public int getItemPosition(@NonNull final Object item) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop every current page and build it
        // again from the list.
        return POSITION_NONE;
    }

    /**
     * Pages leaving the pager are removed from the FragmentManager and their state is saved.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CommonFuctions.wordFirstCap(mArrayListSubCategory.get(position).getTitle());
    }

    @Override
    public int getCount() {
        // One page per subcategory. The list must not be null.
        return mArrayListSubCategory.size();

    }
}
