package com.daldavan.pekinghandline.utils.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A ViewPager narrower than its parent, whose parent does not clip it, so the neighbouring pages
 * show at the sides. A tap on a side page turns the pager to it.
 */
public class ClipViewPager extends ViewPager {
    private float downX, downY;
    private final int touchSlop;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            int page = pageAt(ev.getX() + getScrollX());
            if (page >= 0 && page != getCurrentItem()) {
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
