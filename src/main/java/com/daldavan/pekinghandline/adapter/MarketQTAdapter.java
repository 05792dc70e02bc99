/*
 * Binds market listings for ComMarketActivity to a simpler row layout without prices or click
 * handling. Each row shows the poster's avatar and name, a relative time, the content, the raw
 * area text and its pictures. Pictures use the same zero, one or several split as the main market
 * adapter.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.ComMarketModel;
import com.daldavan.pekinghandline.ui.activity.ComMarketActivity;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MarketQTAdapter extends BaseAdapter {

    Context mContext;

    LayoutInflater mInflater;
    List<ComMarketModel.ComMarket.ComMarketList> mListInfo;

    /**
     * Takes the market activity only as a Context for inflating rows and loading images.
     */
    public MarketQTAdapter(ComMarketActivity context, List<ComMarketModel.ComMarket.ComMarketList> listInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListInfo = listInfo;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so changes need notifyDataSetChanged.
        return mListInfo.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder stores the lookups so recycled rows skip
            // findViewById.
            convertView = mInflater.inflate(R.layout.commarket_list_item2_qt, null);
            holder = new ViewHolder();
            holder.mUserHead = (CircleImageView) convertView
                    .findViewById(R.id.cli_headimage);
            holder.mUserName = (TextView) convertView.findViewById(R.id.cli_name);
            holder.mUserTime = (TextView) convertView.findViewById(R.id.cli_time);
            holder.mTitle = (TextView) convertView.findViewById(R.id.cli_title);
            holder.mCity = (TextView) convertView.findViewById(R.id.cli_place);
            holder.mGridView = (GridView) convertView.findViewById(R.id.cli_gridview);
            holder.mOneImage = (ImageView) convertView.findViewById(R.id.cli_one_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ComMarketModel.ComMarket.ComMarketList mInfo = mListInfo.get(position);
        Glide.with(mContext).load(mInfo.headPic).into(holder.mUserHead);
        holder.mUserName.setText(mInfo.userName);
        // cTime is passed to Utils.getPastTime as a string, unlike the seconds-to-milliseconds
        // conversion used for full dates.
        holder.mUserTime.setText(Utils.getPastTime(mInfo.cTime));
        holder.mTitle.setText(mInfo.content);
        // The area value is shown as given, without the lookup into the configured area list.
        holder.mCity.setText(mInfo.area);

        // With zero pictures, both the grid and the single image are hidden.
        if (mInfo.picUrls.size() == 0) {
            holder.mGridView.setVisibility(View.GONE);
            holder.mOneImage.setVisibility(View.GONE);
        } else if (mInfo.picUrls.size() == 1) {
            holder.mGridView.setVisibility(View.GONE);
            holder.mOneImage.setVisibility(View.VISIBLE);
            // Loaded with no placeholder or error image, so a failed load leaves the view as Glide
            // leaves it.
            Glide.with(mContext).load(mInfo.picUrls.get(0)).into(holder.mOneImage);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mOneImage.setVisibility(View.GONE);
            // A new grid adapter is built for every bind; the column count comes from the layout
            // because it is not set here.
            holder.mGridView.setAdapter(new MarketItemGridAdapter(mContext, mInfo.picUrls));
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView mUserHead;
        TextView mUserName;
        TextView mUserTime;
        TextView mMoneyed;
        TextView mMoney;
        TextView mCity;
        ImageView mOneImage;
        GridView mGridView;
        TextView mTitle;
    }

}
