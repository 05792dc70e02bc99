/*
 * Supplies an endless ViewPager of pictures that all belong to one news item. The constructor and
 * setData fill the picture list, after which getCount returns Integer.MAX_VALUE. instantiateItem
 * takes the position modulo the list size, loads that picture with Glide and may gray it out. A
 * tap on any page opens the same news item through Utils.intentActivityUtil, so pages differ only
 * in their picture.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.bumptech.glide.Glide;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PicNewsViewpagerAdapter extends PagerAdapter {

    Context mContext;
    /**
     * The single item that a tap on any page opens; the click handler may change its openClass.
     */
    NewsModel.NewsBody.BaseNews baseNews;
    List<String> mPicList = new ArrayList<String>();

    /**
     * The pictures of the list argument are copied; setData replaces them later.
     */
    public PicNewsViewpagerAdapter(Context context, List<String> list, NewsModel.NewsBody.BaseNews news) {
        this.mContext = context;
        this.baseNews = news;
        if (list != null) {
            mPicList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // With pictures the count is Integer.MAX_VALUE; an empty list has no pages.
        if (mPicList != null && mPicList.size() > 0) {
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page view is its own key, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int j) {
        // Folds the virtual position onto the picture list, e.g. position 5 with 2 pictures shows
        // picture 1. getCount reports no pages for an empty list, so pages exist only with
        // pictures.
        int i = j % mPicList.size();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_pic_viewpager_item, null);
        RoundedImageView image = (RoundedImageView) view.findViewById(R.id.pic_viewpager_item_image);
        if (mPicList.size() != 0) {
            Glide.with(mContext).load(mPicList.get(i))
                    .placeholder(R.mipmap.ic_place_h_l).into(image);

            // Grayscale is applied whenever this config field is non-null, regardless of its
            // value.
            String scaleType = PrefController.getConfig().getBody().specialpicblack;
            if (scaleType != null) {
                ColorMatrix m = new ColorMatrix();
                m.setSaturation(0);  //取0代表黑白，1表示彩色
                image.setColorFilter(new ColorMatrixColorFilter(m));
            }
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing open class is set to "1" on the shared item, which then holds for
                // every page.
                if (TextUtils.isEmpty(baseNews.openClass)) {
                    baseNews.openClass = "1";
                }
                Intent i = Utils.intentActivityUtil(mContext, baseNews.openClass, baseNews, baseNews.newsTitle, 1);
                // Nothing is started when no intent comes back; otherwise the extra fromActivity
                // is added before starting.
                if (i != null) {
                    i.putExtra("fromActivity", "返回");
                    mContext.startActivity(i);
                }
            }
        });
        // The page must be attached to the container before it is returned to the pager.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setData(List<String> list) {
        // Clearing first makes the list mirror the argument; a null argument leaves it empty and
        // makes addAll throw.
        mPicList.clear();
        mPicList.addAll(list);
        notifyDataSetChanged();
    }

    public int getDataRealSize() {
        // Real picture count, unlike getCount's endless value: with 3 pictures this returns 3
        // while getCount returns Integer.MAX_VALUE.
        if (mPicList != null) {
            return mPicList.size();
        }
        return 0;
    }
}
