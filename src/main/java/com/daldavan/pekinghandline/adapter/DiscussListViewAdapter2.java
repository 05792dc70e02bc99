/*
 * Renders one level of reply comments from discuss_listview_item2, with the same avatar, name,
 * text, time and like fields as the outer comment rows. A tap on a row's like area goes to this
 * adapter's setItemOnLikeClick listener with the row position, comment id and the icon and count
 * views. DiscussListViewAdapter sets that listener to forward taps upward. Each row also puts a
 * fresh DiscussListViewAdapter2 for that comment's own secondary list on its nested list view, and
 * no listener is attached to it.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyListView;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Class : 评论的listview适配器
 */
public class DiscussListViewAdapter2 extends BaseAdapter
{
    Context mContext;
    List<CommentModel.CommentBody.Comm> mDiscussList;

    public DiscussListViewAdapter2(Context mContext, List<CommentModel.CommentBody.Comm> mDiscussList)
    {
        this.mContext = mContext;
        this.mDiscussList = mDiscussList;
    }

    @Override
    public int getCount()
    {
        // The list size is used only when Utils.checkCollect(list, 0) accepts the list; otherwise
        // no rows are shown.
        return Utils.checkCollect(mDiscussList,0)?mDiscussList.size():0;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed; callers index the original list instead.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // New rows inflate and cache their views in a holder kept as the tag; recycled rows reuse
        // it, so everything below is rebound on each call.
        final ViewHolder finalViewHolder;
        if (convertView == null)
        {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discuss_listview_item2, null);
            holder.mHeadImage = (RoundedImageView) convertView.findViewById(R.id.civAvatar);
            holder.mNameText = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.mLikeCounText = (TextView) convertView.findViewById(R.id.tvlikecoun);
            holder.mLikeIcon = (ImageView) convertView.findViewById(R.id.lic_likeIcon);
            holder.mContentText = (TextView) convertView.findViewById(R.id.tvComment);
            holder.mReplayTime = (TextView) convertView.findViewById(R.id.tvReplayTime);
            holder.mDisItemList = (MyListView) convertView.findViewById(R.id.dis_item_listview);
            holder.mLikeClickLiner = (LinearLayout) convertView.findViewById(R.id.lic_likelin);
            finalViewHolder = holder;
            convertView.setTag(holder);
        } else
        {
            finalViewHolder = ((ViewHolder) convertView.getTag());
        }

        final CommentModel.CommentBody.Comm mDiscussInfo = mDiscussList.get(position);
        Glide.with(mContext).load(mDiscussInfo.headPic).error(R.mipmap.ic_avatar_place).into(finalViewHolder.mHeadImage);
        finalViewHolder.mNameText.setText(mDiscussInfo.userName);
        finalViewHolder.mContentText.setText(mDiscussInfo.content);
        finalViewHolder.mReplayTime.setText(Utils.getPastTime2(mDiscussInfo.cTime));
        // The nested adapter is built anew for each bind and gets no like listener, so likes at
        // that depth are not reported.
        finalViewHolder.mDisItemList.setAdapter(new DiscussListViewAdapter2(mContext, mDiscussInfo.secondary));
        // A count of zero or less hides the number view; a positive count such as 5 shows "5".
        if (mDiscussInfo.conLike<=0){
            finalViewHolder.mLikeCounText.setVisibility(View.GONE);
        }else {
            finalViewHolder.mLikeCounText.setVisibility(View.VISIBLE);
            finalViewHolder.mLikeCounText.setText(""+mDiscussInfo.conLike);
        }

        // Only the value 1 shows the liked icon; every other value shows the unliked one.
        if (mDiscussInfo.isLike==1){
            finalViewHolder.mLikeIcon.setImageResource(R.mipmap.ic_has_liked);
        }else {
            finalViewHolder.mLikeIcon.setImageResource(R.mipmap.ic_dislike);
        }

        // The listener is reset on each bind, so a recycled row reports its current position and
        // id rather than those of the row it last showed.
        finalViewHolder.mLikeClickLiner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens when no listener has been set.
                if (setItemOnLikeClick !=null){
                    setItemOnLikeClick.onLikeClick(position,mDiscussInfo.id,finalViewHolder.mLikeIcon,finalViewHolder.mLikeCounText);
                }
            }
        });


        return convertView;
    }

    /**
     * position is the index in this adapter's list; the outer adapter adds its own row position
     * when it forwards the call.
     */
    public interface setItemOnLikeClick{
        void onLikeClick(int position,String id,ImageView likeIcon,TextView likeCount);
    }

    /**
     * Null until setItemOnLikeClick is called.
     */
    setItemOnLikeClick setItemOnLikeClick;

    public setItemOnLikeClick getItemOnLikeClick()
    {
        return setItemOnLikeClick;
    }

    public void setItemOnLikeClick(setItemOnLikeClick itemOnLikeClick)
    {
        setItemOnLikeClick = itemOnLikeClick;
    }

    /**
     * Holds the cached view lookups for one row, stored as its tag.
     */
    class ViewHolder
    {
        RoundedImageView mHeadImage;
        TextView mNameText;
        TextView mContentText;
        TextView mReplayTime;
        TextView mLikeCounText;
        MyListView mDisItemList;
        LinearLayout mLikeClickLiner;
        ImageView mLikeIcon;

    }


}
