/*
 * Supplies the carousel pages for a ViewPager, one ViewPagerCarouselFragment per banner image URL.
 * getItem builds each fragment with "imageUrl" and "position" in its arguments bundle.
 * FragmentStatePagerAdapter calls getItem when a page is needed and saves or destroys the state of
 * pages that go off screen.
 */
package com.brinenix.master.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinenix.master.fragments.ViewPagerCarouselFragment;

import java.util.ArrayList;

public class ViewPagerCarouselAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mArrayListBanners;
    private String mImageUrl;
    private ArrayList<String> mImageArrayList;

    public ViewPagerCarouselAdapter(FragmentManager fm, ArrayList<String> bannerImagesUrlList) {
        super(fm);
        this.mArrayListBanners = bannerImagesUrlList;
    }

    @Override
    public Fragment getItem(int bannerItemPosition) {
        ViewPagerCarouselFragment viewPagerCarouselFragment;
        Bundle bundle;

        // Rebuilt as a copy of the whole banner list on every getItem call.
        mImageArrayList = new ArrayList<>();
        for(int bannerItemIndex = 0; bannerItemIndex < mArrayListBanners.size(); bannerItemIndex++){
         mImageArrayList.add(mArrayListBanners.get(bannerItemIndex));
        }
        // bannerItemPosition must be within the banner list; the pager only asks for positions
        // below getCount.
        mImageUrl = mArrayListBanners.get(bannerItemPosition);
        bundle = new Bundle();
        bundle.putString("imageUrl", mImageUrl);
        bundle.putInt("position", bannerItemPosition);
        viewPagerCarouselFragment = new ViewPagerCarouselFragment();
        viewPagerCarouselFragment.setArguments(bundle);

        return viewPagerCarouselFragment;

    }

    @Override
    public int getCount() {
        // A null list gives 0 pages, so getItem is never called on it.
        return mArrayListBanners == null ? 0 : mArrayListBanners.size();
    }
}
