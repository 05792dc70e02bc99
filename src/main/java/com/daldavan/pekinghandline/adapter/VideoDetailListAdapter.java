/*
 * Lists news items, each with its first picture loaded by Glide, its title, and a line naming the
 * publisher. That line adds a play count unless visit is "0". Row views are recycled by keeping a
 * ViewHolder in each view's tag. The list is read directly in getCount and getView, so changes to
 * it show up on the next refresh.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoDetailListAdapter extends BaseAdapter {
    Context mContext;
    List<NewsModel.NewsBody.BaseNews> mVideoDetailList;

    public VideoDetailListAdapter(Context mContext, List<NewsModel.NewsBody.BaseNews> mVideoDetailList) {
        this.mContext = mContext;
        this.mVideoDetailList = mVideoDetailList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null check.
        return mVideoDetailList.size();
    }

    @Override
    public Object getItem(int i) {
        // No items or stable ids are exposed; callers must read mVideoDetailList by position
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        View view;
        ViewHolder viewHolder;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.videodetail_list_item, null);
            viewHolder.mImage = (ImageView) view.findViewById(R.id.vdli_image);
            viewHolder.mTitle = (TextView) view.findViewById(R.id.vdli_title);
            viewHolder.mOther = (TextView) view.findViewById(R.id.vdli_other);
            viewHolder.mTime = (TextView) view.findViewById(R.id.vdli_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
            view = convertview;
        }

        // Each item must have at least one entry in newsPic, because get(0) is called without a
        // size check.
        Glide.with(mContext).load(mVideoDetailList.get(i).newsPic.get(0)).into(viewHolder.mImage);
        viewHolder.mTitle.setText(mVideoDetailList.get(i).newsTitle);

        // visit is compared as a string, so it must be non-null. For example, publisher "A" with
        // visit "12" gives "A · 12次播放", while visit "0" gives just "A".
        if (mVideoDetailList.get(i).visit.equals("0")) {
            viewHolder.mOther.setText(mVideoDetailList.get(i).publisher);
        } else {
            viewHolder.mOther.setText(mVideoDetailList.get(i).publisher + " · " + mVideoDetailList.get(i).visit + "次播放");
        }
        return view;
    }

    class ViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mOther;
        TextView mTime;
    }
}
