/*
 * Binds news items to rows with a round picture and a title, and opens each item's detail screen
 * through Utils.intentActivityUtil. Rows are recycled via a ViewHolder kept in the view's tag.
 * getItem and getItemId return fixed values because getView reads the list directly.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;

import java.util.List;

public class NewsBQHtjListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Kept by reference; a null list yields zero rows.
     */
    List<NewsModel.NewsBody.BaseNews> mBeiqhtjData;

    public NewsBQHtjListAdapter(Context mContext, List<NewsModel.NewsBody.BaseNews> beiqhtjData) {
        this.mContext = mContext;
        this.mBeiqhtjData = beiqhtjData;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mBeiqhtjData == null ? 0 : mBeiqhtjData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_new_bqhtj, null);
            holder = new ViewHolder();
            holder.mNewsHead = convertView.findViewById(R.id.bqhtj_head);
            holder.mNewsTitle = convertView.findViewById(R.id.bqhtj_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item must have at least one picture, because the first entry of newsPic is loaded
        // and an empty list makes get(0) throw.
        NewsModel.NewsBody.BaseNews news = mBeiqhtjData.get(position);
        // 添加图片
        PekingImageLoader.getInstance(news.newsPic.get(0), holder.mNewsHead, R.mipmap.ic_place_h_l);
        // 添加标题
        holder.mNewsTitle.setText(news.newsTitle);
        // The text size comes from Utils.getRegulationsSP for the inner text dimension and is
        // applied in sp.
        holder.mNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_inner, 2.0f));
        // 每条新闻条绑定事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至详情
                Intent intent = Utils.intentActivityUtil(mContext, news.openClass, news, news.newsTitle, 5);
                // Starts the intent that intentActivityUtil built from the item's open class with
                // code 5.
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the two child views found when the row was first inflated.
     */
    class ViewHolder {
        // 头像
        private CircleImageView mNewsHead;
        // 标题
        private TextView mNewsTitle;
    }
}
