/*
 * Binds a list of image URLs to a ViewPager banner, adds one indicator view per real item, and
 * keeps the highlighted indicator in step with the selected page. picViewpagerNetWork sets the
 * pager, adapter and caller's map, then setPointsBanner adds a touch listener and, with auto-play
 * on, a handler that advances one page every 4000 ms while no finger is down. The shared map links
 * each ViewPager to its handler, so rebinding a pager clears whatever that pager's stored handler
 * had queued.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.PicNewsViewpagerAdapter;
import com.daldavan.pekinghandline.model.NewsModel;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PicNewsViewpager {
    private PicNewsViewpagerAdapter mBannerProitAdapter;
    private Map<ViewPager, Handler> mMap;
    private Handler mHandler;
    private ViewPager mViewPager;

    /**
     * Written by the touch listener and read by mRunnable, so a held finger pauses advancing
     * without stopping the timer.
     */
    boolean mIsTouch = false;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsTouch) {
                int i = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(i + 1);
            }
            // Reposts itself whether or not it advanced, so the loop runs until this handler's
            // callbacks are removed.
            mHandler.postDelayed(this, 4000);
        }
    };

    /**
     * 绑定图片轮播数据和指示点，可选自动播放
     */
    public void picViewpagerNetWork(Context mContext, ViewPager vpBanner, List<String> urlList, NewsModel.NewsBody.BaseNews infosBean, LinearLayout mBannerProitLinear,Boolean AutoPlay, Map<ViewPager, Handler> vpBannerMap) {
        mMap = vpBannerMap;
        mViewPager = vpBanner;
        mBannerProitAdapter = new PicNewsViewpagerAdapter(mContext,urlList,infosBean);
        mBannerProitAdapter.setData(urlList);
        mViewPager.setAdapter(mBannerProitAdapter);
        mBannerProitLinear.removeAllViews();
        initPoints(mBannerProitLinear, mContext, mBannerProitAdapter.getDataRealSize());
        mViewPager.setCurrentItem(0, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages can outnumber real items, so the position is reduced modulo the real size:
                // with 3 images, page 7 selects indicator 1; an empty list keeps index 0 and
                // avoids dividing by zero.
                int index = 0;
                if (mBannerProitAdapter.getDataRealSize() != 0) {
                    index = i % mBannerProitAdapter.getDataRealSize();
                }
                selectedPoint(index, mBannerProitLinear);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setPointsBanner(AutoPlay);// 轮播的处理
    }

    private void setPointsBanner(boolean AutoPlay) {
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsTouch = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles
                // swipes.
                return false;
            }
        });
        if (AutoPlay) {
            // Clears anything queued on the handler stored for this pager, which may belong to
            // another instance bound to the same pager.
            if (mMap.get(mViewPager) != null) {
                Objects.requireNonNull(mMap.get(mViewPager)).removeCallbacksAndMessages(null);
            }
            // Only the first call on this instance creates a handler; later calls reuse the
            // existing one and restart its timer.
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Removing first keeps this handler from holding two pending copies of mRunnable after
            // a rebind.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 4000);
            mMap.put(mViewPager, mHandler);
        }
    }

    private void initPoints(LinearLayout mBannerProitLinear, Context mContext, int dataRealSize) {
        for (int i = 0; i < dataRealSize; i++) {
            View imageView = new View(mContext);
            if (i == 0) {
                setPointColor(imageView);
            } else {
                imageView.setBackgroundResource(R.drawable.home_banner_points_n);
            }
            // Each indicator is 19 by 4 pixels with an 18 pixel left gap; this constructor takes
            // pixels, not dp.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(19, 4);
            linearParams.leftMargin = 18;
            imageView.setLayoutParams(linearParams);
            mBannerProitLinear.addView(imageView);
        }
    }

    private void selectedPoint(int i, LinearLayout mBannerProitLinear) {
        // Child order matches the order initPoints added them, so child j is the indicator for
        // real item j.
        for (int j = 0; j < mBannerProitLinear.getChildCount(); j++) {
            View childAt = mBannerProitLinear.getChildAt(j);
            if (j == i) {
                setPointColor(childAt);
            } else {
                childAt.setBackgroundResource(R.drawable.home_banner_points_n);
            }
        }
    }

    private void setPointColor(View childAt) {
        String color = PrefController.getConfig().getBody().skin;

        // Only skin values starting with "#" go to Color.parseColor; null or any other value falls
        // back to the green drawable.
        if (color != null && color.startsWith("#")) {
            childAt.setBackgroundColor(Color.parseColor(color));
        } else {
            childAt.setBackgroundResource(R.drawable.home_banner_points_h_green);
        }
    }
}
