/*
 * Builds the pages for two banner carousels and installs them on a given ViewPager. Every page
 * view is created up front from the list passed in, so that list fixes the page count. The news
 * banner inflates one item view per entry and fills its picture, optional video player, title and
 * publisher. A tap on that picture opens the entry through Utils, and the finished views go to
 * NewViewPagerAdapter. The service banner builds bare image views and pairs them with its own
 * PagerAdapter, which adds and removes those same views by position.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewViewPagerAdapter;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.server.ServiceTagsBean;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyViewpagerBanner {
    public static void viewpagerNetWork(final Context context,ViewPager viewPager, final List<NewsModel.NewsBody.BaseNews > mListInfo){

        // One page per news entry, so an empty list gives an adapter with no pages.
        View[] views = new View[mListInfo.size()];
        //为ViewPage添加循环内的大量数据
        for (int i = 0; i < views.length; i++) {
            views[i] = LayoutInflater.from(context).inflate(R.layout.news_viewpage_item, null);
            // The entry is stored on the image view itself with setBaseNews, so the click listener
            // below can read it back from the tapped view instead of indexing the list.
            final MyImageView news_viewpage_item = (MyImageView) views[i].findViewById(R.id.viewpage_item_image);
            ImageView news_viewpage_item_btn = (ImageView) views[i].findViewById(R.id.viewpage_item_videobtn);
            final MyVideoJzvdStd jzVideoPlayerStandard = ((MyVideoJzvdStd) views[i].findViewById(R.id.viewpage_item_video));
            jzVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The player starts hidden and this method never shows it; for video entries only the
            // play-button overlay becomes visible, while the player still gets its thumbnail and
            // link.
            jzVideoPlayerStandard.setVisibility(View.GONE);
            news_viewpage_item.setBaseNews(mListInfo.get(i));
            // Only the first picture is used; an entry with an empty newsPic list gets no load
            // here.
            if( mListInfo.get(i).newsPic.size() != 0){
                Glide.with(context).load(mListInfo.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(news_viewpage_item);
            }
            // isVideo is compared with the string "1", so any other value, null included, treats
            // the entry as plain news.
            if("1".equals(mListInfo.get(i).isVideo)){
                news_viewpage_item_btn.setVisibility(View.VISIBLE);
                if( mListInfo.get(i).newsPic.size() != 0){
                    Glide.with(context).load(mListInfo.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(jzVideoPlayerStandard.thumbImageView);
                }
                jzVideoPlayerStandard.setUp(mListInfo.get(i).videoLink
                        ,""
                        ,0);
            }
            final TextView text = ((TextView) views[i].findViewById(R.id.news_title));
            final TextView news_viewpage_item_black_tmjb = ((TextView) views[i].findViewById(R.id.banner_black_tmjb));
            text.setText(mListInfo.get(i).newsTitle);
            // The dark strip behind the title shows only for a non-null, non-empty title; an empty
            // title hides it.
            if(mListInfo.get(i).newsTitle != null && !mListInfo.get(i).newsTitle.equals("") ){
                news_viewpage_item_black_tmjb.setVisibility(View.VISIBLE);
            }else{
                news_viewpage_item_black_tmjb.setVisibility(View.GONE);
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP( R.dimen.text_title,2));
            // The loop index is copied into a final local so the anonymous listener can look up
            // the same entry when tapped.
            final int position=i;
            ((TextView)  views[i].findViewById(R.id.news_from)).setText(mListInfo.get(i).publisher);
            news_viewpage_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        NewsModel.NewsBody.BaseNews baseNews = ((MyImageView) v).getBaseNews();
                    // A blank openClass defaults to "1" and is written into the shared entry
                    // object, so later taps and other holders of that entry see the default too.
                    if(TextUtils.isEmpty(baseNews.openClass)){
                        baseNews.openClass="1";
                    }
                    Intent intent  = null;
                    // Video entries always pass the fixed open class "9999"; other entries pass
                    // their own openClass.
                    if( "1".equals(mListInfo.get(position).isVideo)){
                        //打开视频
                        intent = Utils.intentToActivityInOpenClass( "9999" ,baseNews.newsTitle,baseNews.detailLink , context,1 );
                    }else{
                        //打开三级跳转
                        intent = Utils.intentToActivityInOpenClass( baseNews.openClass ,baseNews.newsTitle,baseNews.detailLink , context,1);
                    }
                    // Utils may return no intent, in which case the tap does nothing.
                    if(intent != null){
                        intent.putExtra("fromActivity","返回");
                        context.startActivity(intent);
                    }
                }
            });
        }
        viewPager.setAdapter(new NewViewPagerAdapter(context, mListInfo, views));
        // A limit equal to the page count keeps every page attached on both sides of the current
        // one, so the prebuilt views are not detached while swiping.
        viewPager.setOffscreenPageLimit(mListInfo.size());
        //为ViewPage设置Margin
        viewPager.setPageMargin(Utils.dip2px(7));
    }

    /**
     * The city services' header banner: one picture a page; a tap opens the entry's link.
     */
    public static void viewpagerServiceBan(final Context context, ViewPager viewPager, final List<ServiceTagsBean> banners) {
        final ImageView[] views = new ImageView[banners.size()];
        for (int i = 0; i < views.length; i++) {
            // Each entry is captured per iteration so its own listener opens its own link.
            final ServiceTagsBean banner = banners.get(i);
            views[i] = new ImageView(context);
            views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(banner.getImages()).placeholder(R.mipmap.ic_place_h_m).into(views[i]);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always opens WebActivity with the entry's link, whatever kind of entry
                    // it is.
                    context.startActivity(new Intent(context, WebActivity.class)
                            .putExtra("link", banner.getLink()).putExtra("fromActivity", "返回"));
                }
            });
        }
        // The adapter reuses the prebuilt views. instantiateItem attaches the view at a position
        // and returns that view as its key, which is why isViewFromObject is a plain identity
        // check. destroyItem detaches the same view, so it can be attached again when the user
        // scrolls back.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views[position]);
                return views[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(views[position]);
            }
        });
    }
}
