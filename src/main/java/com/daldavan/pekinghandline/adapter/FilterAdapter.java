/*
 * Shows the strings in channelList as filter rows, drawing chosen positions in red and the rest in
 * text_black. The chosen positions live in choseList and change only through setCheckPosition,
 * which refreshes the list. When adapterType is "兴趣爱好", several positions may be chosen, and
 * position 0 excludes all others. Any other type keeps exactly one.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.ViewUtils;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context context;

    /**
     * Null until setAdapterType is called, which selects the single-choice branch.
     */
    private String adapterType; //adapter类型(兴趣爱好--多选，其他--单选)

    private int layoutId;

    /**
     * Positions into channelList; the constructor starts it as [0].
     */
    private List<Integer> choseList;//选中的item位置的集合

    private String[] channelList;

    public FilterAdapter(Context context, @LayoutRes int layoutId, String[] channelList) {
        this.context = context;
        this.layoutId = layoutId;
        this.channelList = channelList;
        this.choseList = new ArrayList<>();
        // adapterType is still null here, so this runs the single-choice branch and leaves [0].
        setCheckPosition(0);
    }

    public List<Integer> getChoseList() {
        return choseList;
    }

    public String[] getChannelList() {
        return channelList;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }


    /**
     * Multi-choice trace: from [0], choosing 2 removes 0 and gives [2]; choosing 3 gives [2, 3];
     * choosing 0 resets to [0]. Choosing a position already present adds it again, and nothing
     * removes a single entry. A negative position is ignored in multi-choice mode but stored in
     * single-choice mode.
     */
    public void setCheckPosition(int position) {
        if ("兴趣爱好".equals(adapterType)) {
            if (position == 0) {
                choseList.clear();
                choseList.add(0);
            } else if (position > 0) {
                choseList.remove(Integer.valueOf(0));
                choseList.add(position);
            }
        } else {
            choseList.clear();
            choseList.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, with parent given for layout
        // params but not attached.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_filter);
        // 0xffff0000 is opaque red in ARGB.
        tvName.setTextColor(choseList.contains(position) ? 0xffff0000 : ResLoader.getColor(R.color.text_black));
        ViewUtils.adjustTvTextSize(tvName, tvName.getMeasuredWidth(), channelList[position]);
        tvName.setText(channelList[position]);
        return convertView;
    }
}
