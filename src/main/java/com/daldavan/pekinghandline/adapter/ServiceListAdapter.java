/*
 * Two adapters nest. The outer one gives each section a row with its title and fills the row's
 * grid with a GridAdapter over that section's services; each service is drawn as a name and an
 * icon loaded by Glide. A tap in the grid finds the service at the same position in the section's
 * list, picks the screen to open from its link, and passes the link, the name and a fixed text as
 * extras.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.server.ServiceModelAfter;
import com.daldavan.pekinghandline.model.server.ServiceTagsBean;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.ui.activity.server.AirQualityActivity;
import com.daldavan.pekinghandline.ui.activity.server.LimitActivity;
import com.daldavan.pekinghandline.ui.activity.server.LunarActivity;
import com.daldavan.pekinghandline.utils.widget.MyGridView;

import java.util.List;

/**
 * The city service sections: each row is a section title over a grid of its services; a tap on a
 * service opens the city screen its link names ("pm25", "limit", "lunar"), any other link in
 * WebActivity.
 */
public class ServiceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given; getCount reads its size directly, so this list must not be null, unlike the
     * inner grid's.
     */
    private final List<ServiceModelAfter.ServiceAfter> sections;

    public ServiceListAdapter(Context context, List<ServiceModelAfter.ServiceAfter> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false);
        }
        // Final so that the listener made below reads the section this row shows now. A recycled
        // row gets a new grid adapter and listener on every bind, so it never keeps an older
        // section's services.
        final ServiceModelAfter.ServiceAfter section = sections.get(position);
        ((TextView) convertView.findViewById(R.id.tv_service_title)).setText(section.getServicetitle());
        MyGridView gridView = convertView.findViewById(R.id.gv_service);
        gridView.setAdapter(new GridAdapter(section.getServiceInfo()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The grid position i is also the index in getServiceInfo(), because GridAdapter
                // draws that same list in the same order.
                ServiceTagsBean bean = section.getServiceInfo().get(i);
                // The constant is on the left of each equals, so a null link falls through to
                // WebActivity instead of throwing. For example, link "pm25" opens
                // AirQualityActivity, while any other text, or null, opens WebActivity.
                Class<?> screen = "pm25".equals(bean.getLink()) ? AirQualityActivity.class
                        : "limit".equals(bean.getLink()) ? LimitActivity.class
                        : "lunar".equals(bean.getLink()) ? LunarActivity.class : WebActivity.class;
                // Every chosen screen gets the same three extras; "fromActivity" is always the
                // fixed text 返回. NEW_TASK is what allows the start when context is not an
                // Activity.
                context.startActivity(new Intent(context, screen)
                        .putExtra("link", bean.getLink())
                        .putExtra("title", bean.getName())
                        .putExtra("fromActivity", "返回")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so it inflates and loads icons with the outer adapter's context.
     */
    private class GridAdapter extends BaseAdapter {
        private final List<ServiceTagsBean> services;

        GridAdapter(List<ServiceTagsBean> services) {
            this.services = services;
        }

        @Override
        public int getCount() {
            // A section with a null service list shows an empty grid rather than failing.
            return services == null ? 0 : services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_service_grid, parent, false);
            }
            ServiceTagsBean bean = services.get(position);
            ((TextView) convertView.findViewById(R.id.tv_service_name)).setText(bean.getName());
            // The service's getImages value is the icon source handed to Glide.
            Glide.with(context).load(bean.getImages()).into((ImageView) convertView.findViewById(R.id.iv_service_icon));
            return convertView;
        }
    }
}
