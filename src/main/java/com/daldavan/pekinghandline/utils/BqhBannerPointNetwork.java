/*
 * Drives a second banner pager with a row of indicator bars and an optional 4-second auto-advance,
 * all through static state. viewpagerBqhBanner detaches the listener from the previously stored
 * pager, then installs the adapter, rebuilds the indicators and starts at a far-in page. Its page
 * listener maps each position to a real index to highlight the matching bar. The touch listener
 * sets mIsTouch so the repeating runnable skips advancing while a finger is down. release stops
 * that runnable and drops the pager reference.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BqhBannerAdapter;
import com.daldavan.pekinghandline.model.BqhNewsModel;

import java.util.List;

public class BqhBannerPointNetwork {

    static ViewPager mViewPager;
    static Handler mHandler;
    static boolean mIsTouch;
    static ViewPager.OnPageChangeListener mPageListener;

    public static void viewpagerBqhBanner(Context mActivity, ViewPager mViewpage,final List<BqhNewsModel>navsInfoList, final LinearLayout mBannerProitLinear, Boolean ifAuto) {
        // Removes the listener from the previously stored pager before replacing it, so a reused
        // pager does not receive two callbacks.
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        BqhBannerPointNetwork.mViewPager = mViewpage;
        final BqhBannerAdapter mBannerProitAdapter = new BqhBannerAdapter(mActivity, navsInfoList);
        mBannerProitAdapter.setData(navsInfoList);
        mViewPager.setAdapter(mBannerProitAdapter);
        mBannerProitLinear.removeAllViews();
        initPoints(mBannerProitLinear,mActivity,mBannerProitAdapter.getDataRealSize());
        // Starts at real size × 100 (e.g. 4 items → 400, index 0), so swiping works in both
        // directions.
        mViewPager.setCurrentItem(mBannerProitAdapter.getDataRealSize() * 100, false);
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int p = 0;
                if(mBannerProitAdapter.getDataRealSize() != 0){
                    // Page 402 with 4 items maps to indicator 2. With zero items the index stays
                    // 0.
                    p = position % mBannerProitAdapter.getDataRealSize();
                }
                selectedPoint(p, mBannerProitLinear);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mPageListener);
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
                // Returns false so the pager still handles the swipe itself.
                return false;
            }
        });
        if (ifAuto) {
            // The loop is scheduled only while no Handler exists. release resets it to null, so
            // the next auto call starts a fresh loop.
            if (mHandler == null) {
                mHandler = new Handler();
                mHandler.postDelayed(mRunnable, 4 * 1000);
            }
        }
    }
    
    
    /**
     * Stops the 4 s loop and lets go of the pager once the screen that shows it is destroyed; the
     * next viewpagerBqhBanner call starts the loop again.
     */
    public static void release() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        // The runnable dereferences mViewPager, so the callbacks are removed before this reference
        // is cleared.
        mViewPager = null;
    }

    private static Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            if(!mIsTouch){
                int item = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(item + 1);
            }
            // Keeps rescheduling regardless of touch, only the page advance is skipped; release()
            // ends it.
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
            // Bars are 38 × 6 pixels with an 18 pixel left gap, in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(38, 6);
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

    private static void setPointColor(View view){
        String mColor = PrefController.getConfig().getBody().colorVer;
        // Picks the highlight drawable by the configured colour name: "blue" or "green", with any
        // other value using the default drawable.
        if(mColor.equals("blue")){
            view.setBackgroundResource(R.drawable.home_banner_points_h_blue);
        }else if(mColor.equals("green")){
            view.setBackgroundResource(R.drawable.home_banner_points_h_green);
        }else{
            view.setBackgroundResource(R.drawable.home_banner_points_h);
        }
    }
}
