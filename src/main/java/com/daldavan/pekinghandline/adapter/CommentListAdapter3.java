/*
 * Renders comments in the compact list_item_comment2 layout and serves as the nested reply list
 * inside CommentListAdapter rows. When the data check fails, a single placeholder row is shown,
 * and its image appears only when mIsItem is 0, which the parent avoids by passing 1. Taps on a
 * comment's body and on its like control go to an optional MySetItemReplyClick listener that is
 * read at tap time.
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
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

public class CommentListAdapter3 extends BaseAdapter {

    Context mContext;
    List<CommentModel.CommentBody.Comm> comms;
    MySetItemReplyClick setItemReplyClick;
    /**
     * 0 lets the empty-state image show; CommentListAdapter passes 1.
     */
    int mIsItem = 0;

    public interface MySetItemReplyClick {
        void setOnReplyClick(CommentModel.CommentBody.Comm comm);

        void setOnLikeClick(String Id);
    }

    public CommentListAdapter3(Context mContext, List<CommentModel.CommentBody.Comm> comms) {
        this.mContext = mContext;
        this.comms = comms;
    }

    public CommentListAdapter3(Context mContext, List<CommentModel.CommentBody.Comm> comms, int isItem) {
        this.mContext = mContext;
        this.comms = comms;
        this.mIsItem = isItem;
    }

    @Override
    public int getCount() {
        // Always at least one row, so the placeholder has a slot when Utils.checkCollect(comms, 1)
        // fails.
        return Utils.checkCollect(comms, 1) ? comms.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment2, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder tag gets a new holder built from its children.
            if (null == holder) {
                holder = new ViewHolder(convertView);
            }
        }
        convertView.setTag(holder);
        initData(position, holder, convertView);
        return convertView;
    }

    protected void initData(final int position, ViewHolder holder, View convertView) {
        // Content state applies when the check passes for this position; otherwise the row becomes
        // the placeholder.
        if (Utils.checkCollect(comms, position)) {
            final CommentModel.CommentBody.Comm comm = comms.get(position);
            holder.ll_comment.setVisibility(View.VISIBLE);
            // Hidden because a recycled view may previously have been the placeholder.
            holder.tvHideComment_image.setVisibility(View.GONE);

            PekingImageLoader.getInstance(comm.headPic, holder.civAvatar, R.mipmap.ic_avatar_round_place);

            holder.tvUserName.setText(comm.userName);
            // tvTime holds the like count; a count of zero or less hides the view without changing
            // its text.
            if (comm.conLike <= 0) {
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvTime.setText(comm.conLike + "");
            }

            if (comm.isLike == 1) {
                holder.lic_likeIcon.setImageResource(R.mipmap.ic_has_liked);
            } else {
                holder.lic_likeIcon.setImageResource(R.mipmap.ic_dislike);
            }
            holder.tvComment.setText(comm.content);
            holder.tvReplay.setText(Utils.getPastTime2(comm.cTime));
            holder.civAvatar.setTag(comm);
            // Like taps send the comment id, while reply taps are taken on ll_comment, the comment
            // body, rather than on the whole row.
            holder.lic_likelin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setItemReplyClick != null) {
                        setItemReplyClick.setOnLikeClick(comm.id);
                    }
                }
            });
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setItemReplyClick != null) {
                        setItemReplyClick.setOnReplyClick(comm);
                    }
                }
            });
        } else {
            // Placeholder state: the body is hidden, and the image is shown only in mode 0.
            holder.ll_comment.setVisibility(View.GONE);
            if (mIsItem == 0) {
                holder.tvHideComment_image.setVisibility(View.VISIBLE);
            }
            holder.tvHideComment.setText("暂无评论，快去评论吧");
        }
    }

    class ViewHolder {
        private RoundedImageView civAvatar;
        private TextView tvUserName;
        private TextView tvComment;
        private TextView tvTime;
        private TextView tvReplay;
        private TextView tvHideComment;
        private ImageView tvHideComment_image;
        private LinearLayout ll_comment;
        private LinearLayout lic_likelin;
        private ImageView lic_likeIcon;

        public ViewHolder(View view) {
            ll_comment = view.findViewById(R.id.ll_comment);
            lic_likelin = view.findViewById(R.id.lic_likelin);
            lic_likeIcon = view.findViewById(R.id.lic_likeIcon);
            civAvatar = view.findViewById(R.id.civAvatar);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvTime = view.findViewById(R.id.tvTime);
            tvComment = view.findViewById(R.id.tvComment);
            tvReplay = view.findViewById(R.id.tvReplay);
            tvHideComment = view.findViewById(R.id.tvHideComment);
            tvHideComment_image = view.findViewById(R.id.tvHideComment_image);
        }
    }


    public MySetItemReplyClick getSetItemReplyClick() {
        return setItemReplyClick;
    }

    /**
     * Can be set after binding, because the click handlers check the field when a tap happens.
     */
    public void setSetItemReplyClick(MySetItemReplyClick setItemReplyClick) {
        this.setItemReplyClick = setItemReplyClick;
    }


}
