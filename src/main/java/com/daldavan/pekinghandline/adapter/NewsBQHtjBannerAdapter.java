/*
 * Binds a list of writer entries to rows showing an avatar and a name, and opens
 * WriterInfoActivity for the tapped writer. Rows are recycled through a ViewHolder stored as the
 * view's tag, and each bind sets a fresh click listener tied to that row's current entry.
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
import com.daldavan.pekinghandline.ui.activity.WriterInfoActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;

import java.util.List;

public class NewsBQHtjBannerAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Used as given, not copied; a null list shows no rows.
     */
    List<NewsModel.NewsBody.Bqs> mBeiqhtjData;

    public NewsBQHtjBannerAdapter(Context mContext, List<NewsModel.NewsBody.Bqs> beiqhtjData) {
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
        // getView reads items straight from the list, so getItem and getItemId return fixed
        // values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_new_bqhtjbanner, null);
            holder = new ViewHolder();
            holder.mNewsHead = convertView.findViewById(R.id.bqhtj_head);
            holder.mNewsTitle = convertView.findViewById(R.id.bqhtj_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsModel.NewsBody.Bqs news = mBeiqhtjData.get(position);
        // 添加图片
        PekingImageLoader.getInstance(news.tx, holder.mNewsHead, R.mipmap.ic_place_h_l);
        // 添加标题
        holder.mNewsTitle.setText(news.name);
        // The size is in sp, as computed by Utils.getRegulationsSP from the small text dimension.
        holder.mNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2.0f));
        // 每条新闻条绑定事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至作家详情
                Intent intent = new Intent(mContext, WriterInfoActivity.class);
                // The writer screen receives the entry's id, and its name as the title.
                intent.putExtra("writerId", news.id);
                intent.putExtra("title", news.name);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        // 作家头像
        private CircleImageView mNewsHead;
        // 作家名字
        private TextView mNewsTitle;
    }
}
