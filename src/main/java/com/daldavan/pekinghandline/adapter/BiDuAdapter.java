/*
 * Binds news items into a RecyclerView, one card per item with a picture, a justified title and
 * the publisher. Each bind loads the first picture with Glide, or shows a placeholder, and applies
 * the title size and font. It then wires the card's container to start whatever
 * Utils.intentToActivityInOpenClass builds from the item's openClass, title and detailLink.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.JustifyTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BiDuAdapter extends RecyclerView.Adapter<BiDuAdapter.PhotoViewHolder>
         {

    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    LayoutInflater mInflater;
    List<NewsModel.NewsBody.BaseNews> mList;
    Context mContext;

    public BiDuAdapter(Context pContext, List<NewsModel.NewsBody.BaseNews> pList) {
        mInflater = LayoutInflater.from(pContext);
        mContext = pContext;
        mList = pList;
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView attaches the view and
        // the root's layout params are honoured.
        View view = mInflater.inflate(R.layout.recycleview_item_mustread, parent, false);

        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // Only the first entry of newsPic is used; an item without pictures shows the placeholder.
        if (mList.get(position).newsPic != null && !mList.get(position).newsPic.isEmpty()) {
            Glide.with(mContext).load(mList.get(position).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(holder.mImage);
        } else {
            // Cancels any Glide load still pending on this recycled ImageView, so a late picture
            // from an earlier item cannot replace the placeholder.
            Glide.clear(holder.mImage);
            holder.mImage.setImageResource(R.mipmap.ic_place_h_m);
        }

        // Reapplied on every bind in sp units, computed by Utils.getRegulationsSP from text_small
        // and 2.
        holder.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2));

        Typeface tf= Typeface.createFromAsset(
                mContext.getAssets(),
                "fonts/FZLTHK_BJQN.TTF");
        holder.mTitleText.setTypeface(tf);

        holder.mTitleText.setText(mList.get(position).newsTitle);
        holder.mFromText.setText(mList.get(position).publisher);
        holder.mToDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Utils.intentToActivityInOpenClass(mList.get(position).openClass, mList.get(position).newsTitle, mList.get(position).detailLink, mContext, 1);
                // The builder can return null, and then the tap does nothing; otherwise a
                // "fromActivity" extra is added before the activity starts.
                if(intent != null){
                    intent.putExtra("fromActivity", "返回") ;
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up its four views once when created, so onBindViewHolder only fills them.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder{

        JustifyTextView mTitleText;
        ImageView mImage;
        TextView mFromText;
        LinearLayout mToDetails;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            mToDetails = (LinearLayout) itemView.findViewById(R.id.rim_lin);
            mImage = (ImageView) itemView.findViewById(R.id.must_image);
            mTitleText = (JustifyTextView) itemView.findViewById(R.id.must_title);
            mFromText = (TextView) itemView.findViewById(R.id.must_from);

        }
    }

}
