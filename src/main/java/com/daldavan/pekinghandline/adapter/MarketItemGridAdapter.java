/*
 * Each picture URL of a post fills one grid cell, loaded by Glide into the cell's image view. A
 * tap starts PicturePreviewActivity with two extras: the tapped index, and a copy of the whole URL
 * list. The adapter reads the list it was given rather than a copy, so the grid draws the list as
 * it stands when asked.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of a market post; a tap opens the preview of all its pictures at that one.
 */
public class MarketItemGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> picUrls;

    public MarketItemGridAdapter(Context context, List<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing; the other
        // methods index the list only for positions below this count.
        return picUrls == null ? 0 : picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when no recycled one is offered. The click listener is set again
        // on every bind, so a reused cell opens the preview at its current position, not the one
        // it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_grid, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_market_grid);
        Glide.with(context).load(picUrls.get(position)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy satisfies the ArrayList type of the extra. NEW_TASK lets the start work
                // when context is not an Activity. Tapping the third of five pictures sends index
                // 2 and all five URLs.
                context.startActivity(new Intent(context, PicturePreviewActivity.class)
                        .putExtra(PicturePreviewActivity.EXTRA_IMAGE_INDEX, position)
                        .putStringArrayListExtra(PicturePreviewActivity.EXTRA_IMAGE_URLS, new ArrayList<>(picUrls))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        return convertView;
    }
}
