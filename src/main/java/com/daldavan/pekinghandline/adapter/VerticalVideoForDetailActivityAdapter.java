/*
 * Binds news videos into a RecyclerView, one item per row, and picks a landscape or portrait row
 * layout from each item's x and y. Positions are wrapped with the list size, so every index maps
 * back into the list. Links containing m3u8 play through an AliVcMediaPlayer on a SurfaceView, and
 * any other link plays through a JzvdStd view; only the item at list index 0 starts playing on its
 * own. Each row also gets a title, a summary and a pair of open and close buttons that show or
 * hide the detail panel.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.alivc.player.AliVcMediaPlayer;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.JustifyTextView;

import java.util.List;

/**
 * 纵向视频详情页adapter
 */
public class VerticalVideoForDetailActivityAdapter
        extends RecyclerView.Adapter<VerticalVideoForDetailActivityAdapter.VideoViewHolder> {

    /**
     * Used both to inflate rows and as the context for each new AliVcMediaPlayer.
     */
    Context mContext;
    LayoutInflater mInflater;
    List<NewsModel.NewsBody.BaseNews> mList;
    int display = 0;

    public VerticalVideoForDetailActivityAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 from getItemViewType gets the landscape row layout, and every other type gets the
        // portrait one. Both are wrapped by the same VideoViewHolder, so each layout has to supply
        // the ids it looks up.
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.recycleview_item_horisonvideo, parent, false);
            VideoViewHolder holder = new VideoViewHolder(view);
            return holder;
        } else {
            View view = mInflater.inflate(R.layout.recycleview_item_verticalvideo, parent, false);
            VideoViewHolder holder = new VideoViewHolder(view);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Wraps the position into the list, e.g. position 7 with 5 items reads item 2. An empty
        // list is never asked, because getItemCount is then 0, so the modulo never divides by
        // zero.
        int temp = position % mList.size();
        // A square item, with x equal to y, counts as landscape.
        if (mList.get(temp).x >= mList.get(temp).y)
            return 1;//横屏 1
        else
            return 0;//0  竖屏
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        int position_temp = position % mList.size();
        // Any link that contains m3u8 anywhere takes the AliVcMediaPlayer branch; a null link
        // falls to the JzvdStd branch.
        if (mList.get(position_temp).videoLink != null && mList.get(position_temp).videoLink.contains("m3u8")) {
            // Each branch shows one player view and hides the other, so a recycled row that last
            // showed the other kind is switched here.
            holder.mVideo.setVisibility(View.GONE);
            holder.mp_video_liveAlivcplayer.setVisibility(View.VISIBLE);
            holder.itemView.setTag("m3u8");//m3u8 video tag
            float width = Utils.getDensity()[0];//屏幕宽度
            // A recycled holder may still own a player from its previous item; it is stopped and
            // destroyed before a new one is built, so the old player does not keep running on this
            // SurfaceView.
            if (holder.aliVcMediaPlayer != null) {
                holder.aliVcMediaPlayer.stop();
                holder.aliVcMediaPlayer.destroy();
            }
            holder.aliVcMediaPlayer = new AliVcMediaPlayer(mContext, holder.mp_video_liveAlivcplayer);
            // This prepares the link but does not start it; only index 0 calls play below.
            holder.aliVcMediaPlayer.prepareToPlay(mList.get(position_temp).videoLink);
            // Both branches store the item's id and link on the holder, so code that holds the
            // holder can tell what it is playing.
            holder.detailid=mList.get(position_temp).newsId;
            holder.vediolink=mList.get(position_temp).videoLink;
            //视频标题简介
            holder.mp_title.setText(mList.get(position_temp).newsTitle);
            holder.recylerview_videoTitle_vertical.setText(mList.get(position_temp).newsTitle);
            holder.recylerview_videoContent_vertical.setText(mList.get(position_temp).content);
            if (position_temp == 0) {
                holder.aliVcMediaPlayer.play();
            }
            //横屏显示
            if (mList.get(position_temp).x >= mList.get(position_temp).y) {
                //父布局
                ViewGroup.LayoutParams parentLayoutParams = holder.itemView.getLayoutParams();
                // The row fills the RecyclerView in both orientations; only the video view's
                // height differs.
                parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                //视频
                ViewGroup.LayoutParams layoutParams = holder.mp_video_liveAlivcplayer.getLayoutParams();
                // The height is 9/16 of the screen width, truncated, e.g. 1080 px gives 607 px.
                layoutParams.height = ((int) (width * 9 / 16));//16:9
                layoutParams.width = ((int) width);
                holder.mp_video_liveAlivcplayer.setLayoutParams(layoutParams);

                holder.itemView.setLayoutParams(parentLayoutParams);
            }//竖屏显示
            else {
                //父布局
                ViewGroup.LayoutParams parentLayoutParams = holder.itemView.getLayoutParams();
                parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                //视频
                ViewGroup.LayoutParams layoutParams = holder.mp_video_liveAlivcplayer.getLayoutParams();
                // Portrait items let the video fill the row's height instead.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ((int) width);
                holder.mp_video_liveAlivcplayer.setLayoutParams(layoutParams);

                holder.itemView.setLayoutParams(parentLayoutParams);
            }
        } else {
            holder.mp_video_liveAlivcplayer.setVisibility(View.GONE);
            holder.mVideo.setVisibility(View.VISIBLE);
            holder.itemView.setTag("MP4");//普通video tag
            float width = Utils.getDensity()[0];//屏幕宽度
            holder.mVideo.setUp(mList.get(position_temp).videoLink, "", 0);
            holder.detailid=mList.get(position_temp).newsId;
            holder.vediolink=mList.get(position_temp).videoLink;
            //视频标题简介
            holder.mp_title.setText(mList.get(position_temp).newsTitle);
            holder.recylerview_videoTitle_vertical.setText(mList.get(position_temp).newsTitle);
            holder.recylerview_videoContent_vertical.setText(mList.get(position_temp).content);
            if (position_temp == 0) {
                // Playback for index 0 starts through the player's own start button, so it follows
                // the same path as a user tap.
                holder.mVideo.startButton.performClick();
            }
            //横屏显示
            if (mList.get(position_temp).x >= mList.get(position_temp).y) {
                //父布局
                ViewGroup.LayoutParams parentLayoutParams = holder.itemView.getLayoutParams();
                parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                //视频
                ViewGroup.LayoutParams layoutParams = holder.mVideo.getLayoutParams();
                // Uses the same 16:9 sizing as the m3u8 branch, applied here to the JzvdStd view.
                layoutParams.height = ((int) (width * 9 / 16));//16:9
                layoutParams.width = ((int) width);
                holder.mVideo.setLayoutParams(layoutParams);

                holder.itemView.setLayoutParams(parentLayoutParams);
            }//竖屏显示
            else {
                //父布局
                ViewGroup.LayoutParams parentLayoutParams = holder.itemView.getLayoutParams();
                parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                //视频
                ViewGroup.LayoutParams layoutParams = holder.mVideo.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ((int) width);
                holder.mVideo.setLayoutParams(layoutParams);

                holder.itemView.setLayoutParams(parentLayoutParams);
            }
        }

        //    控制简介
        holder.mp_detailopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mp_detailclose.setVisibility(View.VISIBLE);
                holder.recylerview_VideoLayout_videodetail.setVisibility(View.VISIBLE);
                holder.mp_detailopen.setVisibility(View.GONE);
            }
        });
        // Each bind resets the close button to hidden and the open button to shown, so a recycled
        // holder starts with only the open button shown.
        holder.mp_detailopen.setVisibility(View.VISIBLE);
        holder.mp_detailclose.setVisibility(View.GONE);
        holder.mp_detailclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mp_detailopen.setVisibility(View.VISIBLE);
                // The panel becomes INVISIBLE rather than GONE, so it keeps its space in the row
                // after closing.
                holder.recylerview_VideoLayout_videodetail.setVisibility(View.INVISIBLE);
                holder.mp_detailclose.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Serves both row layouts; every field is looked up in the constructor, and an id missing from
     * a layout leaves its field null.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public JzvdStd mVideo;
        public SurfaceView mp_video_liveAlivcplayer;
        public TextView mp_title;
        public TextView mp_detailopen;//item    下拉
        public TextView mp_detailclose;//item    上滑

        public LinearLayout recylerview_VideoLayout_videodetail;//item 视频详情整体
        public LinearLayout recylerview_VideoLayout_videodetail_control;//item 视频详情控制

        public JustifyTextView recylerview_videoContent_vertical;//视频 简介
        public TextView recylerview_videoTitle_vertical;//视频 标题
        public View mp_video_parent;//父控件

        //私参
        public AliVcMediaPlayer aliVcMediaPlayer;
        //视频id  视频连接
        public String detailid;
        public String vediolink;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mVideo = (JzvdStd) itemView.findViewById(R.id.mp_video);
            mp_video_liveAlivcplayer = (SurfaceView) itemView.findViewById(R.id.mp_video_liveAlivcplayer);
            mp_title = (TextView) itemView.findViewById(R.id.mp_title);
            mp_detailopen = (TextView) itemView.findViewById(R.id.mp_detailopen);
            mp_detailclose = (TextView) itemView.findViewById(R.id.mp_detailclose);

            recylerview_VideoLayout_videodetail = (LinearLayout) itemView.findViewById(R.id.recylerview_VideoLayout_videodetail);
            recylerview_VideoLayout_videodetail_control = (LinearLayout) itemView.findViewById(R.id.recylerview_VideoLayout_videodetail_control);
            recylerview_videoContent_vertical = (JustifyTextView) itemView.findViewById(R.id.recylerview_videoContent_vertical);
            recylerview_videoTitle_vertical = (TextView) itemView.findViewById(R.id.recylerview_videoTitle_vertical);
            mp_video_parent=itemView.findViewById(R.id.mp_video_parent);//父控件
        }
    }
}
