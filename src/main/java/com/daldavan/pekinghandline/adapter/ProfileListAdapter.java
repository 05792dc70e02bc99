/*
 * Builds the profile page list from three kinds of row. The row at Gridposition shows a grid of
 * icons, the row at ActivityBanPlace shows an activity banner, and every other row shows a plain
 * entry. getItemViewType and getView apply the same two tests in the same order, so a recycled
 * view always suits its row. The grid row nests a ProfileGridAdapter with GridNumColumns columns.
 * The banner row fills a RecyclerBanner2 with banner pictures and opens a screen built by
 * Utils.intentToActivityInOpenClass. The positions, column count and orientation are static, so
 * every instance shares them, and they must be set before the list is drawn.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.model.ProfileIconMode;
import com.daldavan.pekinghandline.ui.fragment.ProfileFragment2;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyGridView;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProfileListAdapter extends BaseAdapter {
    /**
     * Static layout settings shared by all instances. Both positions default to 0, and since the
     * grid test runs first, the grid takes row 0 when its list is non-empty.
     */
    public static int GridNumColumns = 3;
    public static int Gridposition;
    public static int ActivityBanPlace;
    private Context mContext;
    private List<ProfileIconMode.IconInfoClass.IconInfoList> mListInfoList;
    private List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList;
    private List<ProfileIconMode.IconInfoClass.BannerPic> mActBannerInfoList;
    private LayoutInflater mInflater;
    /**
     * Reused for every banner bind: cleared, then refilled from the banner pictures.
     */
    private List<BannerEntity> imageUrls = new ArrayList<BannerEntity>();
    /**
     * Passed to RecyclerBanner2.setBannerOrien each time the banner row is bound.
     */
    public static String orientationTag = "";
    private ProfileFragment2 mContext1;

    public ProfileListAdapter(ProfileFragment2 mContext1, Context context, List<ProfileIconMode.IconInfoClass.IconInfoList> listInfoList, List<ProfileIconMode.IconInfoClass.IconInfoList> gridInfoList, List<ProfileIconMode.IconInfoClass.BannerPic> actBannerInfoList) {
        mContext = context;
        this.mContext1 = mContext1;
        mInflater = LayoutInflater.from(context);
        mListInfoList = listInfoList;
        mGridInfoList = gridInfoList;
        mActBannerInfoList = actBannerInfoList;
    }

    @Override
    public int getCount() {

        // Rows are counted from the plain entry list alone, so the grid and banner rows take the
        // place of the entries at their indices, and those entries are not shown.
        return mListInfoList.size();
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
    public int getViewTypeCount() {
        // Three kinds, 0 plain, 1 grid and 2 banner, matching the values returned by
        // getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty grid or banner list turns that position into a plain row: with Gridposition 2
        // and no grid items, row 2 gets type 0 and shows entry 2.
        if (Gridposition == position && mGridInfoList.size() > 0) {
            return 1;
        } else if (ActivityBanPlace == position && mActBannerInfoList.size() > 0) {
            return 2;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View myView = convertView;
        ViewHolder finalViewHolder;
        if (convertView == null) {
            finalViewHolder = new ViewHolder();
            // The layout is picked only when a view is first inflated. Row kinds are declared
            // through getItemViewType, so a recycled view always matches the kind of its
            // position.
            if (Gridposition == position && mGridInfoList.size() > 0) {
                myView = mInflater.inflate(R.layout.profile_listitem_grid, null);
                finalViewHolder.gridview = (MyGridView) myView.findViewById(R.id.plg_gridview);
            } else if (ActivityBanPlace == position && mActBannerInfoList.size() > 0) {
                myView = mInflater.inflate(R.layout.profile_listitem_actbanner_recycle, null);
                finalViewHolder.mActivityBanner = (RecyclerBanner2) myView.findViewById(R.id.my_activity_banner);
            } else {
                myView = mInflater.inflate(R.layout.profile_listitem_item, null);
                finalViewHolder.text = (TextView) myView.findViewById(R.id.pll_text);
                finalViewHolder.image = (ImageView) myView.findViewById(R.id.pll_image);
                finalViewHolder.bigImage = (ImageView) myView.findViewById(R.id.pll_bigImage);
                finalViewHolder.mItem = (LinearLayout) myView.findViewById(R.id.pll_linear);
            }
            myView.setTag(finalViewHolder);
        } else {
            finalViewHolder = (ViewHolder) convertView.getTag();
        }


        if (ActivityBanPlace == position && mActBannerInfoList.size() > 0) {
            finalViewHolder.mActivityBanner.setBannerOrien(mContext, orientationTag);
            // The click listener and entities are set on every bind, so a recycled banner view
            // always reflects the current lists.
            finalViewHolder.mActivityBanner.setOnPagerClickListener(new RecyclerBanner2.OnPagerClickListener() {
                @Override
                public void onClick(int pos, BannerEntity entity) {
                    // A missing openClass is written back into the item as "2", so later taps on
                    // that picture use "2" too.
                    if (TextUtils.isEmpty(mActBannerInfoList.get(pos).openClass)) {
                        mActBannerInfoList.get(pos).openClass = "2";
                    }
                    Intent intent = Utils.intentToActivityInOpenClass(mActBannerInfoList.get(pos).openClass, mActBannerInfoList.get(pos).activeTitle, mActBannerInfoList.get(pos).detailLink, mContext, 1);
                    // A null intent means nothing is started for that openClass.
                    if (intent != null) {
                        intent.putExtra("fromActivity", "返回");
                        mContext.startActivity(intent);
                    }
                }
            });

            imageUrls.clear();
            // This addAll compiles only because BannerPic is a BannerEntity, so the banner
            // pictures serve as entities without conversion.
            imageUrls.addAll(mActBannerInfoList);
            finalViewHolder.mActivityBanner.setEntities(imageUrls);
        } else if (Gridposition == position && mGridInfoList.size() > 0) {
            finalViewHolder.gridview.setNumColumns(GridNumColumns);
            // Each bind of the grid row makes a new ProfileGridAdapter over the shared grid list.
            finalViewHolder.gridview.setAdapter(new ProfileGridAdapter(mContext, mGridInfoList));
        } else {
            finalViewHolder.text.setText(mListInfoList.get(position).text);
            // listOrImg "1" shows the text-and-icon layout; any other value shows only the big
            // image.
            if (mListInfoList.get(position).listOrImg.equals("1")) {
                finalViewHolder.mItem.setVisibility(View.VISIBLE);
                finalViewHolder.bigImage.setVisibility(View.GONE);
            } else {
                finalViewHolder.mItem.setVisibility(View.GONE);
                finalViewHolder.bigImage.setVisibility(View.VISIBLE);
            }
            // An empty icon skips loading and clears any icon left on a recycled view.
            if (!mListInfoList.get(position).icon.equals("")) {
                // The same icon is loaded into both image views, because which one is visible
                // depends on listOrImg.
                Glide.with(mContext).load(mListInfoList.get(position).icon).into(finalViewHolder.image);
                Glide.with(mContext).load(mListInfoList.get(position).icon).into(finalViewHolder.bigImage);
            } else {
                finalViewHolder.image.setImageDrawable(null);
                finalViewHolder.bigImage.setImageDrawable(null);
            }
        }
        return myView;
    }


    class ViewHolder {
        public RecyclerBanner2 mActivityBanner;
        public ImageView image;
        public ImageView bigImage;
        public TextView text;
        public MyGridView gridview;
        public LinearLayout mItem;

    }
}
