/*
 * A ViewPager adapter for a looping banner of news items. getCount reports Integer.MAX_VALUE
 * whenever there is data, and instantiateItem maps each page index back to an item with modulo.
 * Data arrives through setData, which replaces the internal list's contents and notifies the
 * pager; getDataRealSize gives the true item count. Each page shows the item's first picture and
 * title, and a tap opens the item's detail link through Utils.intentToActivityInOpenClass.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BqhBannerAdapter extends PagerAdapter {
    List<BqhNewsModel> mBannerList = new ArrayList<>();

    Context mContext;

    public BqhBannerAdapter(Context context, List<BqhNewsModel> list) {
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the view itself, since instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public int getCount() {
        // 无限轮播：有数据时返回极大值，位置取模映射到真实数据
        if (mBannerList != null && mBannerList.size() > 0) {
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 items page 7 maps to item 1. The pager asks only for positions below
        // getCount, so size is not zero here.
        final int mPosition = position % mBannerList.size();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.bqh_banner_viewpage_item, null);
        MyImageView pic = (MyImageView) view.findViewById(R.id.bbvi_pic);

        //适配计算
        float allWidth = Utils.getDensity()[0];
        //图片变化
        float heightDp = (allWidth - 24 * 2) * 9 / 16;
        pic.getLayoutParams().height = (int) heightDp;

        // The item is stored on the image view, so the click listener reads it from the tapped
        // view rather than from a position.
        pic.setBqhNews(mBannerList.get(mPosition));
        // Each page is freshly inflated, so an item without pictures keeps the layout's initial
        // image state.
        if (mBannerList.get(mPosition).newsPic.size() != 0) {
            Glide.with(mContext).load(mBannerList.get(mPosition).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(pic);
            if (PrefController.getConfig().getBody().specialpicblack != null) {
                ColorMatrix cm = new ColorMatrix();
                float a = 0.0f;
                cm.setSaturation(a);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                        cm);
                pic.setColorFilter(colorFilter);
            }
        }
        TextView title = (TextView) view.findViewById(R.id.bbvi_title);
        title.setText(mBannerList.get(mPosition).newsTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title,2));

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageView imageView = (MyImageView) v;
                BqhNewsModel newsModel = imageView.getBqhNews();

                Intent intent = Utils.intentToActivityInOpenClass("1", newsModel.newsTitle, newsModel.detailLink, mContext , 1);
                // A null intent means the tap opens nothing.
                if (intent != null) {
                    intent.putExtra("fromActivity", "返回");
                    mContext.startActivity(intent);
                }

            }
        });

        // The page is added here and removed in destroyItem; the pager pairs the two calls.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public void setData(List<BqhNewsModel> list) {
        mBannerList.clear();
        // The list must be non-null. Its elements are copied in, so later changes to the caller's
        // list do not reach the banner.
        mBannerList.addAll(list);
        notifyDataSetChanged();
    }


    public int getDataRealSize(){
        if(mBannerList!=null){
            return mBannerList.size();
        }
        return 0;
    }
}
