/*
 * A RecyclerView adapter for a strip of recommended publishers, each shown as a square avatar over
 * a name of the same width. onCreateViewHolder inflates a view and looks up its children once per
 * holder. onBindViewHolder sets the size, text, image, filter and click listener on every bind.
 * Tapping an avatar opens WriterInfoActivity with that publisher's id and name.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.WriterInfoActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BqhtjBannerAdapter extends RecyclerView.Adapter<BqhtjBannerAdapter.PhotoViewHolder> {
    Context mContext;
    LayoutInflater mInflater;

    List<NewsModel.NewsBody.Bqs> mList;

    public BqhtjBannerAdapter(Context context, List<NewsModel.NewsBody.Bqs> list) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }


    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives layout params suited to the parent without
        // attaching the view; RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.recycleview_item_bqhtjbanner, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        //适配计算
        float allWidth = Utils.getDensity()[0];
        //每个头像占可用宽度的1/6
        int singleIewidth = (int) ((allWidth - Utils.dip2px(20) * 2) / 6.0f);

        holder.mNewsHead.getLayoutParams().width=singleIewidth;
        holder.mNewsHead.getLayoutParams().height=singleIewidth;
        // The name is as wide as the avatar, so each name stays in its avatar's column.
        holder.mNewsTitle.getLayoutParams().width=singleIewidth;
        // The name size is worked out again from the text_small dimension on every bind.
        holder.mNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small,2));

        holder.mNewsTitle.setText(mList.get(position).name);
        // A null avatar URL loads nothing, which clears the image left on a recycled holder.
        if (mList.get(position).tx != null) {
            Glide.with(mContext).load(mList.get(position).tx).into(holder.mNewsHead);
            // Saturation 0 renders the avatar in grayscale while the config field is non-null.
            if (PrefController.getConfig().getBody().specialpicblack != null) {
                ColorMatrix cm = new ColorMatrix();
                float a = 0.0f;
                cm.setSaturation(a);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                        cm);
                holder.mNewsHead.setColorFilter(colorFilter);
            }
        } else {
            Glide.with(mContext).load((String) null).into(holder.mNewsHead);
        }

        // A final local copy lets the listener capture the item bound now, not whatever the
        // position holds at tap time.
        final NewsModel.NewsBody.Bqs bqs = mList.get(position);
        holder.mNewsHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WriterInfoActivity.class);
                intent.putExtra("writerId", bqs.id);
                intent.putExtra("title", bqs.name);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // mList must be non-null, since size() is called directly.
        return mList.size();
    }

    /**
     * Caches the avatar and name views so each bind skips findViewById.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mNewsHead;
        private TextView mNewsTitle;

        public PhotoViewHolder(View view) {
            super(view);
            mNewsHead = (CircleImageView) view.findViewById(R.id.bqhtj_head);
            mNewsTitle = (TextView) view.findViewById(R.id.bqhtj_title);
        }
    }
}
