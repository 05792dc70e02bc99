/*
 * Renders a comment list for a ListView and shows a single placeholder row telling the user there
 * are no comments when the data check fails. In the default mode (mIsItem 0) each row uses
 * list_item_comment and embeds a nested list, driven by CommentListAdapter3, over that comment's
 * secondary replies. Any other mode uses list_item_comment2 and has no nested list. Reply and like
 * taps, from a row or from its nested replies, are forwarded to one MySetItemReplyClick listener
 * that is read at tap time, so it can be set after the rows are bound.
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
import com.daldavan.pekinghandline.utils.widget.MyListView;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    Context mContext;
    List<CommentModel.CommentBody.Comm> comms;
    /**
     * Holds only the nested adapter made by the most recent bind; it stays null while mIsItem is
     * not 0.
     */
    CommentListAdapter3 commentListAdapter3;
    MySetItemReplyClick setItemReplyClick;
    /**
     * 0 selects the top-level layout with nested replies and the empty-state image, and any other
     * value selects the compact layout.
     */
    int mIsItem = 0;

    /**
     * Receives a tap on a comment, used for replying, and a tap on its like control, which passes
     * the comment id.
     */
    public interface MySetItemReplyClick {
        void setOnReplyClick(CommentModel.CommentBody.Comm comm);

        void setOnLikeClick(String Id);
    }

    public CommentListAdapter(Context mContext, List<CommentModel.CommentBody.Comm> comms) {
        this.mContext = mContext;
        this.comms = comms;
    }

    public CommentListAdapter(Context mContext, List<CommentModel.CommentBody.Comm> comms, int isItem) {
        this.mContext = mContext;
        this.comms = comms;
        this.mIsItem = isItem;
    }


    @Override
    public int getCount() {
        // Falls back to one row so the placeholder has a slot when Utils.checkCollect(comms, 1)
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
            if (mIsItem == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment2, parent, false);
            }
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view may carry no holder tag, so a holder is built from its children
            // before binding.
            if (null == holder) {
                holder = new ViewHolder(convertView);
            }
        }
        // Tagged on every path so later recycles of this view find the holder.
        convertView.setTag(holder);
        initData(position, holder, convertView);
        return convertView;
    }


    protected void initData(final int position, ViewHolder holder, View convertView) {
        // When the check passes, the row shows comment content; otherwise the same view is turned
        // into the placeholder row.
        if (Utils.checkCollect(comms, position)) {
            final CommentModel.CommentBody.Comm comm = comms.get(position);
            holder.ll_comment.setVisibility(View.VISIBLE);
            // Only the top-level layout carries the nested reply list
            if (mIsItem == 0) {
                holder.ll_mylist.setVisibility(View.VISIBLE);
                // isItem 1 stops the nested adapter from showing the placeholder image in its own
                // empty state. A new adapter on each bind keeps a recycled row from showing
                // another comment's replies.
                commentListAdapter3 = new CommentListAdapter3(mContext, comm.secondary, 1);
                holder.ll_mylist.setAdapter(commentListAdapter3);
            }

            // Hidden here because a recycled view may previously have been the placeholder row.
            holder.tvHideComment_image.setVisibility(View.GONE);

            PekingImageLoader.getInstance(comm.headPic, holder.civAvatar, R.mipmap.ic_avatar_round_place);

            holder.tvUserName.setText(comm.userName);
            // tvTime shows the like count, not a time; a count of zero or less hides it and clears
            // its text.
            if (comm.conLike <= 0) {
                holder.tvTime.setVisibility(View.GONE);
                holder.tvTime.setText("");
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
            // tvReplay shows the comment's relative age, derived from cTime.
            holder.tvReplay.setText(Utils.getPastTime2(comm.cTime));
            holder.civAvatar.setTag(comm);
            // Listeners are reattached on each bind, so a recycled row reports the comment it is
            // showing now rather than the one captured earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setItemReplyClick != null) {
                        setItemReplyClick.setOnReplyClick(comm);
                    }
                }
            });
            holder.lic_likelin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setItemReplyClick != null) {
                        setItemReplyClick.setOnLikeClick(comm.id);
                    }
                }
            });
            // Relays the nested replies' taps to this adapter's listener, so the caller handles
            // replies and likes at both levels through one interface.
            if (commentListAdapter3 != null) {
                commentListAdapter3.setSetItemReplyClick(new CommentListAdapter3.MySetItemReplyClick() {
                    @Override
                    public void setOnReplyClick(CommentModel.CommentBody.Comm comment) {
                        if (setItemReplyClick != null) {
                            setItemReplyClick.setOnReplyClick(comment);
                        }
                    }

                    @Override
                    public void setOnLikeClick(String Id) {
                        if (setItemReplyClick != null) {
                            setItemReplyClick.setOnLikeClick(Id);
                        }
                    }
                });
            }

        } else {
            // Placeholder state: the comment body is hidden, and the image appears only in mode 0.
            holder.ll_comment.setVisibility(View.GONE);
            if (mIsItem == 0) {
                holder.tvHideComment_image.setVisibility(View.VISIBLE);
            }
            holder.tvHideComment.setText("暂无评论，快去评论吧");

        }
    }

    public MySetItemReplyClick getSetItemReplyClick() {
        return setItemReplyClick;
    }

    /**
     * Can be set at any time, because every tap looks the listener up when the tap happens.
     */
    public void setSetItemReplyClick(MySetItemReplyClick setItemReplyClick) {
        this.setItemReplyClick = setItemReplyClick;
    }

    class ViewHolder {
        private MyListView ll_mylist;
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
            ll_mylist = view.findViewById(R.id.lic_item_listview);
            civAvatar = view.findViewById(R.id.civAvatar);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvTime = view.findViewById(R.id.tvTime);
            tvComment = view.findViewById(R.id.tvComment);
            tvReplay = view.findViewById(R.id.tvReplay);
            tvHideComment = view.findViewById(R.id.tvHideComment);
            tvHideComment_image = view.findViewById(R.id.tvHideComment_image);
        }
    }


}
