/*
 * Binds a list of news entries to ListView rows and reuses inflated rows through a HolderView
 * stored as each row's tag. getView chooses one of four picture layouts for each item. When bigpic
 * is anything other than "0", it shows a single large headpic. Otherwise it shows one small
 * picture for one or two image URLs, a three-picture strip for three or more, or no picture for
 * none. After the title is laid out, a posted task picks one of two source/time footers, and
 * tapping a row opens NewsDetailActivity with the item's url.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BQH_HomeListModel;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class BQHNewsAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Backing list, read by position in getCount and getView; it is stored as passed, so changes
     * the caller makes to it change what the adapter shows.
     */
    List<BQH_HomeListModel.BQH_ListBody.BQH_ListInfoBody> mBQHNewsList;

    public BQHNewsAdapter(Context pContext, List<BQH_HomeListModel.BQH_ListBody.BQH_ListInfoBody> pInfoList) {
        mContext = pContext;
        mBQHNewsList = pInfoList;
    }

    @Override
    public int getCount() { return mBQHNewsList.size(); }

    @Override
    public Object getItem(int i) { return null; }

    @Override
    public long getItemId(int i) { return 0; }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        final HolderView holderView;
        View homelistview_Rly = null;

        // A null convertview means there is no recycled row, so a new row is inflated and its
        // child lookups are cached in a HolderView set as its tag; otherwise the tag left by an
        // earlier call is reused.
        if (convertview == null) {
            holderView = new HolderView();
            // Inflated with a null parent, so the ListView supplies the layout params instead of
            // the root attributes of jgh_list_item.
            homelistview_Rly = LayoutInflater.from(mContext).inflate(R.layout.jgh_list_item, null);

            holderView.mTitleText = (TextView) homelistview_Rly.findViewById(R.id.tv_item_news_title);
            holderView.onePic = (ImageView) homelistview_Rly.findViewById(R.id.iv_news_single);
            holderView.mBigOnePic = (ImageView) homelistview_Rly.findViewById(R.id.iv_news_big);
            holderView.mThreeImageLinear = (LinearLayout) homelistview_Rly.findViewById(R.id.ll_three_pics_group);
            holderView.iv_news_3_1 = (ImageView) homelistview_Rly.findViewById(R.id.iv_news_3_1);
            holderView.iv_news_3_2 = (ImageView) homelistview_Rly.findViewById(R.id.iv_news_3_2);
            holderView.iv_news_3_3 = (ImageView) homelistview_Rly.findViewById(R.id.iv_news_3_3);

            holderView.mTextSource = (TextView) homelistview_Rly.findViewById(R.id.tv_item_news_publisher);
            holderView.mTextCtime = (TextView) homelistview_Rly.findViewById(R.id.tv_item_news_data);
            holderView.include_timemore1 = homelistview_Rly.findViewById(R.id.include_timemore1);
            holderView.include_timemore_linear = (LinearLayout) homelistview_Rly.findViewById(R.id.include_timemore_linear);

            // The publisher and date ids occur twice in the row; searching inside
            // include_timemore1 gets that footer's copies, while the lookups above search the
            // whole row and return the first match.
            holderView.mTextSource1 = (TextView) holderView.include_timemore1.findViewById(R.id.tv_item_news_publisher);
            holderView.mTextCtime1 = (TextView) holderView.include_timemore1.findViewById(R.id.tv_item_news_data);

            // The tag is what the recycled-row branch reads back, so every fresh row must get one.
            homelistview_Rly.setTag(holderView);
        }else{
            holderView = (HolderView) convertview.getTag();
            homelistview_Rly = convertview;
        }

        // Every view below has its visibility set on all branches because a recycled row keeps
        // whatever the previous item left.
        final BQH_HomeListModel.BQH_ListBody.BQH_ListInfoBody mInfo = mBQHNewsList.get(position);

        Typeface tf= Typeface.createFromAsset(
                mContext.getAssets(),
                "fonts/FZLTHK_BJQN.TTF");

        holderView.mTitleText.setText(mInfo.title);
        holderView.mTitleText.setTypeface(tf);
        // The size comes from Utils.getRegulationsSP with the text_title dimension and 2, and is
        // applied in sp units.
        holderView.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));

        // Example: bigpic "0" with 2 URLs shows only the small picture loaded from imgs[0]; with 4
        // URLs the strip shows the first three; with any other bigpic only headpic is shown and
        // imgs is ignored.
        if(mInfo.bigpic.equals("0")){
            holderView.mBigOnePic.setVisibility(View.GONE);
            if(mInfo.imgs.length > 0 && mInfo.imgs.length < 3){
                holderView.onePic.setVisibility(View.VISIBLE);
                holderView.mThreeImageLinear.setVisibility(View.GONE);

                Glide.with(mContext).load(mInfo.imgs[0]).into(holderView.onePic);

            }else if(mInfo.imgs.length >= 3){
                holderView.onePic.setVisibility(View.GONE);
                holderView.mThreeImageLinear.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(mInfo.imgs[0]).into(holderView.iv_news_3_1);
                Glide.with(mContext).load(mInfo.imgs[1]).into(holderView.iv_news_3_2);
                Glide.with(mContext).load(mInfo.imgs[2]).into(holderView.iv_news_3_3);

            }else{
                // An empty imgs array leaves every picture view hidden.
                holderView.onePic.setVisibility(View.GONE);
                holderView.mThreeImageLinear.setVisibility(View.GONE);
            }

        }else{
            holderView.onePic.setVisibility(View.GONE);
            holderView.mThreeImageLinear.setVisibility(View.GONE);
            holderView.mBigOnePic.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(mInfo.headpic).into(holderView.mBigOnePic);
        }

        // Posted so it runs after the new title has been laid out; getLineCount reports 0 before
        // layout. The lower footer replaces the inline one when the stored textSize setting is "3"
        // or the title takes exactly three lines.
        holderView.mTitleText.post(new Runnable() {
            @Override
            public void run() {
                int tvPer = holderView.mTitleText.getLineCount();
                if(PrefController.loadParam("config", "textSize").equals("3") || tvPer == 3){
                    holderView.include_timemore1.setVisibility(View.VISIBLE);
                    holderView.include_timemore_linear.setVisibility(View.GONE);
                }else{
                    holderView.include_timemore1.setVisibility(View.GONE);
                    holderView.include_timemore_linear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both footers get the same source and relative time, so whichever one the posted task
        // shows is current.
        holderView.mTextSource.setText(mInfo.source);
        holderView.mTextCtime.setText(Utils.getPastTime2(mInfo.ctime));

        holderView.mTextSource1.setText(mInfo.source);
        holderView.mTextCtime1.setText(Utils.getPastTime2(mInfo.ctime));

        // A new listener is set on each bind and captures this position's mInfo, so a recycled row
        // opens the item it now shows.
        homelistview_Rly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("link", mInfo.url);
                intent.putExtra("openclass", "1");
                mContext.startActivity(intent);
            }
        });

        return homelistview_Rly;
    }

    /**
     * Holds the looked-up child views of one row for as long as that row is recycled.
     */
    class HolderView{
        TextView mTitleText;
        ImageView onePic;
        ImageView mBigOnePic;
        LinearLayout mThreeImageLinear;
        ImageView iv_news_3_1;
        ImageView iv_news_3_2;
        ImageView iv_news_3_3;
        TextView mTextSource;
        TextView mTextCtime;

        TextView mTextSource1;
        TextView mTextCtime1;

        private View include_timemore1;
        private LinearLayout include_timemore_linear;
    }
}
