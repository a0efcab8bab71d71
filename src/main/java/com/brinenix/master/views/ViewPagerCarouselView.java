package com.brinenix.master.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brinenix.master.R;
import com.brinenix.master.adapter.ViewPagerCarouselAdapter;

import java.util.ArrayList;

/**
 * Banner carousel: a ViewPager with one ViewPagerCarouselFragment per image URL that moves to the
 * next page every interval and wraps from the last page back to the first. The host must call
 * onDestroy so the timer stops with it.
 */
public class ViewPagerCarouselView extends FrameLayout {

    private ViewPager mViewPager;
    private ViewPagerCarouselAdapter mViewPagerCarouselAdapter;
    private long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPageTurnRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mViewPagerCarouselAdapter == null ? 0 : mViewPagerCarouselAdapter.getCount();
            // A single banner has nowhere to turn to, so the timer is not started again.
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public ViewPagerCarouselView(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pager_carousel_view, this, true);
        mViewPager = (ViewPager) findViewById(R.id.carousel_view_pager);
    }

    /**
     * Shows the banners and starts turning the pages.
     *
     * @param fragmentManager    manager that holds the banner fragments
     * @param bannerImagesUrlList one image URL per page
     * @param interval           time each page stays, in milliseconds
     */
    public void setData(FragmentManager fragmentManager, ArrayList<String> bannerImagesUrlList, long interval) {
        // A second call replaces the banners, so the timer of the first one is stopped.
        mHandler.removeCallbacks(mPageTurnRunnable);
        mInterval = interval;
        mViewPagerCarouselAdapter = new ViewPagerCarouselAdapter(fragmentManager, bannerImagesUrlList);
        mViewPager.setAdapter(mViewPagerCarouselAdapter);
        if (mViewPagerCarouselAdapter.getCount() > 1 && mInterval > 0) {
            mHandler.postDelayed(mPageTurnRunnable, mInterval);
        }
    }

    /**
     * Stops the page timer. Called from the host's onDestroy.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mPageTurnRunnable);
    }
}
