/*
 * Binds a list of video news items to grid cells built from a shared layout, showing each as a
 * still cover image with title, elapsed-time text and play count. getView inflates a cell only
 * when no recycled view is given, caches its child views in a ViewHolder stored as the view's tag,
 * then refills every field for the current position. Tapping the cell opens a detail screen for
 * the item's link flagged as video, and tapping the share area hands the first picture, title,
 * content, link and id to the share helper.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.MyVideoJzvdStd;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.List;

public class LiveGridvideoListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Items are read by position on each bind, and getCount returns this list's size, so the list
     * must not be null.
     */
    List<NewsModel.NewsBody.BaseNews> mVideoNews;
    LayoutInflater mInflater;
    FragmentActivity mActivity;

    /**
     * The context is used to inflate cells, load the title font and start activities.
     */
    public LiveGridvideoListAdapter(Context mContext, List<NewsModel.NewsBody.BaseNews> mVideoNews, FragmentActivity activity) {
        this.mContext = mContext;
        this.mVideoNews = mVideoNews;
        mInflater = LayoutInflater.from(mContext);
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mVideoNews.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_gridview__video_item, null);
            holder = new ViewHolder();
            holder.item_zbfmimg = (ImageView) convertView.findViewById(R.id.item_zbfmimg);
            holder.mImage = (MyVideoJzvdStd) convertView.findViewById(R.id.item_zbimg);
            holder.item_videoImage = (ImageView) convertView.findViewById(R.id.item_videoImage);
            // The player's thumbnail is set to crop-fill its bounds.
            holder.mImage.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mFenlei = (TextView) convertView.findViewById(R.id.item_zbfl);
            holder.mTitle = (TextView) convertView.findViewById(R.id.item_zbtitle);
            // The font is loaded from assets only when a cell is first inflated, so recycled cells
            // reuse the typeface already set.
            holder.mTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTHK_BJQN.TTF"));
            holder.mFrom = (TextView) convertView.findViewById(R.id.item_zbfrom);
            holder.mSee = (TextView) convertView.findViewById(R.id.item_zbsee);
            holder.mItemLin = (CardView) convertView.findViewById(R.id.grid_itemlin);
            holder.mEyeLin = (LinearLayout) convertView.findViewById(R.id.item_eyeLin);
            holder.item_share = (LinearLayout) convertView.findViewById(R.id.item_share);
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            try {
                holder.mImage.release();
            } catch (Exception e) {
            }
            holder = (ViewHolder) convertView.getTag();
        }
        // The title size is reapplied on every bind from Utils.getRegulationsSP with
        // R.dimen.text_title and 2.
        holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        final NewsModel.NewsBody.BaseNews mInfo = mVideoNews.get(position);
        // This adapter hides the category label and the static cover, shows item_videoImage and
        // never calls setUp on the player view.
        holder.mFenlei.setVisibility(View.GONE);
        holder.item_zbfmimg.setVisibility(View.GONE);
        holder.item_videoImage.setVisibility(View.VISIBLE);
        // The height is half of the first value from Utils.getDensity() minus two normal paddings,
        // e.g. (1080 - 2 * 30) / 2 = 510.
        int height = (int) ((Utils.getDensity()[0] - 2 * ResLoader.getDimention(R.dimen.padding_normal)) * 1f / 2f);
        // The new height is written into the existing layout params and takes effect on the next
        // layout pass.
        holder.item_videoImage.getLayoutParams().height = height;
        // Only the first picture is used, so newsPic needs at least one entry.
        PekingImageLoader.getInstance(mInfo.newsPic.get(0), holder.item_videoImage, R.mipmap.ic_place_h_m);
        holder.mTitle.setText(mInfo.getTitle());
        // readTime is preferred, and newsCTime is used when readTime is empty.
        holder.mFrom.setText(Utils.getPastTime(StringUtils.isEmpty(mInfo.readTime) ? mInfo.newsCTime : mInfo.readTime));
        // visit must be non-null; "0" hides the eye row, but the count text below is still set.
        if (mInfo.visit.equals("0")) {
            holder.mEyeLin.setVisibility(View.GONE);
        } else {
            holder.mEyeLin.setVisibility(View.VISIBLE);
        }
        holder.mSee.setText(mInfo.visit + "播放");
        // The listener is replaced on every bind so a recycled cell opens the item now shown
        // rather than the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("link", mInfo.detailLink);
                intent.putExtra("isVideo", "1");
                intent.putExtra("openclass", "");
                mContext.startActivity(intent);
            }
        });
        holder.item_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same first picture, plus title, content, link and id, is passed to the share
                // helper.
                ShareUtils.oneKeyShare(mContext, mInfo.newsPic.get(0), mInfo.newsTitle, mInfo.content, mInfo.detailLink, 0, mInfo.newsId, 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView item_zbfmimg;
        public MyVideoJzvdStd mImage;
        public ImageView item_videoImage;
        public TextView mFenlei;
        public TextView mTitle;
        public TextView mFrom;
        public TextView mSee;
        public CardView mItemLin;
        public LinearLayout mEyeLin;
        public LinearLayout item_share;
    }

    /**
     * Margins change only when the view's params are MarginLayoutParams; otherwise nothing
     * happens, and requestLayout is skipped.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
