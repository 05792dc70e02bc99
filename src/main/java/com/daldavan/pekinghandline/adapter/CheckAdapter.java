/*
 * Shows a list of strings with a check mark on each one the user has toggled on. setCheckPosition
 * moves a string into or out of a selection list and redraws, and initData then shows the mark for
 * rows whose string is in that selection. Selection is tracked by value, not by index.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;

import java.util.ArrayList;
import java.util.List;

public class CheckAdapter extends PekingBaseAdapter<String> {
    /**
     * Holds the selected strings, not row indices, so equal strings in the data share one checked
     * state.
     */
    private List<String> checkPosition;
    private List<String> list;

    public CheckAdapter(Context context, int resourceId, List<String> list) {
        super(context, resourceId, list);
        this.list = list;
        checkPosition = new ArrayList<>();
    }

    /**
     * Acts as a toggle: calling it twice with "A" first adds "A" and then removes it. The redraw
     * that follows updates the visible check marks.
     */
    public void setCheckPosition(String position) {
        if (checkPosition.contains(position)) {
            checkPosition.remove(position);
        } else {
            checkPosition.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list itself, so any change made through it also changes what
     * initData shows.
     */
    public List<String> getCheckPosition() {
        return checkPosition;
    }

    @Override
    protected PekingViewHolder getHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tvSecret = (TextView) convertView.findViewById(R.id.tvSecret);
        holder.ivCheckSecret = (ImageView) convertView.findViewById(R.id.ivCheckSecret);
        return holder;
    }

    @Override
    protected void initData(String item, PekingViewHolder holder, int position) {
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.tvSecret.setText(item);
        vHolder.ivCheckSecret.setVisibility(checkPosition.contains(list.get(position)) ? View.VISIBLE : View.GONE);
    }

    class ViewHolder extends PekingViewHolder {
        TextView tvSecret;
        ImageView ivCheckSecret;
    }
}
