/*
 * Shows picture URIs as a grid of thumbnails followed by an add tile, never more than MAX_COUNT
 * cells in all. Each holder's thumbnail and close icon share this adapter's one click handler,
 * which recovers the holder from the view's tag and passes the clicked view and the holder's
 * current adapter position to the OnItemClickListener. Positions that Utils.checkCollect accepts
 * for picUri load a picture through PekingImageLoader; any other position shows the add drawable.
 * showEdit decides whether thumbnails show their close icon.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

/**
 * 上传图片列表，末尾一项为添加按钮
 */

public class RvUploadPicAdapter extends RecyclerView.Adapter<RvUploadPicAdapter.UploadViewHolder> implements View.OnClickListener {
    private final Context context;
    private final List<String> picUri;
    private OnItemClickListener onItemClickListener;

    /**
     * Public and mutable; the constructor always replaces the default of 9 with its argument.
     */
    public int MAX_COUNT = 9;
    /**
     * Drawable resource shown on the add tile; it is public, so a caller can change it, and the
     * change shows up when that tile is next bound.
     */
    public int add = R.drawable.ic_reserve_add;
    private boolean showEdit;


    public RvUploadPicAdapter(Context context, List<String> picUri, int MAX_COUNT, boolean showEdit) {
        this.MAX_COUNT = MAX_COUNT;
        this.context = context;
        this.picUri = picUri;
        this.showEdit = showEdit;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The extra cell is the add tile. With 3 pictures and MAX_COUNT 9 this gives 4 cells, the
        // last being the add tile. With 9 pictures it gives 9 cells and no add tile. Pictures past
        // MAX_COUNT are never shown.
        return Math.min(MAX_COUNT, picUri.size() + 1);
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item_disclose, parent, false);
        UploadViewHolder holder = new UploadViewHolder(view);
        // Listeners are set once per holder, when it is created; the row a holder shows changes on
        // rebinding, so the holder itself is put in the tag during bind.
        holder.ivClose.setOnClickListener(this);
        holder.roundedImageView.setOnClickListener(this);
        holder.roundedImageView.setBackgroundResource(R.drawable.shape_gray_stroke);
        return holder;
    }


    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        // The holder is stored rather than the position, so onClick reads getAdapterPosition at
        // click time and stays right after items move. While a layout is pending this value can be
        // RecyclerView.NO_POSITION, and it is forwarded unchanged.
        holder.ivClose.setTag(R.string.position, holder);
        holder.roundedImageView.setTag(R.string.position, holder);
        if (Utils.checkCollect(picUri, position)) {
            holder.ivClose.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            holder.roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            PekingImageLoader.getInstance(picUri.get(position), holder.roundedImageView, 0);
        } else {
            holder.ivClose.setVisibility(View.GONE);
            holder.roundedImageView.setImageResource(add);
            // Pictures are cropped to fill the cell, while the add icon is kept whole and centred.
            holder.roundedImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets both the close icon and the thumbnail as v, so it must use the view to
        // tell the two apart.
        UploadViewHolder viewHolder = (UploadViewHolder) v.getTag(R.string.position);
        Log.d(getClass().getName(), "onItemClick: " + viewHolder.getAdapterPosition());
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView roundedImageView;
        ImageView ivClose;

        private UploadViewHolder(View itemView) {
            super(itemView);
            roundedImageView = (RoundedImageView) itemView.findViewById(R.id.ivUpload);
            ivClose = (ImageView) itemView.findViewById(R.id.ivClear);
        }
    }
}
