package com.daldavan.pekinghandline.utils.widget.gridview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;

import java.util.List;

/**
 * The user's channels in the top grid. The first FIXED_COUNT channels stay in place: they are
 * neither dragged nor offered for removal in edit mode.
 */
public class DragAdapter extends BaseAdapter {
    public static final int FIXED_COUNT = 4;

    private final Context context;
    private final List<Channel> channelList;
    private String selectedName;
    private boolean isEdit;
    /** While false the last item (just added, its animation still running) is not shown. */
    private boolean isVisible = true;
    /** Position hidden while its view is being dragged, -1 for none. */
    private int hidePosition = -1;
    private int removePosition = -1;

    public DragAdapter(Context context, List<Channel> channelList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        Channel channel = getItem(position);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(channel.getName());
        if (channel.getName() != null && channel.getName().equals(selectedName)) {
            tvName.setTextColor(Color.parseColor("#e53935"));
        }
        view.findViewById(R.id.ivDelete).setVisibility(isEdit && position >= FIXED_COUNT ? View.VISIBLE : View.GONE);
        if ((!isVisible && position == getCount() - 1) || position == hidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /** Marks the channel with this name as the one now shown on the home screen. */
    public void setSelectedPosition(String name) {
        selectedName = name;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<Channel> getChannelLst() {
        return channelList;
    }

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
        if (removePosition >= 0 && removePosition < getCount()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    /** Hides the dragged position (-1 shows all). */
    public void setHidePosition(int position) {
        hidePosition = position;
        notifyDataSetChanged();
    }

    /** Moves the channel at from to to, shifting those between, e.g. A,B,C,D,E with 4 to 1 gives A,E,B,C,D. */
    public void exchange(int from, int to) {
        Channel channel = channelList.remove(from);
        channelList.add(to, channel);
        if (hidePosition == from) {
            hidePosition = to;
        }
        notifyDataSetChanged();
    }
}
