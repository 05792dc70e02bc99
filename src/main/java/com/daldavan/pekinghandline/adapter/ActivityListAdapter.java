/*
 * Binds a list of activity entries to rows and reuses row views through a holder kept in the view
 * tag. Each bind formats a date range and an open-or-ended status from timestamp strings in
 * seconds, loads the cover image with Glide, and sets the image height to half its width once it
 * has been laid out. It also sets a click handler that opens ActiveDetailActivity with the tapped
 * entry.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.bumptech.glide.Glide;

import java.util.Calendar;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {


    LayoutInflater mInflater;
    Context mContext;
    List<FreeListModel.FreeListBody.FreeActive> mListData;

    public ActivityListAdapter(Context context, List<FreeListModel.FreeListBody.FreeActive> listData) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListData = listData;

    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; its size is the row count.
        return mListData.size();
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
        if (convertView == null) {
            // A new row inflates the layout and caches its child views in a ViewHolder stored as
            // the tag; recycled rows fetch that holder back instead of searching again.
            convertView = mInflater.inflate(R.layout.item_list_active2, null);
            holder = new ViewHolder();
            holder.ivFreePic = (ImageView) convertView.findViewById(R.id.iv_active_pic);
            holder.image_relat= (RelativeLayout) convertView.findViewById(R.id.image_relat);
            holder.tvActiveTitle = (TextView) convertView.findViewById(R.id.tv_active_title);
            holder.tvActiveTime = (TextView) convertView.findViewById(R.id.tv_active_data);
            holder.tvActiveAddress = (TextView) convertView.findViewById(R.id.tv_active_address);
            holder.tvActiveStatus = (TextView) convertView.findViewById(R.id.tv_active_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title gets the bundled font from assets and a text size from Utils.getRegulationsSP
        // on every bind, so recycled rows keep the same look.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTHK_BJQN.TTF");
        holder.tvActiveTitle.setTypeface(tf);
        holder.tvActiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));

        try {
            // Begin and end times are seconds since the epoch held as strings, multiplied by 1000
            // for milliseconds; when both format to the same day only one date is shown, otherwise
            // the two are joined with a tilde.
            String timeStart = Utils.getDateToString(Long.parseLong(mListData.get(position).activeBeginTime) * 1000, "yyyy.MM.dd");
            String timeEnd = Utils.getDateToString(Long.parseLong(mListData.get(position).activeEndTime) * 1000, "yyyy.MM.dd");
            if (!timeStart.equals(timeEnd)) {
                holder.tvActiveTime.setText(timeStart + "~" + timeEnd);
            } else {
                holder.tvActiveTime.setText(timeStart);
            }
        } catch (NumberFormatException e) {
            // A missing or non-numeric time string raises NumberFormatException, and the row shows
            // the to-be-decided text instead of a date.
            holder.tvActiveTime.setText("待定");
            e.printStackTrace();
        }

        try {
            // The entry counts as running while its close time, converted from seconds, is later
            // than the current clock; an equal or earlier time gives the ended label and dark
            // background.
            if ((Long.parseLong(mListData.get(position).activeCloseTime) * 1000) > Calendar.getInstance().getTimeInMillis()) {
                holder.tvActiveStatus.setText("进行中");
                holder.tvActiveStatus.setBackgroundColor(ResLoader.getColor(R.color.text_blue));
            } else {
                holder.tvActiveStatus.setText("已结束");
                holder.tvActiveStatus.setBackgroundColor(ResLoader.getColor(R.color.black_btm));
            }
        }catch (Exception e){
            // Any exception while reading the close time gives the same ended look as a past close
            // time.
            holder.tvActiveStatus.setText("已结束");
            holder.tvActiveStatus.setBackgroundColor(ResLoader.getColor(R.color.black_btm));
        }

        holder.tvActiveAddress.setText(mListData.get(position).activeAddr);
        holder.tvActiveTitle.setText(mListData.get(position).activeTitle);
        Glide.with(mContext)
                .load(mListData.get(position).activePic)
                .error(R.mipmap.ic_place_h_m)
                .placeholder(R.mipmap.ic_place_h_m).into(holder.ivFreePic);


        // The listener removes itself on the first pre-draw, so it runs once per bind; an image
        // 600 px wide gets a height of 300 px.
        holder.ivFreePic.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 测量Layout中控件
                        holder.ivFreePic.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // 图片高度设为宽度的一半
                        int imageHeight = holder.ivFreePic.getWidth() / 2;
                        ViewGroup.LayoutParams params = holder.ivFreePic
                                .getLayoutParams();
                        params.height = imageHeight;
                        holder.ivFreePic.setLayoutParams(params);
                        return true;
                    }
                });
        // The click handler is replaced on every bind, so it always opens the entry at this row's
        // current position; any failure to start the activity is printed and ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(mContext, ActiveDetailActivity.class)
                            .putExtra("actype", "shequ")
                            .putExtra("active", mListData.get(position))
                            .putExtra("fromActivity", "返回"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches each row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private ImageView ivFreePic;
        private TextView tvActiveTitle,
                tvActiveTime,
                tvActiveAddress,
                tvActiveStatus;
        private RelativeLayout image_relat;

    }
}
