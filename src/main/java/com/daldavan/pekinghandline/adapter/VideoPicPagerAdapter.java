/*
 * Serves prebuilt page views from mPagesTop to a ViewPager, one page per banner in mBannerList.
 * instantiateItem adds the stored view to the container and returns it as the page key.
 * isViewFromObject matches pages by identity, and destroyItem removes the same view again, so each
 * view is in the container only while its page is live.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.pekinghandline.model.FreeBannerModel;

import java.util.List;

public class VideoPicPagerAdapter extends PagerAdapter {
    Context mContext;
    List<FreeBannerModel.FreeBannerBody.BannerPic> mBannerList;
    View[] mPagesTop;
    int mMaxNumber = 1000000;

    public VideoPicPagerAdapter(Context mContext, List<FreeBannerModel.FreeBannerBody.BannerPic> mBannerList, View[] mPagesTop) {
        this.mContext = mContext;
        this.mBannerList = mBannerList;
        this.mPagesTop = mPagesTop;
    }

    @Override
    public int getCount() {
        // The page count comes from the banner list, but the pages come from the array, so
        // mPagesTop needs at least mBannerList.size() views.
        return mBannerList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPagesTop[position];
        // A view can only have one parent, so it must have been taken out by destroyItem before it
        // is added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mPagesTop[position]);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }
}
