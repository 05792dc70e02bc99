/*
 * Turns a ViewPager into a looping news banner with a row of indicator dots and optional
 * auto-advance. viewpagerNetWork sets the adapter, builds the dots, jumps to a starting page, adds
 * page, touch and attach listeners, then starts a 4000 ms Handler loop. The handler, pager and
 * touch flag are static and shared by every call, so the loop drives whichever pager was set up or
 * attached last.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.ShufflingAdapter;
import com.daldavan.pekinghandline.model.NewsModel;

import java.util.List;

public class NewMyViewpagerBanner {
    /**
     * Static state: a second banner replaces the first one's pager, and mIsTouch is set by the
     * touch listener and read by the runnable.
     */
    static Handler mHandler;
    static ViewPager mViewPager;
    static boolean mIsTouch;

    //轮播无限work
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsTouch) {
                int currentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(currentItem + 1);
            }
            // Reposts itself even while touched, so a held finger only skips ticks and does not
            // end the loop.
            mHandler.postDelayed(this, 4000);
        }
    };

    //viewpager+小灰点轮播
    public static void viewpagerNetWork(Context context, ViewPager mGallery, List<NewsModel.NewsBody.BaseNews> bannerProit, LinearLayout mPointLinear, Boolean isAutoPlay) {
        mViewPager = mGallery;
        ShufflingAdapter mBannerProitAdapter = new ShufflingAdapter(context, bannerProit);
        mBannerProitAdapter.setData(bannerProit);
        mGallery.setAdapter(mBannerProitAdapter);
        mPointLinear.removeAllViews();
        initPoints(mPointLinear, context, mBannerProitAdapter.getDataRealSize());
        // Starts at 100 times the real size, so the position modulo the size is 0 and matches the
        // first dot lit by initPoints; with 5 items it starts at 500.
        mGallery.setCurrentItem(100
                * mBannerProitAdapter.getDataRealSize(), false);
        mGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo turns an adapter position into a dot index: with 3 items, position
                // 301 lights dot 1. An empty list uses 0 instead of dividing by zero.
                selectedPoint(
                        mBannerProitAdapter.getDataRealSize() != 0 ? position
                                % mBannerProitAdapter.getDataRealSize()
                                : 0, mPointLinear
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pauses auto-advance while a finger is down; CANCEL also clears the flag,
                        // so an interrupted gesture does not leave the banner frozen.
                        mIsTouch = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mIsTouch = false;
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        mGallery.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On reattach the loop restarts only if auto-play was requested and the handler
                // exists; the pending tick is removed first so two loops never run.
                if (isAutoPlay && mHandler != null) {
                    mViewPager = (ViewPager) v;
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 4000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Only the pager the loop currently drives stops it, so detaching an older banner
                // leaves the newer banner's loop running.
                if (mViewPager == v) {
                    mViewPager = null;
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                    }
                }
            }
        });
        if (isAutoPlay) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The handler is created only once; any pending tick is removed before posting, so
            // later calls restart the loop instead of stacking another one and the interval
            // stays 4000 ms.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 4000);
        }
    }

    //初始化轮播小灰点
    private static void initPoints(LinearLayout pointLinear, Context context, int dataRealSize) {
        // One dot per real item with the first highlighted; sizes are raw pixels, 38 by 6 with an
        // 18 left margin. Zero items add no dots.
        for (int i = 0; i < dataRealSize; i++) {
            View pointview = new View(context);
            if (i == 0) {
                pointview.setBackgroundResource(R.drawable.home_banner_points_h);
            } else {
                pointview.setBackgroundResource(R.drawable.home_banner_points_n);
            }
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(38, 6);
            pointParams.leftMargin = 18;
            pointview.setLayoutParams(pointParams);
            pointLinear.addView(pointview);
        }
    }

    private static void selectedPoint(int index, LinearLayout mPointLinear) {
        for (int i = 0; i < mPointLinear.getChildCount(); i++) {
            View point = mPointLinear.getChildAt(i);
            // An index at or past the child count lights no dot.
            if (i == index) {
                point.setBackgroundResource(R.drawable.home_banner_points_h);
            } else {
                point.setBackgroundResource(R.drawable.home_banner_points_n);
            }
        }
    }
}
