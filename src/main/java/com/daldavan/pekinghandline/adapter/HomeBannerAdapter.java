/*
 * Feeds a ViewPager with an endless run of banner pages built from news items. setData fills the
 * list and notifies the pager, after which getCount reports Integer.MAX_VALUE. instantiateItem
 * folds each virtual position back onto the list with a modulo and inflates a fresh page holding
 * an image, a video player and a publisher line. Each page's image carries its news item, so the
 * click handler reads the item back from the view and opens the matching screen through
 * Utils.intentActivityUtil. Each page's key is its own view, which isViewFromObject and
 * destroyItem rely on.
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
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.MyVideoJzvdStd;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {

    Context mContext;
    /**
     * Backing list whose contents setData replaces; getDataRealSize reports its true length.
     */
    List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();

    public HomeBannerAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // mBannerList is created at declaration and never reassigned; the endless count is
        // reported only once it holds items.
        if (mBannerList != null && !mBannerList.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int j) {
        // Maps the virtual position onto the list, e.g. position 7 with 3 items shows item 1.
        // getCount reports pages only for a non-empty list, so the divisor is not zero when the
        // pager asks for a page.
        int i = j % mBannerList.size();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.news_viewpage_item1, null);
        MyImageView image = (MyImageView) view.findViewById(R.id.viewpage_item_image);

        ImageView videoImg = (ImageView) view.findViewById(R.id.viewpage_item_videobtn);

        MyVideoJzvdStd video = (MyVideoJzvdStd) view.findViewById(R.id.viewpage_item_video);
        video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The player starts hidden, so the still image is what the page shows.
        video.setVisibility(View.GONE);
        // Stores the item on the view so the click listener below can fetch it from the clicked
        // view rather than capture the index.
        image.setBaseNews(mBannerList.get(i));
        if (mBannerList.get(i).newsPic.size() != 0) {
            Glide.with(mContext).load(mBannerList.get(i).newsPic.get(0))
                    .placeholder(R.mipmap.ic_place_h_m).into(image);

            // Any non-null value of this config field, whatever its text, turns the picture
            // grayscale.
            String scaleType = PrefController.getConfig().getBody().specialpicblack;
            if (scaleType != null) {
                ColorMatrix m = new ColorMatrix();
                m.setSaturation(0);  //取0代表黑白，1表示彩色
                image.setColorFilter(new ColorMatrixColorFilter(m));
            }
        }
        // The video thumbnail is loaded only when the item has at least one picture.
        if ("1".equals(mBannerList.get(i).isVideo)) {
            videoImg.setVisibility(View.VISIBLE);
            if (mBannerList.get(i).newsPic.size() != 0) {
                Glide.with(mContext).load(mBannerList.get(i).newsPic.get(0))
                        .placeholder(R.mipmap.ic_place_h_m).into(video.thumbImageView);
            }
            // Prepares the player with the item's video link; the player stays GONE here, so on
            // screen only the play-button image changes.
            video.setUp(mBannerList.get(i).videoLink, "", 0);
        }
        TextView mFocusName = (TextView) view.findViewById(R.id.banner_black_tmjb);
        // The title label is shown only for a non-null, non-empty title.
        if (mBannerList.get(i).newsTitle == null || mBannerList.get(i).newsTitle.equals("")) {
            mFocusName.setVisibility(View.GONE);
        } else {
            mFocusName.setVisibility(View.VISIBLE);
        }
        TextView newsFromText = view.findViewById(R.id.news_from);
        newsFromText.setText(mBannerList.get(i).publisher);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsModel.NewsBody.BaseNews news = ((MyImageView) v).getBaseNews();
                // An empty open class is set to "1" on the model object itself, so later clicks on
                // the same item already find it set.
                if (TextUtils.isEmpty(news.openClass)) {
                    news.openClass = "1";
                }
                Intent i = Utils.intentActivityUtil(mContext, news.openClass, news, news.newsTitle, 1);
                // A null intent means no screen is started.
                if (i != null) {
                    i.putExtra("fromActivity", "返回");
                    mContext.startActivity(i);
                }
            }
        });
        // The pager needs the page added to the container before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setData(List<NewsModel.NewsBody.BaseNews> list) {
        // Clearing before copying makes the list match the argument exactly; a null argument would
        // make addAll throw after the list was already cleared.
        mBannerList.clear();
        mBannerList.addAll(list);
        notifyDataSetChanged();
    }

    public int getDataRealSize() {
        // Returns the real item count, unlike the endless value from getCount; with 3 items this
        // gives 3.
        if (mBannerList != null) {
            return mBannerList.size();
        }
        return 0;
    }
}
