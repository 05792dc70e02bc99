/*
 * Binds message or search results to rows showing an avatar, a name, the content and a full date.
 * The public modde field chooses whose identity is shown: "1" uses the receiver's head picture and
 * name, and any other value uses the sender's. No click handling is attached.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.ComMarketSeachModel;
import com.daldavan.pekinghandline.ui.activity.ComMarketActivity;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 二手市场-搜索适配器
 */
public class MarketSeachAdapter extends BaseAdapter {

    Context mContext;

    LayoutInflater mInflater;
    List<ComMarketSeachModel.ComMarket.ComMarketList> mListInfo;

    /**
     * Read on every bind, so changing it needs notifyDataSetChanged; "2" by default, meaning the
     * sender is shown.
     */
    public String modde = "2";
    View.OnClickListener mOnClick;
    Dialog writeCommentDialog;
    EditText etComment;
    MarketItemGridAdapter mAdapter;
    ComMarketActivity mContext1;

    /**
     * The list is held by reference, not copied.
     */
    public MarketSeachAdapter(Context context, List<ComMarketSeachModel.ComMarket.ComMarketList> listInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListInfo = listInfo;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, with the child views cached in the holder.
            convertView = mInflater.inflate(R.layout.commarket_listseach_item, null);
            holder = new ViewHolder();
            holder.mUserHead = (CircleImageView) convertView
                    .findViewById(R.id.cli_headimage);
            holder.mUserName = (TextView) convertView.findViewById(R.id.cli_name);
            holder.mUserTime = (TextView) convertView.findViewById(R.id.cli_time);
            holder.mTitle = (TextView) convertView.findViewById(R.id.cli_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ComMarketSeachModel.ComMarket.ComMarketList mInfo = mListInfo.get(position);

        if (modde.equals("1")) {
            // A failed avatar load falls back to the round placeholder.
            Glide.with(mContext).load(mInfo.receiveHead).error(R.mipmap.ic_avatar_round_place).into(holder.mUserHead);
            holder.mUserName.setText(mInfo.receiveName);
        } else {
            Glide.with(mContext).load(mInfo.sendHead).error(R.mipmap.ic_avatar_round_place).into(holder.mUserHead);
            holder.mUserName.setText(mInfo.sendName);
        }
        holder.mTitle.setText(mInfo.content);

        // cTime is in seconds and is scaled to milliseconds for formatting; a non-numeric value
        // makes parseLong throw.
        holder.mUserTime.setText(Utils.getChatTime2(Long.parseLong(mInfo.cTime) * 1000, "yyyy年MM月dd日 HH:mm"));

        return convertView;
    }

    class ViewHolder {
        CircleImageView mUserHead;
        TextView mUserName;
        TextView mUserTime;
        TextView mTitle;
    }

}
