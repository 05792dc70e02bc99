/*
 * Renders top-level comments as rows from discuss_listview_item: avatar, name, text, relative
 * time, like count and like icon, plus a nested MyListView filled by DiscussListViewAdapter2 with
 * the comment's secondary list. Like taps from the row itself and from its nested replies all
 * reach the single setItemOnLikeClick listener stored on this adapter. The listener receives the
 * outer position and a sub-position, which is -1 when the top-level comment was tapped. It also
 * receives the icon and count views, so it can update them in place. Until a listener is set, taps
 * do nothing.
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
public class DiscussListViewAdapter extends BaseAdapter
{
    Context mContext;
    List<CommentModel.CommentBody.Comm> mDiscussList;

    public DiscussListViewAdapter(Context mContext, List<CommentModel.CommentBody.Comm> mDiscussList)
    {
        this.mContext = mContext;
        this.mDiscussList = mDiscussList;
    }

    @Override
    public int getCount()
    {
        // The list size is used only when Utils.checkCollect(list, 0) accepts the list; otherwise
        // the adapter shows no rows.
        return Utils.checkCollect(mDiscussList,0)?mDiscussList.size():0;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is exposed, so callers must read comments from the list they passed in.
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
        final ViewHolder finalViewHolder;
        // Views are inflated and looked up only for new rows; a recycled row takes its holder back
        // from the tag, so every field below must be rebound on each call.
        if (convertView == null)
        {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discuss_listview_item, null);
            holder.mHeadImage = (RoundedImageView) convertView.findViewById(R.id.civAvatar);
            holder.mNameText = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.mLikeCounText = (TextView) convertView.findViewById(R.id.tvlikecoun);
            holder.mLikeIcon = (ImageView) convertView.findViewById(R.id.lic_likeIcon);
            holder.mContentText = (TextView) convertView.findViewById(R.id.tvComment);
            holder.mReplayTime = (TextView) convertView.findViewById(R.id.tvReplayTime);
            holder.mDisItemList = (MyListView) convertView.findViewById(R.id.dis_item_listview);
            holder.mLikeClickLiner = (LinearLayout) convertView.findViewById(R.id.lic_likelin);
            convertView.setTag(holder);
            finalViewHolder = holder;
        } else
        {
            finalViewHolder = ((ViewHolder) convertView.getTag());
        }

        // The position must be below the list size; getCount keeps it there.
        final CommentModel.CommentBody.Comm mDiscussInfo = mDiscussList.get(position);
        Glide.with(mContext).load(mDiscussInfo.headPic).error(R.mipmap.ic_avatar_place).into(finalViewHolder.mHeadImage);
        finalViewHolder.mNameText.setText(mDiscussInfo.userName);
        finalViewHolder.mContentText.setText(mDiscussInfo.content);
        finalViewHolder.mReplayTime.setText(Utils.getPastTime2(mDiscussInfo.cTime));
        finalViewHolder.mDisItemList.setAdapter(new DiscussListViewAdapter2(mContext, mDiscussInfo.secondary));
        DiscussListViewAdapter2 discussListViewAdapter2 = new DiscussListViewAdapter2(mContext, mDiscussInfo.secondary);
        finalViewHolder.mDisItemList.setAdapter(discussListViewAdapter2);

        // The nested adapter's callback only knows the reply index, so it is wrapped to prepend
        // this row's position before reaching the outer listener.
        discussListViewAdapter2.setItemOnLikeClick(new DiscussListViewAdapter2.setItemOnLikeClick()
        {
            @Override
            public void onLikeClick(int subPosition, String id, ImageView likeIcon, TextView likeCount)
            {
                if (setItemOnLikeClick !=null){
                    setItemOnLikeClick.onLikeClick(position,subPosition,id,likeIcon,likeCount);
                }
            }
        });

        // A count of zero or less hides the number; for example, conLike 3 shows "3".
        if (mDiscussInfo.conLike<=0){
            finalViewHolder.mLikeCounText.setVisibility(View.GONE);
        }else {
            finalViewHolder.mLikeCounText.setVisibility(View.VISIBLE);
            finalViewHolder.mLikeCounText.setText(""+mDiscussInfo.conLike);
        }

        // Only the value 1 shows the liked icon; any other value shows the unliked one.
        if (mDiscussInfo.isLike==1){
            finalViewHolder.mLikeIcon.setImageResource(R.mipmap.ic_has_liked);
        }else {
            finalViewHolder.mLikeIcon.setImageResource(R.mipmap.ic_dislike);
        }

        // The listener is replaced on every bind, so a recycled row reports its current position
        // and comment id; subPosition -1 marks a tap on the top-level comment.
        finalViewHolder.mLikeClickLiner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (setItemOnLikeClick !=null){
                    setItemOnLikeClick.onLikeClick(position,-1,mDiscussInfo.id,finalViewHolder.mLikeIcon,finalViewHolder.mLikeCounText);
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the row's view lookups; it is stored as the row's tag.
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

    /**
     * position is the outer row; subPosition is the index in that comment's secondary list, or -1
     * for the comment itself.
     */
    public interface setItemOnLikeClick{
        void onLikeClick(int position,int subPosition,String id,ImageView likeIcon,TextView likeCount);
    }

    /**
     * Null until setItemOnLikeClick is called; both click paths check it before calling.
     */
    setItemOnLikeClick setItemOnLikeClick;

    public DiscussListViewAdapter.setItemOnLikeClick getItemOnLikeClick()
    {
        return setItemOnLikeClick;
    }

    public void setItemOnLikeClick(DiscussListViewAdapter.setItemOnLikeClick itemOnLikeClick)
    {
        setItemOnLikeClick = itemOnLikeClick;
    }


}
