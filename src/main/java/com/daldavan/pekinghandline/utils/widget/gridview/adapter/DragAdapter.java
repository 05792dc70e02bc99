package com.daldavan.pekinghandline.utils.widget.gridview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;

import java.util.List;

/**
 * The user's channels in the top grid: the channel list of {@link OtherAdapter}, with the
 * selected channel marked, edit mode and dragging. The first FIXED_COUNT channels stay in place:
 * they are neither dragged nor offered for removal in edit mode.
 */
public class DragAdapter extends OtherAdapter {
    public static final int FIXED_COUNT = 4;

    private String selectedName;
    private boolean isEdit;
    /** Position hidden while its view is being dragged, -1 for none. */
    private int hidePosition = -1;

    public DragAdapter(Context context, List<Channel> channelList) {
        super(context, channelList);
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
