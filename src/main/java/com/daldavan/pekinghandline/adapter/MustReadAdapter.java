/*
 * Shows ranked news items as list rows built on PekingBaseAdapter, where getHolder caches a row's
 * views once per inflated row and initData fills them each time the row is bound. Items whose
 * isVideo is "1" show a JzvdStd player with a thumbnail; other items show a large image. Either
 * way a placeholder is used when there is no first picture. Each row also shows a two-digit rank,
 * an HTML-rendered title and, for non-video items only, an HTML summary.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

public class MustReadAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> {


    /**
     * The base class inflates resId for each new row, so that layout must contain every id looked
     * up in getHolder.
     */
    public MustReadAdapter(Context context, int resId, List<NewsModel.NewsBody.BaseNews> list) {
        super(context, resId, list);
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        // Runs once per inflated row; the base adapter stores the returned holder in the row's tag
        // and passes it back on every later bind.
        ViewHolder holder = new ViewHolder();
        holder.iv_news_big = (ImageView) view.findViewById(R.id.iv_news_big);
        holder.jc_video_player = (JzvdStd) view.findViewById(R.id.jc_video_player);
        holder.tv_current_position = (TextView) view.findViewById(R.id.tv_current_position);
        holder.tv_item_news_title = (TextView) view.findViewById(R.id.tv_item_news_title);
        holder.tv_item_news_content = (TextView) view.findViewById(R.id.tv_item_news_content);
        holder.divider_gone = view.findViewById(R.id.divider_gone);
        return holder;
    }

    @Override
    protected void initData(NewsModel.NewsBody.BaseNews baseNews, PekingViewHolder holder, int position) {
        //清空播放
        ViewHolder viewHolder = (ViewHolder) holder;
        // Stops whatever a recycled row was playing for its previous item before the row is
        // rebound; any exception is swallowed so binding continues.
        try {
            viewHolder.jc_video_player.release();
        } catch (Exception e) {
        }
        // Both branches set visibility because a recycled row may still carry the state of another
        // position; only the first row shows this divider.
        if (position == 0) {
            viewHolder.divider_gone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider_gone.setVisibility(View.GONE);
        }
        // Comparing from the literal side treats a null isVideo as a non-video item.
        if ("1".equals(baseNews.isVideo)) {
            viewHolder.jc_video_player.setVisibility(View.VISIBLE);
            viewHolder.iv_news_big.setVisibility(View.GONE);
            viewHolder.jc_video_player.setUp(baseNews.detailLink, "", 0);
            // The first picture is read only when Utils.checkCollect accepts newsPic with index 0;
            // otherwise a transparent shape replaces any thumbnail left from an earlier item.
            if (Utils.checkCollect(baseNews.newsPic,0)) {
                PekingImageLoader.getInstance(baseNews.newsPic.get(0), viewHolder.jc_video_player.thumbImageView, R.drawable.button_transparent_shape);
            } else {
                viewHolder.jc_video_player.thumbImageView.setImageResource(R.drawable.button_transparent_shape);
            }
        } else {
            viewHolder.jc_video_player.setVisibility(View.GONE);
            viewHolder.iv_news_big.setVisibility(View.VISIBLE);
            if (Utils.checkCollect(baseNews.newsPic,0)) {
                PekingImageLoader.getInstance(baseNews.newsPic.get(0), viewHolder.iv_news_big, R.mipmap.ic_place_h_l);
            } else {
                viewHolder.iv_news_big.setImageResource(R.mipmap.ic_place_h_l);
            }
        }
        // Ranks are one-based and padded to two digits: position 0 gives "01", position 8 gives
        // "09", and position 9 gives "10" because 9 < 9 fails and no zero is added.
        String positionStr = String.valueOf(position + 1);
        String  zero = position < 9 ? "0" : "";
        viewHolder.tv_current_position.setText(TextUtils.concat(zero,positionStr));
        viewHolder.tv_item_news_title.setText(Html.fromHtml(baseNews.newsTitle));
        viewHolder.tv_item_news_content.setText(Html.fromHtml(baseNews.content));
        // The summary is hidden for video items and when content is null or empty.
        viewHolder.tv_item_news_content.setVisibility("1".equals(baseNews.isVideo) || TextUtils.isEmpty(baseNews.content) ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the views found by getHolder so initData avoids repeated findViewById calls.
     */
    private class ViewHolder extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews>.PekingViewHolder {
        private ImageView iv_news_big;
        private JzvdStd jc_video_player;
        private TextView tv_current_position, tv_item_news_title, tv_item_news_content;
        private View divider_gone;
    }
}
