package com.daldavan.pekinghandline.utils.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager narrower than its parent, whose parent does not clip it, so the neighbouring pages
 * show at the sides. A tap on a side page turns the pager to it. In loop mode it turns to the
 * next page every LOOP_INTERVAL ms while not touched.
 */
public class ClipViewPager extends ViewPager {
    private static final long LOOP_INTERVAL = 4000;

    private float downX, downY;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) {
                setCurrentItem(getCurrentItem() + 1);
            }
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Starts (true) or stops (false) turning the pages by themselves. */
    public void setLoop(boolean loop) {
        this.loop = loop;
        handler.removeCallbacks(nextPage);
        if (loop) {
            handler.postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(nextPage);
        if (loop) {
            handler.postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            handler.removeCallbacks(nextPage);
        } else if (loop && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, LOOP_INTERVAL);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            int page = pageAt(ev.getX() + getScrollX());
            if (page >= 0 && page != getCurrentItem()) {
                // The gesture ends as cancelled, so the side page's view takes no click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                setCurrentItem(page);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The page whose view covers x (in scrolled content coordinates), or -1. */
    private int pageAt(float x) {
        int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && clientWidth > 0) {
                return Math.round((child.getLeft() - getPaddingLeft()) / (float) (clientWidth + getPageMargin()));
            }
        }
        return -1;
    }
}
