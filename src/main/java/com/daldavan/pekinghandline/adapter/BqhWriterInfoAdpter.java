/*
 * Binds a publisher's news items into rows that show the title, text, first picture, age and like
 * and comment counts, with no publisher details and no click handling. A row is inflated only when
 * no recycled view is passed in, and its child lookups are kept in a ViewHolder stored as the view
 * tag. The list reference given to the constructor is read directly on each bind.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class BqhWriterInfoAdpter extends BaseAdapter {

    List<BqhNewsModel> mNewsList;
    Context mContext;


    public BqhWriterInfoAdpter(Context context, List<BqhNewsModel> list) {
        this.mContext = context;
        this.mNewsList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        if (mNewsList == null) {
            return 0;
        }
        return mNewsList.size();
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
        // Inflation and child lookups happen once per row view; recycled views reuse the cached
        // holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bqh_new_info_layout, null);
            holder.mNewTitle = (TextView) view.findViewById(R.id.bri_item_title);
            holder.mNewDesc = (TextView) view.findViewById(R.id.bri_item_deic);
            holder.mNewPic = (ImageView) view.findViewById(R.id.bri_item_newpic);
            holder.mPushTime = (TextView) view.findViewById(R.id.bri_item_time);
            holder.mLike = (TextView) view.findViewById(R.id.bri_item_like);
            holder.mDiscuss = (TextView) view.findViewById(R.id.bri_item_discuss);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // position is below getCount(), so this index is in range while the list is unchanged.
        BqhNewsModel info = mNewsList.get(position);



        holder.mNewTitle.setText(info.newsTitle);
        // The title size is worked out again from the text_title dimension on every bind.
        holder.mNewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        holder.mNewDesc.setText(info.content);

        //图片
        float[] devices = Utils.getDensity();
        //总宽度
        float allWidth = devices[0];

        // The picture is 30% of the first getDensity value wide and two thirds of that high. For
        // example, 1080 gives 324 by 216.
        float itemLeft = 324f;
        float itemRight = 1080f;
        int w = (int) (allWidth * itemLeft / itemRight);

        holder.mNewPic.getLayoutParams().width = w;
        holder.mNewPic.getLayoutParams().height = w * 2 / 3;
        // newsPic must be non-null, and an empty list shows the placeholder. No color filter is
        // set in this adapter, so pictures show in full color.
        if (info.newsPic.size() > 0) {
            Glide.with(mContext).load(info.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).error(R.mipmap.ic_place_h_m).into(holder.mNewPic);
        } else {
            holder.mNewPic.setImageResource(R.mipmap.ic_place_h_m);
        }

        holder.mPushTime.setText(Utils.getPastTime2(info.newsCTime));
        // INVISIBLE rather than GONE keeps the space of a zero count, so the row layout stays the
        // same.
        if (info.setlike == 0) {
            holder.mLike.setVisibility(View.INVISIBLE);
        } else {
            holder.mLike.setVisibility(View.VISIBLE);
            holder.mLike.setText(NumberUtils.setNumberUnits(info.setlike));
        }
        if (info.comment == 0) {
            holder.mDiscuss.setVisibility(View.INVISIBLE);
        } else {
            holder.mDiscuss.setVisibility(View.VISIBLE);
            holder.mDiscuss.setText(NumberUtils.setNumberUnits(info.comment));
        }


        return view;
    }


    class ViewHolder {
        TextView mNewTitle, mNewDesc, mPushTime, mLike, mDiscuss;
        ImageView mNewPic;
    }
}
