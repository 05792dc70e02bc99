/*
 * Shows each list string as a row, prefixed with a weekday label for positions 0 to 4. The row
 * whose 1-based position, as text, equals getObj() is coloured tab_sel and the rest text_black.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.List;

/**
 * Lists one entry per weekday; the entry matching the selected day is highlighted.
 */
public class LimitAdapter extends PekingBaseAdapter<String> {
    private ViewHolder holder;

    public LimitAdapter(Context context, int layoutID, List<String> list, String car) {
        super(context, layoutID, list, car);
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.tvLimit = (TextView) view.findViewById(R.id.tvLimit);
        return holder;
    }

    @Override
    protected void initData(String item, PekingViewHolder pekingViewHolder, int position) {
        // Positions above 4 match no case, so those rows show only the item text.
        String week = "";
        switch (position) {
            case 0:
                week = "周一 ";
                break;
            case 1:
                week = "周二 ";
                break;
            case 2:
                week = "周三 ";
                break;
            case 3:
                week = "周四 ";
                break;
            case 4:
                week = "周五 ";
                break;

        }

        holder.tvLimit.setText(TextUtils.concat(week, item));
        // The comparison is on strings: getObj() "3" highlights position 2, the row labelled 周三,
        // and a value such as "03" highlights nothing.
        holder.tvLimit.setTextColor(ResLoader.getColor(getObj().equals("" + (position + 1)) ? R.color.tab_sel : R.color.text_black));

    }

    private class ViewHolder extends PekingViewHolder {

        private TextView tvLimit;

        private ViewHolder() {

        }
    }
}
