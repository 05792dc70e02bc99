/*
 * Fills ad-task rows through PekingBaseAdapter, which gets an AdTaskViewHolder for each new view
 * from getHolder and passes every item to initData. A row shows the task image, name, display
 * amount and remaining count. It also shows a deadline that switches to the today label when the
 * end date's month and day match the current date.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.AdTaskModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdTaskAdapter extends PekingBaseAdapter<AdTaskModel.BodyBean.InfosBean> {
    public AdTaskAdapter(Context context, int resourceId, List<AdTaskModel.BodyBean.InfosBean> datas) {
        super(context, resourceId, datas);
    }

    @Override
    protected PekingViewHolder getHolder(View convertView) {
        return new AdTaskViewHolder(convertView);
    }

    /**
     * The format keeps only month and day, so the today test ignores the year: an end time on the
     * same month and day of another year also shows the today label.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
    @Override
    protected void initData(AdTaskModel.BodyBean.InfosBean data, PekingViewHolder viewHolder, int position) {
        AdTaskViewHolder holder = (AdTaskViewHolder) viewHolder;
        PekingImageLoader.getInstance(data.getLink(), holder.iv_img, R.mipmap.ic_place_h_s);
        holder.tv_task_title.setText(data.getName());
        holder.tv_task_money.setText(data.getShowmoney());
        // The remaining count is wrapped in the fixed prefix and suffix, so a count of 3 reads as
        // remaining 3 times.
        holder.tv_left_count.setText(TextUtils.concat("剩余" + String.valueOf(data.getNum()) + "次"));

        // The end time is a string of seconds, parsed with 0 as the given default and multiplied
        // by 1000 for milliseconds before formatting.
        String date = simpleDateFormat.format(new Date(NumberUtils.parseLong(data.getEndTime(), 0)*1000));
        String current = simpleDateFormat.format(Calendar.getInstance().getTime());
        if(date.equals(current)) {
            date = "今日";
        }

        holder.tv_task_deadline.setText(TextUtils.concat(date, "截止"));
    }

    /**
     * Looks up the row's child views once, when the base adapter asks getHolder for a holder.
     */
    class AdTaskViewHolder extends PekingViewHolder {
        ImageView iv_img;
        TextView tv_task_title;
        TextView tv_task_money;
        TextView tv_left_count;
        TextView tv_task_deadline;

        public AdTaskViewHolder(View convertView) {
            iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
            tv_task_money = (TextView) convertView.findViewById(R.id.tv_task_money);
            tv_left_count = (TextView) convertView.findViewById(R.id.tv_left_count);
            tv_task_deadline = (TextView) convertView.findViewById(R.id.tv_task_deadline);
        }
    }
}
