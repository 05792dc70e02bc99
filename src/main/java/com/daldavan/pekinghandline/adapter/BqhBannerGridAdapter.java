/*
 * Fills a grid of publisher cards, each showing an avatar, a name and post and fan counts on two
 * lines. The type passed at construction caps how many cards appear: 3 when it is 0 and 6
 * otherwise, or fewer if the list is shorter. Rows reuse views through a ViewHolder kept in the
 * view tag.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BqhOrgModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BqhBannerGridAdapter extends BaseAdapter {

    List<BqhOrgModel> mBqhOrgList;
    Context mContext;
    int mType;

    public BqhBannerGridAdapter(Context context, List<BqhOrgModel> list, int type) {
        this.mContext = context;
        this.mBqhOrgList = list;
        this.mType = type;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called directly. For example, type 0 with 5
        // entries gives 3, and type 1 with 4 entries gives 4.
        if (mBqhOrgList.size() > 0) {
            return mType == 0 ? Math.min(mBqhOrgList.size(), 3) : Math.min(mBqhOrgList.size(), 6);
        }

        return 0;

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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bqh_attention_tj_grid_item, null);
            holder.mHead = (CircleImageView) view.findViewById(R.id.bri_item_head);
            holder.mName = (TextView) view.findViewById(R.id.bri_item_name);
            holder.mFans = (TextView) view.findViewById(R.id.bri_item_fans);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the avatar fails to load, the round placeholder is shown.
        Glide.with(mContext).load(mBqhOrgList.get(position).tx).error(R.mipmap.ic_avatar_round_place).into(holder.mHead);
        // Saturation 0 renders the avatar in grayscale while the config field is non-null.
        if (PrefController.getConfig().getBody().specialpicblack != null) {
            ColorMatrix cm = new ColorMatrix();
            float a = 0.0f;
            cm.setSaturation(a);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                    cm);
            holder.mHead.setColorFilter(colorFilter);
        }
        holder.mName.setText(mBqhOrgList.get(position).name);
        // The counts are shown as raw values, with a line break between them.
        holder.mFans.setText("发表：" + mBqhOrgList.get(position).wTimes + "\n" + "粉丝：" + mBqhOrgList.get(position).gzTimes);


        return view;
    }


    public class ViewHolder {
        CircleImageView mHead;
        TextView mName, mFans;


    }
}
