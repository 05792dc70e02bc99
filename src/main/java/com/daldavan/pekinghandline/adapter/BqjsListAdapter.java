/*
 * Feeds a list whose rows are groups of news items keyed by a string, one row per map entry. Each
 * row shows the key in its date label and hosts a nested MyListView backed by a new
 * BqjsItemListAdapter over that key's list. Row order follows the LinkedHashMap's iteration order,
 * which getSortedHashtable exposes as an array indexed by list position.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.widget.MyListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BqjsListAdapter extends BaseAdapter {

    LayoutInflater mInflater;
    Context mContext;
    /**
     * The key is the label shown in a row and the value is the news list rendered in that row's
     * nested list; insertion order decides row order.
     */
    LinkedHashMap<String, List<NewsModel.NewsBody.BaseNews>> mNewsDataMap;
    List<NewsModel.NewsBody.BaseNews> mNewList;


    public BqjsListAdapter(Context context, LinkedHashMap<String, List<NewsModel.NewsBody.BaseNews>> newsDataMap) {
        this.mContext = context;
        this.mNewsDataMap = newsDataMap;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per key, so an empty map gives no rows.
        return mNewsDataMap.size();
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
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.bqjs_list_item, null);
            holder.mDateText = (TextView) view.findViewById(R.id.bqjs_item_date);
            holder.mDayText = (TextView) view.findViewById(R.id.bqjs_item_day);
            holder.mItemListView = (MyListView) view.findViewById(R.id.bqjs_item_listview);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The entries are copied into an array on each bind and the one at position is picked; its
        // key is then used to look the list back up in the map.
        String dateString = getSortedHashtable(mNewsDataMap)[position].getKey().toString();
        holder.mDateText.setText(dateString);
        // A new nested adapter is built on each bind, so a recycled row never keeps the previous
        // group's items.
        holder.mItemListView.setAdapter(new BqjsItemListAdapter(mContext, mNewsDataMap.get(dateString)));


        return view;
    }

    class ViewHolder {
        TextView mDateText;
        TextView mDayText;
        MyListView mItemListView;
    }


    /**
     * Returns the entries as a new array in the map's own iteration order, which for a
     * LinkedHashMap is insertion order; nothing is reordered here.
     */
    public static Map.Entry[] getSortedHashtable(LinkedHashMap h) {
        Set set = h.entrySet();
        Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
        return entries;
    }
}
