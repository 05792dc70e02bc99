/*
 * Wires a news banner: a ViewPager, a row of indicator bars and a title TextView, with optional
 * auto-advance every 4 seconds. viewpagerHomeBanner sets the adapter, rebuilds the indicators, and
 * starts at a far-in page so the user can swipe both ways. It also installs a page listener that
 * maps the page position back to a real index for the indicator and title. All state is static, so
 * only one banner is driven at a time, and each call replaces the stored pager and listener. The
 * touch flag lets the repeating runnable skip its advance while a finger is down.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.HomeBannerAdapter;
import com.daldavan.pekinghandline.model.NewsModel;

import java.util.HashMap;
import java.util.List;

public class BannerPointNetwork {

    static ViewPager mViewPager;
    static Handler mHandler;
    static boolean mIsTouch;
    static HashMap<Integer, Integer> tmpmap = new HashMap<Integer, Integer>();
    /**
     * Kept so that a later call on the same pager removes the old listener instead of stacking a
     * second one.
     */
    static ViewPager.OnPageChangeListener mPageListener;

    public static void viewpagerHomeBanner(final Context mActivity, ViewPager mViewpage, final List<NewsModel.NewsBody.BaseNews> mListInfo, final LinearLayout mBannerProitLinear, Boolean ifAuto) {
        BannerPointNetwork.mViewPager = mViewpage;
        HomeBannerAdapter mBannerProitAdapter = new HomeBannerAdapter(mActivity, mListInfo);
        mBannerProitAdapter.setData(mListInfo);
        mViewPager.setAdapter(mBannerProitAdapter);
        mBannerProitLinear.removeAllViews();
        initPoints(mBannerProitLinear,mActivity,mBannerProitAdapter.getDataRealSize());
        // Starts at real size × 100, e.g. 5 items → page 500. Since 500 % 5 = 0, the first item
        // shows, with room to swipe backward. Passing false jumps there without animating.
        mViewPager.setCurrentItem(mBannerProitAdapter.getDataRealSize() * 100, false);
        ViewParent viewgroup = mBannerProitLinear.getParent();
        if (viewgroup instanceof ViewGroup){
            ViewGroup mViewGroup = (ViewGroup) viewgroup;
            // Relies on the layout: the indicator row's parent holds news_title in its child at
            // index 1.
            View mRelativeLayout = mViewGroup.getChildAt(1);
            TextView mNewsTitlle = (TextView) mRelativeLayout.findViewById(R.id.news_title);
            mNewsTitlle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor,2));
            // Only set when the list has an entry.
            if (!mListInfo.isEmpty()) {
                mNewsTitlle.setText(mListInfo.get(0).newsTitle);
            }
        }
        if (mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int p = 0;
                if(mBannerProitAdapter.getDataRealSize() != 0){
                    // Maps the virtual page to a real item, e.g. page 503 with 5 items → 3. With
                    // zero items p stays 0.
                    p = position % mBannerProitAdapter.getDataRealSize();
                }
                selectedPoint(p, mBannerProitLinear);
                ViewParent viewgroup = mBannerProitLinear.getParent();
                if (viewgroup instanceof ViewGroup){
                    ViewGroup mViewGroup = (ViewGroup) viewgroup;
                    View mRelativeLayout = mViewGroup.getChildAt(1);
                    TextView mNewsTitlle = (TextView) mRelativeLayout.findViewById(R.id.news_title);
                    mNewsTitlle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor,2));
                    mNewsTitlle.setText(mListInfo.get(p).newsTitle);
                    ViewGroup.LayoutParams params = mViewGroup.getLayoutParams();
                    // Sums the measured heights of children 0 to 2 plus 2 × 10dp. Math.max means
                    // the container can grow to fit a longer title but never shrinks.
                    int childheight = mViewGroup.getChildAt(0).getMeasuredHeight()+mViewGroup.getChildAt(1).getMeasuredHeight()+mViewGroup.getChildAt(2).getMeasuredHeight() + 2 * Utils.dip2px(10);
                    int maxheight = Math.max(params.height,childheight);
                    params.height = maxheight;
                    mViewGroup.setLayoutParams(params);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageListener);
        // Installs the touch tracking and, when ifAuto is true, the auto-advance.
        setPointsBanner(ifAuto);
    }

    private static void setPointsBanner(boolean ifAuto) {
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouch = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mIsTouch = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
        if (ifAuto) {
            // Only the first auto call creates the Handler and schedules the loop. Later calls
            // reuse the same loop, which then drives whichever pager is stored last.
            if (mHandler == null) {
                mHandler = new Handler();
                mHandler.postDelayed(mRunnable, 4 * 1000);
            }
        }
    }

    /**
     * Advances one page every 4 s unless touched. It reposts itself each time, so the loop never
     * ends on its own.
     */
    private static Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            if(!mIsTouch){
                int item = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(item + 1);
            }
            mHandler.postDelayed(this, 4 * 1000);
        }
    };

    private static void initPoints(LinearLayout banner_point, Context mActivity, int dataRealSize) {
        for (int i = 0; i < dataRealSize; i++) {
            View view = new View(mActivity);
            if (i == 0) {
                setPointColor(view);
            } else {
                view.setBackgroundResource(R.drawable.home_banner_points_n);
            }
            // Each indicator is a 38 × 4 pixel bar with an 18 pixel left gap; the sizes are raw
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(38, 4);
            params.leftMargin = 18;
            view.setLayoutParams(params);
            banner_point.addView(view);
        }
    }

    private static void selectedPoint(int mCurrentIndex, LinearLayout banner_point) {
        for (int i = 0; i < banner_point.getChildCount(); i++) {
            View childAt = banner_point.getChildAt(i);
            if (i == mCurrentIndex) {
                setPointColor(childAt);
            } else {
                childAt.setBackgroundResource(R.drawable.home_banner_points_n);
            }
        }
    }

    /**
     * A configured skin colour such as "#FF3366" is parsed and used directly. A null value, or one
     * not starting with '#', falls back to the green highlight drawable.
     */
    private static void setPointColor(View view){
        String mColor = PrefController.getConfig().getBody().skin;
        if(mColor != null && mColor.startsWith("#")){
            view.setBackgroundColor(Color.parseColor(mColor));
        }else{
            view.setBackgroundResource(R.drawable.home_banner_points_h_green);
        }
    }

}
