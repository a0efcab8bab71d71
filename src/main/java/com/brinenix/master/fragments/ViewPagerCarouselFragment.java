package com.brinenix.master.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinenix.master.R;

/**
 * One page of the home banner carousel. ViewPagerCarouselAdapter passes the banner URL under
 * "imageUrl". A URL that cannot be loaded, such as the "R.drawable.placeholder" entry HomeFragment
 * adds when there are no banners, leaves the placeholder showing.
 */
public class ViewPagerCarouselFragment extends Fragment {

    private ImageView mImageViewBanner;
    private String mStrImageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager_carousel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkBundle();
        initView(view);
        displayBanner();
    }

    private void checkBundle() {
        if (getArguments() != null) {
            mStrImageUrl = getArguments().getString("imageUrl");
        }
    }

    private void initView(View view) {
        mImageViewBanner = (ImageView) view.findViewById(R.id.carousel_image_view);
    }

    private void displayBanner() {
        Glide.with(this)
                .load(mStrImageUrl)
                .asBitmap()
                .placeholder(R.drawable.carousel_placeholder)
                .error(R.drawable.carousel_placeholder)
                .centerCrop()
                .into(mImageViewBanner);
    }
}
