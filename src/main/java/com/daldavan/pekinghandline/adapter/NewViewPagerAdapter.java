/*
 * Serves a fixed array of prebuilt views as banner pages, one per news item in the banner list.
 * instantiateItem attaches the view at the page's position and returns it as the page key, and
 * destroyItem detaches it again. The page count comes from the list and the views from the array,
 * so the array must hold at least as many views as the list has items.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.pekinghandline.model.NewsModel;

import java.util.List;

public class NewViewPagerAdapter extends PagerAdapter {

    List<NewsModel.NewsBody.BaseNews> mBannerList;
    Context mContext;
    View[] mPagesTop;

    public NewViewPagerAdapter(Context context, List<NewsModel.NewsBody.BaseNews> bannerList, View[] pagesTop) {
        mContext = context;
        mBannerList = bannerList;
        mPagesTop = pagesTop;
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own view, so identity decides whether a view belongs to a page.
        return view == object;
    }

    int mMaxNumber = 1000000;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view object is returned on every call for a position, so it must be detached
        // before it is added again.
        View target = mPagesTop[position];
        container.addView(target);
        return target;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mPagesTop[position]);
    }
}
