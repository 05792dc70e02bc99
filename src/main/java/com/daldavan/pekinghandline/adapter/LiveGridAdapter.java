/*
 * Shows LiveModel entries as cards in a grid, each with a cover image, category, title, nickname
 * and watch count. The margins set during binding assume two columns. Clicking a card opens a
 * video, live-player or news-detail activity chosen by the entry's type. The entry's video URL is
 * passed under an extra key that differs per activity. setMargins is a static helper that changes
 * a view's margins only when its layout params support them.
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

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.LiveModel;
import com.daldavan.pekinghandline.ui.activity.LivePlayerActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.VideobfActivity;
import com.daldavan.pekinghandline.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class LiveGridAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount reads its size on each call, so changes show after
     * notifyDataSetChanged.
     */
    List<LiveModel.LiveBean> mLiveBeen;

    LayoutInflater mInflater;
    Context mContext;
    FragmentActivity mActivity;

    public LiveGridAdapter(Context context, List<LiveModel.LiveBean> listBeen, FragmentActivity activity) {
        mContext = context;
        mLiveBeen = listBeen;
        mInflater = LayoutInflater.from(context);
        mActivity = activity;

    }

    @Override
    public int getCount() {
        return mLiveBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // The holder caches the child views on first inflate, and recycled views reuse it
            // through the tag.
            view = mInflater.inflate(R.layout.live_gridview_item, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) view.findViewById(R.id.item_zbimg);
            holder.mFenlei = (TextView) view.findViewById(R.id.item_zbfl);
            holder.mTitle = (TextView) view.findViewById(R.id.item_zbtitle);
            holder.mFrom = (TextView) view.findViewById(R.id.item_zbfrom);
            holder.mSee = (TextView) view.findViewById(R.id.item_zbsee);
            holder.mItemLin = (CardView) view.findViewById(R.id.grid_itemlin);
            holder.mEyeLin = (LinearLayout) view.findViewById(R.id.item_eyeLin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // left column gets a left margin, right column a right margin
        if (position == 0) {
            setMargins(holder.mItemLin, Utils.dip2px(15), 0, 0, 0);
        } else if (position % 2 == 0) {
            setMargins(holder.mItemLin, Utils.dip2px(15), 0, 0, 0);
        } else {
            setMargins(holder.mItemLin, 0, 0, Utils.dip2px(15), 0);

        }

        final LiveModel.LiveDataBean mInfo = mLiveBeen.get(position).getData();
        Glide.with(mContext).load(mInfo.getCover()).placeholder(R.mipmap.ic_place_h_m).into(holder.mImage);

        holder.mTitle.setText(mInfo.getTitle());
        holder.mFrom.setText(mInfo.getNickname());
        // A count of "0" hides the whole eye block, and the count text is still set for later
        // reuse.
        if (mInfo.getWatches().equals("0")) {
            holder.mEyeLin.setVisibility(View.GONE);
        } else {
            holder.mEyeLin.setVisibility(View.VISIBLE);
        }
        holder.mSee.setText(mInfo.getWatches());
        holder.mFenlei.setText(mInfo.getType());

        // Each bind sets a new listener that captures this position and its data, so a recycled
        // card opens the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 opens the video activity, 1 the live player and 3 the news detail page.
                // Any other type ignores the click.
                if (mLiveBeen.get(position).getType() == 2) {
                    Intent intent = new Intent(mContext, VideobfActivity.class);
                    intent.putExtra("link", mInfo.getVedioUrl());
                    intent.putExtra("title", mInfo.getTitle());
                    intent.putExtra("picurl", mInfo.getCover());
                    mContext.startActivity(intent);
                } else if (mLiveBeen.get(position).getType() == 1) {
                    Intent intent = new Intent(mContext, LivePlayerActivity.class);
                    // The live player expects the URL under "vodurl", while the other two
                    // activities read "link".
                    intent.putExtra("vodurl", mInfo.getVedioUrl());
                    mContext.startActivity(intent);
                } else if (mLiveBeen.get(position).getType() == 3) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("link", mInfo.getVedioUrl());
                    mContext.startActivity(intent);
                }

            }
        });

        return view;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mFenlei;
        TextView mTitle;
        TextView mFrom;
        TextView mSee;
        LinearLayout mEyeLin;
        CardView mItemLin;

    }


    /**
     * When the layout params are not MarginLayoutParams the view is left unchanged. requestLayout
     * makes a new margin take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
