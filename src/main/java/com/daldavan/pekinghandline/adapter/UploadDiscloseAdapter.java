/*
 * Shows picked image files as thumbnails with a remove button, followed by an add tile that opens
 * the owning ComPushActivity's choosePic dialog. getView decides each cell by comparing its
 * position with the list size: positions inside the list are thumbnails, and one past the end is
 * the add tile or a blank cell. Removing a file changes the list in place and refreshes the grid.
 */
package com.daldavan.pekinghandline.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.ComPushActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 简单适配器
 *
 */
public class UploadDiscloseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<File> list;
    ComPushActivity mContext;

    public UploadDiscloseAdapter(ComPushActivity context, List<File> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // With 0 files there are 2 cells: a blank cell and then the add tile. With 1 file there
        // are 2 cells: the thumbnail and then the add tile. With 2 files there are 3 cells, the
        // third being the add tile. With 3 or more files there are 3 cells, all thumbnails, and no
        // add tile.
        if (list.size() == 0 || list.size() == 1) {
            return 2;
        }
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // No items or ids are exposed, so clicks must be handled by the listeners set inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_item_disclose, null);
            holder = new ViewHolder();
            holder.ivUpload = (ImageView) view.findViewById(R.id.ivUpload);
            holder.ivClear = (ImageView) view.findViewById(R.id.ivClear);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position >= list.size()) {
            // Only an empty list reaches this case; its first cell is hidden, so the add tile
            // shows up in the second cell.
            if (position == 0) {
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
            } else {
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.VISIBLE);
                holder.ivUpload.setImageResource(R.mipmap.addpicturesend);
                // Undoes the setEnabled(false) that a thumbnail bind may have left on this
                // recycled view.
                holder.ivUpload.setEnabled(true);
                holder.ivUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.choosePic.show();// 添加图片的弹窗
                    }
                });
            }
        } else {
            holder.ivUpload.setVisibility(View.VISIBLE);
            String filePath = Uri.fromFile(list.get(position)).toString();
            ImageLoader.getInstance().displayImage(filePath, holder.ivUpload,
                    PekingImageLoader.getImageOptions(R.drawable.place_view_holder));
            // A recycled view may still carry the add tile's listener; a disabled view does not
            // perform clicks, so tapping a thumbnail does not open the chooser.
            holder.ivUpload.setEnabled(false);
            holder.ivClear.setVisibility(View.VISIBLE);
            holder.ivClear.setOnClickListener(new View.OnClickListener() {// 移除
                @Override
                public void onClick(View v) {
                    // The position is captured when the cell is bound; notifyDataSetChanged
                    // rebinds every cell, so the listeners get new positions after each removal.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        private ImageView ivUpload;
        private ImageView ivClear;
    }
}
