/*
 * Binds FreeActive entries to rows through PekingBaseAdapter: getHolder looks up a new row's views
 * and initData fills them for each position. A row shows the picture, title, date range, open or
 * ended status and address. When showCheckable is true, each row shows a checkbox. Checked rows
 * are tracked in deleteIds by activeId rather than in the views, so recycled rows redraw the right
 * state. onCheckedChanged is the single path that edits deleteIds, and it refreshes the list
 * afterwards.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FreeListAdapter extends PekingBaseAdapter<FreeListModel.FreeListBody.FreeActive> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds activeIds of checked rows; the set drops duplicates and keeps them in the order they
     * were checked.
     */
    public Set<String> deleteIds = new LinkedHashSet<>();
    /**
     * Read on every bind, so a change shows once the list is refreshed.
     */
    public boolean showCheckable;
    public Context mContext;

    public FreeListAdapter(Context context, int layoutId, List<FreeListModel.FreeListBody.FreeActive> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    protected void initData(FreeListModel.FreeListBody.FreeActive entity, PekingViewHolder holderInit, int position) {
        ViewHolder holder = (ViewHolder) holderInit;
        try {
            // With no activePic the first picurl is used; a failure there, such as a null or empty
            // list, falls to the catch.
            if (StringUtils.isEmpty(entity.activePic)){
                PekingImageLoader.getInstance(entity.picurl.get(0),holder.ivFreePic, R.mipmap.ic_place_v);
            }else {
                PekingImageLoader.getInstance(entity.activePic,holder.ivFreePic, R.mipmap.ic_place_v);
            }
        } catch (Exception e) {
            // The URL remembered for the recycled row goes with its picture, so the next item
            // with that URL loads it again.
            holder.ivFreePic.setTag(R.string.iv_url, null);
            holder.ivFreePic.setImageDrawable(null);
            e.printStackTrace();
        }

        // The tag must be set before setChecked: on a recycled row this adapter is still the
        // listener, so setChecked fires onCheckedChanged. The callback then reads the new activeId
        // and only re-applies the set's own state. Without this order it would remove the previous
        // row's id from deleteIds.
        holder.cb_info.setTag(R.string.position, entity.activeId);
        holder.cb_info.setVisibility(showCheckable ? View.VISIBLE : View.GONE);
        holder.cb_info.setChecked(deleteIds.contains(entity.activeId));
        holder.cb_info.setOnCheckedChangeListener(this);
        holder.tvActiveTitle.setText(entity.activeTitle);
        holder.tvActiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2));
        String activityTime;
        try {
            // Times are in seconds and are scaled to milliseconds. If both ends format to the same
            // "yyyy.MM.dd" day, only one date is shown; otherwise "start~end" is shown.
            String activeStartTime = Utils.getDateToString(
                    Long.parseLong(entity.activeBeginTime) * 1000,
                    "yyyy.MM.dd");
            String activeEndTime = Utils.getDateToString(
                    Long.parseLong(entity.activeEndTime) * 1000,
                    "yyyy.MM.dd");
            if (!activeStartTime.equals(activeEndTime)) {
                activityTime = activeStartTime + "~" + activeEndTime;
            } else {
                activityTime = activeStartTime;
            }
            holder.tvActiveTime.setText(activityTime);
        } catch (NumberFormatException e) {
            holder.tvActiveTime.setText("待定");
            e.printStackTrace();
        }
        try {
            // activeCloseTime, in seconds, still ahead of now shows "进行中" on red; past, equal or
            // unparseable values show "已结束" on dark gray.
            if (Long.parseLong(entity.activeCloseTime) * 1000 > Calendar.getInstance().getTimeInMillis()) {
                holder.tvActiveStatus.setText("进行中");
                holder.tvActiveStatus.setBackgroundColor(ResLoader.getColor(R.color.text_red));
            } else {
                holder.tvActiveStatus.setText("已结束");
                holder.tvActiveStatus.setBackgroundColor(Color.DKGRAY);
            }
        } catch (Exception e) {
            holder.tvActiveStatus.setText("已结束");
            holder.tvActiveStatus.setBackgroundColor(Color.DKGRAY);
        }
        holder.tvActiveAddress.setText(entity.activeAddr);
        // Sizes are set on every bind, so recycled rows never keep a stale size.
        holder.tvActiveTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_free_date, 1));
        holder.tvActiveAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_free_date,1));
    }

    @Override
    protected PekingViewHolder getHolder(View convertView) {
        final ViewHolder holder = new ViewHolder();
        holder.cb_info = (CheckBox) convertView.findViewById(R.id.cb_info);
        holder.ivFreePic = (ImageView)convertView.findViewById(R.id.iv_active_pic);
        holder.tvActiveTitle=(TextView) convertView.findViewById(R.id.tv_active_title);
        // The font is loaded from assets once for each newly created row, not once for each bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/FZLTHK_BJQN.TTF");
        holder.tvActiveTitle.setTypeface(typeface);
        holder.tvActiveTime=(TextView) convertView.findViewById(R.id.tv_active_data);
        holder.tvActiveAddress=(TextView) convertView.findViewById(R.id.tv_active_address);
        holder.tvActiveStatus=(TextView) convertView.findViewById(R.id.tv_active_status);

        return holder;
    }

    private class ViewHolder extends PekingViewHolder {
        private CheckBox cb_info;
        private ImageView ivFreePic;
        private TextView tvActiveTitle;
        private TextView tvActiveTime;
        private TextView tvActiveAddress;
        private TextView tvActiveStatus;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the activeId that initData stored on the checkbox.
        String key = (String) buttonView.getTag(R.string.position);
        if (isChecked) {
            deleteIds.add(key);
        } else {
            deleteIds.remove(key);
        }
        // Refreshing rebinds every visible row from deleteIds.
        notifyDataSetChanged();
    }
}
