/*
 * Shows a list of news items as an endlessly cycling ViewPager banner. getCount reports
 * Integer.MAX_VALUE whenever there is data, and instantiateItem maps each pager position back onto
 * the list with a modulo. Each page is inflated fresh and filled with the item's first picture,
 * title and publisher, plus a play button and video source for video items. It is added to the
 * container and removed again by destroyItem. The adapter holds its own list, which setData
 * replaces; getDataRealSize gives the true item count.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.MyVideoJzvdStd;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ShufflingAdapter extends PagerAdapter {
    private static final String TAG = "ShufflingAdapter";
    /**
     * The constructor and setData copy items into this list, so later changes to the caller's list
     * do not reach the pager.
     */
    List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();
    Context mContext;

    public ShufflingAdapter(Context mContext, List<NewsModel.NewsBody.BaseNews> bannerList) {
        this.mContext=mContext;
        if (bannerList != null) {
            mBannerList.addAll(bannerList);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;
    }

    @Override
    public int getCount() {
        // An empty list reports 0, so instantiateItem, whose modulo would divide by zero, is never
        // asked for a page; any data gives an effectively unbounded count.
        return mBannerList==null||mBannerList.isEmpty()?0:Integer.MAX_VALUE;
    }

    /**
     * position 会连续不断地增加，需要对数据长度取余数
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 items, position 7 maps to 7 % 3 = 1, the second item.
        int i = position % mBannerList.size();  // 需要加这句， 否则一直循环滑动，view 就找不到了
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_viewpage_item1, null);

        // image
        MyImageView imageView = view.findViewById(R.id.viewpage_item_image);
        ImageView btnView = view.findViewById(R.id.viewpage_item_videobtn);
        MyVideoJzvdStd jz = view.findViewById(R.id.viewpage_item_video);
        // 改变图片缩放方式
        jz.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The player view stays hidden; for video items only its thumbnail and source are prepared
        // and the separate play button is shown.
        jz.setVisibility(View.GONE);

        // The item is stored on the image view so the click listener reads it back from the
        // clicked view instead of capturing the position.
        imageView.setBaseNews(mBannerList.get(i));
        // Guards newsPic.get(0), which would throw on an empty picture list.
        if(!(mBannerList.get(i).newsPic.size()==0)){
            Glide.with(mContext)
                    .load(mBannerList.get(i).newsPic.get(0))
                    .placeholder(R.mipmap.ic_place_h_m)
                    .into(imageView);
        }

        // The literal-first equals tolerates a null isVideo, which counts as not a video.
        if ("1".equals(mBannerList.get(i).isVideo)) {
            btnView.setVisibility(View.VISIBLE);
            if (!mBannerList.get(i).newsPic.isEmpty()) {
                Glide.with(mContext)
                        .load(mBannerList.get(i).newsPic.get(0))
                        .placeholder(R.mipmap.ic_place_h_m)
                        .into(jz.thumbImageView);
            }
            jz.setUp(mBannerList.get(i).videoLink
                    , "", 0);
        }

        TextView titleTV = view.findViewById(R.id.news_title);
        TextView fromTV = view.findViewById(R.id.banner_black_tmjb);
        titleTV.setText(mBannerList.get(i).newsTitle);
        // The source label is hidden when the title is null or empty.
        if(mBannerList.get(i).newsTitle==null||mBannerList.get(i).newsTitle.equals("")){
            fromTV.setVisibility(View.GONE);
        }else{
        fromTV.setVisibility(View.VISIBLE);
        }
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2.0F));
        TextView ly = view.findViewById(R.id.news_from);
        ly.setText(mBannerList.get(i).publisher);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImageView imageView = (MyImageView) v;
                NewsModel.NewsBody.BaseNews news = imageView.getBaseNews();
                // A missing openClass is defaulted to "1" on the shared item itself, so the
                // default persists for later clicks.
                if (TextUtils.isEmpty(news.openClass)) {
                    news.openClass = "1";
                }
               Intent intent =  Utils.intentActivityUtil(mContext, news.openClass, news, news.newsTitle, 1);
                // Utils.intentActivityUtil may return null, in which case the click opens nothing.
                if(intent!=null){
                    intent.putExtra("fromActivity","返回");
                    mContext.startActivity(intent);
                }
            }
        });
        // The returned view is the page key; isViewFromObject matches it by identity, so it must
        // be the same view added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
    public void setData(List<NewsModel.NewsBody.BaseNews> newsList){
        mBannerList.clear();
        // Unlike the constructor, this does not check for null; addAll throws on a null list.
        // notifyDataSetChanged makes the pager re-read getCount.
        mBannerList.addAll(newsList);
        notifyDataSetChanged();
    }

    public int getDataRealSize(){
        return mBannerList!=null?mBannerList.size():0;
    }
}
