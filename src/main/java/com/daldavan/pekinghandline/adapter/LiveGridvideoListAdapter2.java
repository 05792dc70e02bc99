/*
 * Binds live-stream entries to grid cells of a shared layout, where each entry pairs an integer
 * type with a data bean. Type 2 shows an inline player whose thumbnail is the cover, and every
 * other type shows a static cover loaded with Glide. A row tap is dispatched on the type: 1 opens
 * the live player with the video URL, 3 opens the detail screen with that same URL as its link,
 * and any other type starts nothing. The share area passes the cover, title, detail link and live
 * id to the share helper.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.LiveModel;
import com.daldavan.pekinghandline.ui.activity.LivePlayerActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class LiveGridvideoListAdapter2 extends BaseAdapter {
    Context mContext;
    /**
     * Entries are read by position both while binding and again when a row is clicked, and
     * getCount returns this list's size.
     */
    List<LiveModel.LiveBean> mLiveBeen;
    LayoutInflater mInflater;
    FragmentActivity mActivity;

    /**
     * The context is used to inflate cells, load images with Glide and start activities.
     */
    public LiveGridvideoListAdapter2(Context mContext, List<LiveModel.LiveBean> liveBeanList, FragmentActivity activity) {
        this.mContext = mContext;
        this.mLiveBeen = liveBeanList;
        mInflater = LayoutInflater.from(mContext);
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mLiveBeen.size();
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
    public View getView(final int mPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_gridview__video_item, null);
            holder = new ViewHolder();
            holder.item_zbfmimg = (ImageView) convertView.findViewById(R.id.item_zbfmimg);
            holder.mImage = (JzvdStd) convertView.findViewById(R.id.item_zbimg);
            holder.mImage.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mFenlei = (TextView) convertView.findViewById(R.id.item_zbfl);
            holder.mTitle = (TextView) convertView.findViewById(R.id.item_zbtitle);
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
        // The data bean is fetched once per bind and captured by both click listeners.
        final LiveModel.LiveDataBean mInfo = mLiveBeen.get(mPosition).getData();

        // The integer type on the list entry decides between the inline player and the static
        // cover.
        if (mLiveBeen.get(mPosition).getType() == 2) {
            holder.item_zbfmimg.setVisibility(View.GONE);
            holder.mImage.setVisibility(View.VISIBLE);
            // The player is given the video URL, an empty title and screen mode 0.
            holder.mImage.setUp(mInfo.getVedioUrl(), "", 0);
            // This is a static call, so it sets the display type for every Jzvd player, and it
            // runs again on each type-2 bind.
            Jzvd.setVideoImageDisplayType(1);
            // The cover goes into the player's thumbnail with a transparent shape as the
            // placeholder.
            PekingImageLoader.getInstance(mInfo.getCover(), holder.mImage.thumbImageView, R.drawable.button_transparent_shape);
        } else {
            holder.item_zbfmimg.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            // For types other than 2, Glide loads the cover into the static image with the same
            // placeholder used elsewhere.
            Glide.with(mContext).load(mInfo.getCover()).placeholder(R.mipmap.ic_place_h_m).into(holder.item_zbfmimg);
        }
        try {
            holder.mImage.release();
        } catch (Exception e) {
        }
        holder.mTitle.setText(mInfo.getTitle());
        // The elapsed-time text comes from the foreshow time, not a read or creation time.
        holder.mFrom.setText(Utils.getPastTime(mInfo.getForeshowTime()));
        // getWatches must be non-null; "0" hides the eye row, while the count text is still set.
        if (mInfo.getWatches().equals("0")) {
            holder.mEyeLin.setVisibility(View.GONE);
        } else {
            holder.mEyeLin.setVisibility(View.VISIBLE);
        }
        holder.mSee.setText(mInfo.getWatches() + "播放");
        // The category text comes from the data bean's own getType, separate from the entry's
        // integer type, and the label is left visible.
        holder.mFenlei.setText(mInfo.getType());
        holder.item_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed for both the title and the content arguments.
                ShareUtils.oneKeyShare(mContext, mInfo.getCover(), mInfo.getTitle(),
                        mInfo.getTitle(), mInfo.getDetailLink(), 0,
                        mInfo.getLiveId(), 1);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is looked up from the list at click time by the captured position,
                // while mInfo was captured at bind time.
                if (mLiveBeen.get(mPosition).getType() == 2) {
                    // type 2 items open nothing from the row click
                } else if (mLiveBeen.get(mPosition).getType() == 1) {
                    Intent intent_play = new Intent(mContext, LivePlayerActivity.class);
                    // The video URL is passed under the key "vodurl".
                    intent_play.putExtra("vodurl", mInfo.getVedioUrl());
                    mContext.startActivity(intent_play);
                } else if (mLiveBeen.get(mPosition).getType() == 3) {
                    Intent intent_dtl = new Intent(mContext, NewsDetailActivity.class);
                    // The video URL is reused as the detail link, with no "isVideo" extra.
                    intent_dtl.putExtra("link", mInfo.getVedioUrl());
                    intent_dtl.putExtra("openclass", "");
                    mContext.startActivity(intent_dtl);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView item_zbfmimg;
        public JzvdStd mImage;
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
