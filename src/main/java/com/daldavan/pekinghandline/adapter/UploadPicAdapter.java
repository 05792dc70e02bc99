/*
 * Shows picture URIs as thumbnails, followed by an add tile. The cell count and the choice of case
 * follow the same size rule as UploadDiscloseAdapter. Tapping a thumbnail opens
 * PicturePreviewActivity at that index with a copy of all URIs. Tapping the add tile calls the
 * OnPicClickListener. With showEdit false, the add tile and all remove buttons are hidden, so the
 * grid is read-only.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UploadPicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;
    private Context context;
    private boolean showEdit;

    /**
     * Read when the add tile is clicked, not when it is bound, so a listener set after the grid is
     * shown still gets clicks; when it is null, clicks on the add tile do nothing.
     */
    private OnPicClickListener onClickListener;


    public OnPicClickListener getOnPicClickListener() {
        return onClickListener;
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onClickListener = onPicClickListener;
    }

    public UploadPicAdapter(Context context, @NonNull List<String> list, boolean showEdit) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.showEdit = showEdit;
    }

    @Override
    public int getCount() {
        // As in UploadDiscloseAdapter: 0 or 1 pictures give 2 cells, and 2 or more give 3, so at
        // most 3 pictures are ever shown and there is no add tile once there are 3.
        if (list.size() == 0 || list.size() == 1) {
            return 2;
        }
        return 3;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_item_disclose, parent, false);
            holder = new ViewHolder();
            holder.ivUpload = (RoundedImageView) view.findViewById(R.id.ivUpload);
            holder.ivClear = (ImageView) view.findViewById(R.id.ivClear);
            // This only sets the state of a newly inflated view; each branch below sets the
            // visibility again for the cell it binds.
            holder.ivClear.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position >= list.size()) {
            // Only an empty list reaches this case, which blanks the first cell so the add tile
            // sits in the second.
            if (position == 0) {
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
            } else {
                // Border width is set in both branches (0 here, 1 for thumbnails) because a
                // recycled view may come from the other kind of cell.
                holder.ivUpload.setBorderWidth(0);
                holder.ivClear.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(showEdit ? View.VISIBLE : View.GONE);
                holder.ivUpload.setImageResource(R.mipmap.add_picture);
                holder.ivUpload.setEnabled(true);
                holder.ivUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // The add tile's own view and its grid position are passed to the
                            // listener.
                            onClickListener.picOnclick(holder.ivUpload, position);
                        }
                    }
                });
            }
        } else {
            Log.d("ImageLoader", position + "getView: " + list.get(position));
            // Each list entry must be a URI string that Universal Image Loader can load;
            // ic_place_h_s is used as the placeholder.
            ImageLoader.getInstance().displayImage(list.get(position), holder.ivUpload,
                    PekingImageLoader.getImageOptions(R.mipmap.ic_place_h_s));
            holder.ivUpload.setEnabled(true);
            holder.ivUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // new ArrayList copies the list, which putStringArrayListExtra requires as an
                    // ArrayList, and which keeps the preview's URIs apart from later removals.
                    context.startActivity(
                            new Intent(context, PicturePreviewActivity.class)
                                    .putExtra("image_index", position)
                                    .putStringArrayListExtra("image_urls",
                                            new ArrayList<>(list)));
                }
            });
            holder.ivUpload.setVisibility(View.VISIBLE);
            holder.ivUpload.setBorderWidth(1);
            holder.ivClear.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            holder.ivClear.setOnClickListener(new View.OnClickListener() {// 移除
                @Override
                public void onClick(View v) {
                    // The position is captured at bind; notifyDataSetChanged rebinds every cell,
                    // so later removals use the new positions.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        private RoundedImageView ivUpload;
        private ImageView ivClear;
    }

    /**
     * Callback for clicks on the add tile; it gets the tile's view and grid position.
     */
    public interface OnPicClickListener {
        void picOnclick(View view, int position);
    }
}
