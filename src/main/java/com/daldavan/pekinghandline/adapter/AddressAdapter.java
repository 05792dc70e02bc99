/*
 * Lists place results, showing each entry's name and address, and reports a tap on a row's layout
 * to the listener set through setOnDataRetListener. The listener receives the row position and the
 * place name. Rows reuse views through a holder stored in the view tag.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.AllDatasInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<AllDatasInfo> poiData;

    public AddressAdapter(Context context, List<AllDatasInfo> poiData) {
        super();
        this.context = context;
        this.poiData = poiData;
    }

    @Override
    public int getCount() {
        // The list from the constructor must not be null; it is read directly, so its size is
        // always the current row count.
        return poiData.size();
    }

    @Override
    public Object getItem(int position) {
        return poiData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stays null until setOnDataRetListener is called; taps before then do nothing.
     */
    OnDataRetListener onDataRetListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        poiData.get(position).getPoiInfo();
        final AllDatasInfo info = poiData.get(position);
        ViewHolder holder ;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.address_item, null);
            holder = new ViewHolder();
            holder.poiName = (TextView) convertView.findViewById(R.id.poiName);
            holder.poiAddress = (TextView) convertView.findViewById(R.id.poiAddress);
            holder.mCheck = (ImageView) convertView.findViewById(R.id.ai_check);
            holder.mRel = (RelativeLayout) convertView.findViewById(R.id.ai_rel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.poiName.setText(info.getPoiInfo().name);
        holder.poiAddress.setText(info.getPoiInfo().address);

        // Rebinding replaces the click handler, so a recycled row always reports its current
        // position and name.
        holder.mRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDataRetListener!=null)
                    onDataRetListener.ret(position,info.getPoiInfo().name);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView poiName;
        TextView poiAddress;
        ImageView mCheck;
        RelativeLayout mRel;
    }


    public void setOnDataRetListener(OnDataRetListener rl) {
        onDataRetListener = rl;
    }

    /**
     * Receives the tapped index and the place name, not the address line.
     */
    public interface OnDataRetListener {
        void ret(int index, String address);
    }

}
