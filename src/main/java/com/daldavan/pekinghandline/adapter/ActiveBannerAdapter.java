/*
 * Supplies rounded-image banner pages to a recycling pager and reports taps on them by list index.
 * When Utils.checkCollect(mList, 1) holds, getCount adds two pages, and getView and onClick both
 * turn a page index back into a list index with the same shift-and-wrap, so the two must change
 * together. Each page view keeps its raw page index as a tag, which is how the one shared click
 * handler knows which entry was tapped.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.library.RecyclingPagerAdapter;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

/**
 * 圆角ViewPager适配器
 */
public class ActiveBannerAdapter extends RecyclingPagerAdapter implements View.OnClickListener {

    private final Context mContext;
    private List<BannerEntity> mList;


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }


    public ActiveBannerAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference and read directly by getView and onClick.
     */
    public void setData(List<BannerEntity> data) {
        this.mList = data;
        notifyDataSetChanged();
    }
    public List<BannerEntity> getData(){

        return mList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        RoundedImageView roundedImageView;
        if (convertView == null) {
            // Reuse assumes the view_card_item layout root is a RoundedImageView; the cast fails
            // otherwise.
            roundedImageView = (RoundedImageView) LayoutInflater.from(mContext).inflate(R.layout.view_card_item, container, false);
        } else {
            roundedImageView = (RoundedImageView) convertView;
        }

        roundedImageView.setTag(R.string.position, position);

        // With three entries the count is five: page 0 becomes -1 and wraps to entry 2, pages 1 to
        // 3 become entries 0 to 2, and page 4 becomes 3 and wraps to entry 0.
        if(getCount() > 1) {
            position--;
        }
        if(position < 0) {
            position = mList.size() - 1;
        }else if(position == mList.size()) {
            position = 0;
        }



        roundedImageView.setOnClickListener(this);
        PekingImageLoader.getInstance(mList.get(position).getUrl(),roundedImageView, R.mipmap.ic_place_h_l);
        return roundedImageView;
    }

    @Override
    public int getCount() {
        if(mList == null) {
            return 0;
        }else if(Utils.checkCollect(mList,1)) {
            return mList.size() + 2;
        }
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        if(onItemClickListener!=null){
            // The tag holds the raw page index set in getView, so the same mapping is repeated
            // before the listener sees the index.
            Integer position = (Integer) view.getTag(R.string.position);
            if(getCount() > 1) {
                position--;
            }
            if(position < 0) {
                position = mList.size() - 1;
            }else if(position == mList.size()) {
                position = 0;
            }
            onItemClickListener.onItemClick(view,position);
        }

    }
}
