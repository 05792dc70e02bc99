/*
 * Binds contribution records to rows of a PekingBaseAdapter list, each showing a student's avatar
 * and nickname, the date of the last contribution and the contributed amount. Timestamps arrive as
 * seconds in strings and amounts as cents in strings. Both are parsed with NumberUtils using a
 * default of 0 and formatted with formatters held by the adapter.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.DevoteModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DevoteAdapter extends PekingBaseAdapter<DevoteModel.DevoteEntity> {
    private static final int ONE_DAY=86400;
    /**
     * Formats dates as year-month-day and is reused by every bind of this adapter.
     */
    private final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
    private final DecimalFormat decimalFormat=new DecimalFormat("0.00");
    public DevoteAdapter(Context context, int resourceId, List<DevoteModel.DevoteEntity> list) {
        super(context, resourceId, list);
    }

    @Override
    protected PekingViewHolder getHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected void initData(DevoteModel.DevoteEntity item, PekingViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        PekingImageLoader.getInstance(item.studentHead,viewHolder.riv_devote_avatar,R.mipmap.ic_avatar_place);
        viewHolder.tv_devote_name.setText(item.studentNick);

        // lastTime is in seconds, and multiplying by 1000 gives milliseconds for Date. A value of
        // zero or less clears the text so a recycled row does not show the previous date.
        long lastTime= NumberUtils.parseLong(item.lastTime, 0);
        if(lastTime>0) {
            viewHolder.tv_devote_time.setText(simpleDateFormat.format(new Date(lastTime * 1000)));
        }else{
            viewHolder.tv_devote_time.setText("");
        }
        // devote is in cents: "250" parses to 250, which divided by 100 gives 2.5 and is shown as
        // "2.50".
        viewHolder.tv_devote_cash.setText(decimalFormat.format(NumberUtils.parseInt(item.devote,0)/100.0f));
    }

    /**
     * Looks up the row's child views once per inflated view so later binds reuse them.
     */
    class ViewHolder extends PekingViewHolder{

        public ImageView riv_devote_avatar;
        public TextView tv_status;
        public TextView tv_devote_name;
        public TextView tv_devote_cash;
        public TextView tv_devote_time;

        public ViewHolder(View convertView) {
            riv_devote_avatar = (ImageView) convertView.findViewById(R.id.riv_devote_avatar);
            tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            tv_devote_name = (TextView) convertView.findViewById(R.id.tv_devote_name);
            tv_devote_cash = (TextView) convertView.findViewById(R.id.tv_devote_cash);
            tv_devote_time = (TextView) convertView.findViewById(R.id.tv_devote_time);
        }
    }
}
