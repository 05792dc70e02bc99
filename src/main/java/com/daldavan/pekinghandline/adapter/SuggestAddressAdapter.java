/*
 * Each map-search suggestion becomes one row. The row shows the suggestion's key text as the name
 * and, below it, the city directly followed by the district as the area.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.daldavan.pekinghandline.R;

import java.util.List;

/**
 * Keyword suggestions of the address picker: the place name over its city and district. The list
 * is the caller's, so row positions are its indexes.
 */
public class SuggestAddressAdapter extends BaseAdapter {
    private final Context context;
    private final List<SuggestionResult.SuggestionInfo> data;

    public SuggestAddressAdapter(Context context, List<SuggestionResult.SuggestionInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggest_address, parent, false);
        }
        // A null city or district becomes empty text, so "null" is never shown. The two parts are
        // joined with no separator: city "A" and district "B" read "AB", and a null city with
        // district "B" reads just "B".
        SuggestionResult.SuggestionInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_suggest_name)).setText(info.key);
        ((TextView) convertView.findViewById(R.id.tv_suggest_area)).setText(
                (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district));
        return convertView;
    }
}
