/*
 * Shows special-topic news items in a RecyclerView as full-width picture cards with a title.
 * onBindViewHolder sizes each picture from the screen width and loads the first picture with
 * Glide, or sets a placeholder. It grays the picture when the config asks and sets a tap handler
 * that opens the item's detail link with open class "1". The holder looks up its views once per
 * inflated card.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v7.widget.RecyclerView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.JustifyTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/* 特别专题adapter */
public class SpeicalSubjectAdapter extends RecyclerView.Adapter<SpeicalSubjectAdapter.PhotoViewHolder> {
    /**
     * Kept by reference and read on every bind; it must not be null, since getItemCount calls size
     * on it.
     */
    List<NewsModel.NewsBody.BaseNews> mList;
    LayoutInflater mInflater;
    Context mContext;

    public SpeicalSubjectAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 引入新闻条布局
        View view = mInflater.inflate(R.layout.recycleview_item_younth, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        // 新闻图片
        int newsWidth = (int) (Utils.getDensity()[0] - Utils.dip2px(20.0f) * 2 - Utils.dip2px(10.0f) * 2);
        holder.mImage.getLayoutParams().width = newsWidth;
        holder.mImage.getLayoutParams().height = newsWidth * 165 / 690;
        // Sets the title container to the same width as the picture.
        holder.m_headtitle_lin.getLayoutParams().width = newsWidth;
        // Items without pictures get the placeholder set directly instead of a Glide load.
        if(mList.get(position).newsPic != null && mList.get(position).newsPic.size() > 0){
            Glide.with(mContext).load(mList.get(position).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m)
                    .error(R.mipmap.ic_place_h_m).into(holder.mImage);

            // 判断是否需要黑白化
            String scaleType = PrefController.getConfig().getBody().specialpicblack;
            // Any non-null value of specialpicblack turns the picture grayscale.
            if (scaleType != null) {
                ColorMatrix m = new ColorMatrix();
                m.setSaturation(0);  //取0代表黑白，1表示彩色
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(m);
                holder.mImage.setColorFilter(filter);
            }
        }else{
            holder.mImage.setImageResource(R.mipmap.ic_place_h_m);
        }
        // 新闻标题
        holder.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_inner, 2.0f));
        // Uses the item's title field, not newsTitle.
        holder.mTitleText.setText(mList.get(position).title);
        // 点击事件
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read back from the text view and the link from the item at the
                // bound position; a null intent starts nothing.
                Intent i = Utils.intentToActivityInOpenClass("1",holder.mTitleText.getText().toString(), mList.get(position).detailLink, mContext, 1);
                if (i != null) {
                    i.putExtra("fromActivity", "返回");
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count is the list size at the time of the call.
        return mList.size();
    }

    /**
     * Holds the views of one card, looked up once when the holder is created.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;               // 新闻主图片
        CircleImageView mNewsHead;      // 新闻条头标
        JustifyTextView mTitleText ;                   // 新闻标题
        LinearLayout m_headtitle_lin;

        public PhotoViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.must_image);
            mNewsHead = view.findViewById(R.id.bqhtj_head);
            mTitleText = view.findViewById(R.id.must_title);
            m_headtitle_lin = view.findViewById(R.id.mush_headtitle_lin);
        }
    }
}
