/*
 * Backs a grid of channels with a list it shares with its creator. Item views show each channel's
 * name with the delete icon hidden, and new channels are appended at the end. Removal runs in two
 * steps: setRemove marks a position and remove takes it out. The last item can be kept invisible
 * through setVisible while an animation stands in for it; DragAdapter reuses the list, the count
 * and this hiding rule.
 */
package com.daldavan.pekinghandline.utils.widget.gridview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;

import java.util.List;

/**
 * One category's channels that the user has not chosen; a tap moves one into the top grid.
 */
public class OtherAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * The caller's list itself, not a copy, so changes made here are seen by whoever passed it in.
     */
    protected final List<Channel> channelList;
    /** While false the last item (just added, its animation still running) is not shown. */
    protected boolean isVisible = true;
    private int removePosition = -1;

    public OtherAdapter(Context context, List<Channel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public Channel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        ((TextView) view.findViewById(R.id.tvName)).setText(getItem(position).getName());
        view.findViewById(R.id.ivDelete).setVisibility(View.GONE);
        if (!isVisible && position == getCount() - 1) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public List<Channel> getChannnelLst() {
        return channelList;
    }

    /**
     * Does not redraw; the change shows at the next notifyDataSetChanged, such as the one addItem
     * makes.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void addItem(Channel channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /** Marks the position that the next {@link #remove()} takes out. */
    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // An unmarked (-1) or out-of-range position removes nothing, and the mark is cleared
        // either way.
        if (removePosition >= 0 && removePosition < getCount()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }
}
