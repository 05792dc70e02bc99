/*
 * Binds a list of news items into rows that show the publisher's avatar, name and post and fan
 * counts, plus the item's title, text, age, first picture and like and comment counts. getView
 * inflates a row only when no recycled view is passed in. It keeps the child lookups in a
 * ViewHolder stored as the view tag, so every field is set again on each bind rather than left
 * over from an earlier row. The list reference given to the constructor is stored as is and read
 * on each bind. Tapping the publisher block opens WriterInfoActivity with the publisher's id and
 * name.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.ui.activity.WriterInfoActivity;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BqhAllListAdapter extends BaseAdapter {

    List<BqhNewsModel> mNewsList;
    Context mContext;
    public BqhAllListAdapter(Context context, List<BqhNewsModel> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Inflation and child lookups happen once per row view; recycled views reuse the cached
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bqh_recyclerview_item, null);
            holder.bri_item_linear = (LinearLayout) view.findViewById(R.id.bri_item_linear);
            // Captured right after inflation, before any bind swaps it, so it is the layout's own
            // drawable.
            holder.mDefaultBg = holder.bri_item_linear.getBackground();
            holder.mWriterLinear = (LinearLayout) view.findViewById(R.id.bri_item_writerLinear);
            holder.mHead = (CircleImageView) view.findViewById(R.id.bri_item_head);
            holder.mName = (TextView) view.findViewById(R.id.bri_item_name);
            holder.mFans = (TextView) view.findViewById(R.id.bri_item_fans);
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

        // Only the first row gets the rounded-top background. Other rows get back the background
        // their layout was inflated with.
        if (position == 0) {
            holder.bri_item_linear.setBackground(ResLoader.getDrawable(R.drawable.black_share_white_5_top));
        } else {
            holder.bri_item_linear.setBackground(holder.mDefaultBg);
        }
        // position is below getCount(), so this index is in range as long as the list has not
        // changed since the count was read.
        final BqhNewsModel info = mNewsList.get(position);

        Glide.with(mContext).load(info.tx).error(R.mipmap.ic_avatar_round_place).into(holder.mHead);
        holder.mName.setText(info.orgName);
        // Both counts go through NumberUtils.setNumberUnits before being joined with their labels
        // on one line.
        holder.mFans.setText("发表："+NumberUtils.setNumberUnits(info.wTimes)+"      粉丝："+NumberUtils.setNumberUnits(info.gzTimes));

        holder.mNewTitle.setText(info.newsTitle);
        // The title size is worked out again from the text_title dimension on every bind.
        holder.mNewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title,2));

        holder.mNewDesc.setText(info.content);
        holder.mPushTime.setText(Utils.getPastTime2(info.newsCTime));


        //图片
        float[] devices = Utils.getDensity();
        //总宽度
        float allWidth = devices[0];

        // The picture width is 324/1080, that is 30%, of the first value Utils.getDensity()
        // returns. For example, 1080 gives 324 and 720 gives 216.
        float itemLeft = 324f;
        float itemRight = 1080f;
        int w = (int) (allWidth * itemLeft / itemRight);

        holder.mNewPic.getLayoutParams().width = w;
        // Integer arithmetic truncates. For example, 216 * 2 / 3 = 144 and 325 * 2 / 3 = 216.
        holder.mNewPic.getLayoutParams().height =  w * 2 / 3;
        holder.mNewPic.clearColorFilter();
        // newsPic must be non-null. An empty list shows the placeholder resource instead of
        // starting a load.
        if(info.newsPic.size()>0){
            // Only the first picture is loaded; the placeholder shows while it loads and stays if
            // the load fails.
            Glide.with(mContext).load(info.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).error(R.mipmap.ic_place_h_m).into(holder.mNewPic);

            // When the config field is non-null, the picture is shown in grayscale by setting
            // saturation to 0. The filter is cleared on every bind before this check.
            if (PrefController.getConfig().getBody().specialpicblack != null) {
                ColorMatrix cm = new ColorMatrix();
                float a = 0.0f;
                cm.setSaturation(a);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                        cm);
                holder.mNewPic.setColorFilter(colorFilter);
            }

        }else {
            holder.mNewPic.setImageResource(R.mipmap.ic_place_h_m);
        }

        // A zero count hides the view with INVISIBLE rather than GONE, so it keeps its space and
        // the row layout does not shift.
        if(info.setlike==0){
            holder.mLike.setVisibility(View.INVISIBLE);
        }else{
            holder.mLike.setVisibility(View.VISIBLE);
            holder.mLike.setText(NumberUtils.setNumberUnits(info.setlike));
        }
        if(info.comment==0){
            holder.mDiscuss.setVisibility(View.INVISIBLE);
        }else{
            holder.mDiscuss.setVisibility(View.VISIBLE);
            holder.mDiscuss.setText(NumberUtils.setNumberUnits(info.comment));
        }



        // A new listener replaces the one left by the recycled row. It captures this row's info,
        // so a tap opens the publisher of the row now shown.
        holder.mWriterLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WriterInfoActivity.class);
                intent.putExtra("writerId", info.orgId);
                intent.putExtra("title", info.orgName);
                mContext.startActivity(intent);
            }
        });


        return view;
    }


    /**
     * Holds the child views found once per inflated row, plus the background the row layout was
     * inflated with.
     */
    class ViewHolder {
        LinearLayout bri_item_linear, mWriterLinear;
        CircleImageView mHead;
        TextView  mName, mFans, mNewTitle, mNewDesc, mPushTime, mLike, mDiscuss;
        ImageView mNewPic;
        Drawable mDefaultBg;
    }
}
