/*
 * Lists publishers with an avatar, name, counts, introduction and a follow toggle whose label and
 * selected state come from isLike. A tap on the toggle first goes through Utils.checkLogin. Only
 * then does it hand the publisher id and the toggle view to the listener set with
 * setSendMessOnClickListsner, leaving the follow action to that listener. Nothing in this adapter
 * changes on a tap; the toggle shows isLike again the next time the row is bound.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BqhOrgModel;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BqhWriterListAdapter extends BaseAdapter {
    List<BqhOrgModel> mAllWriterData;
    Context mContext;

    public BqhWriterListAdapter(Context context, List<BqhOrgModel> list) {
        this.mContext = context;
        this.mAllWriterData = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        if (mAllWriterData == null) {
            return 0;
        }
        return mAllWriterData.size();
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
        final ViewHolder holder;

        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bqh_attention_list_item, null);
            holder.mHead = (CircleImageView) view.findViewById(R.id.bri_item_head);
            holder.mName = (TextView) view.findViewById(R.id.bri_item_name);
            holder.mFans = (TextView) view.findViewById(R.id.bri_item_fans);
            holder.mDeic = (TextView) view.findViewById(R.id.bri_item_deic);
            holder.mIsAttention = (TextView) view.findViewById(R.id.bri_item_atten);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the avatar fails to load, the round placeholder is shown.
        Glide.with(mContext).load(mAllWriterData.get(position).tx).error(R.mipmap.ic_avatar_round_place).into(holder.mHead);
        holder.mName.setText(mAllWriterData.get(position).name);
        // The counts are shown as raw values, without unit formatting.
        holder.mFans.setText("发表：" + mAllWriterData.get(position).wTimes + "      粉丝：" + mAllWriterData.get(position).gzTimes);
        holder.mDeic.setText(mAllWriterData.get(position).introduce);
        //0未关注 1已关注
        if (mAllWriterData.get(position).isLike == 0) {
            holder.mIsAttention.setSelected(false);
            holder.mIsAttention.setText("关 注");
        } else {
            holder.mIsAttention.setSelected(true);
            holder.mIsAttention.setText("已关注");
        }
        // position is final so the listener can capture it. Each bind replaces the recycled row's
        // listener with one for this publisher.
        holder.mIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( Utils.checkLogin(mContext,"请您先登录")){
                    // With no listener set, a tap after login does nothing.
                    if (setAttenOnClickListsner != null) {
                        setAttenOnClickListsner.setAttention(mAllWriterData.get(position).id, holder.mIsAttention);
                    }
                }
            }
        });


        return view;
    }

    class ViewHolder {
        CircleImageView mHead;
        TextView mName, mFans, mDeic;
        TextView mIsAttention;
    }


    /**
     * This stays null until setSendMessOnClickListsner is called; getAttenOnClickListsner returns
     * it.
     */
    SetAttenOnClickListsner setAttenOnClickListsner;
    public SetAttenOnClickListsner getAttenOnClickListsner() {
        return setAttenOnClickListsner;
    }

    public void setSendMessOnClickListsner(SetAttenOnClickListsner listsner) {
        this.setAttenOnClickListsner = listsner;
    }

    /**
     * The callback receives the publisher id together with the toggle view, so the implementer can
     * update that view's label and state.
     */
    public interface SetAttenOnClickListsner {
        public void setAttention(String id, TextView attenView);
    }



}
