/*
 * Serves a fixed array of prebuilt views as pages, one per picture-news item. instantiateItem
 * attaches the view at the page's position and returns that same view as the page key, and
 * destroyItem detaches it again. getCount comes from the list while pages come from the array, so
 * the array needs at least as many entries as the list.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.pekinghandline.model.PicNewsModel;

import java.util.List;

public class NewPicViewPagerAdapter extends PagerAdapter {

    List<PicNewsModel.PicNewList> mPicNewList;
    Context mContext;
    View[] mPagesTop;

    public NewPicViewPagerAdapter(Context context, List<PicNewsModel.PicNewList> picNewList, View[] pagesTop) {
        mContext = context;
        mPicNewList = picNewList;
        mPagesTop = pagesTop;
    }

    @Override
    public int getCount() {
        return mPicNewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View target = mPagesTop[position];
        container.addView(target);
        return target;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes by position; this is the view instantiateItem returned for that position.
        container.removeView(mPagesTop[position]);
    }
}
