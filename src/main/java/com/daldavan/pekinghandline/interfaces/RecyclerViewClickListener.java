package com.daldavan.pekinghandline.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells taps from long presses by timing the gap between down and up, and never takes the gesture
 * away from the RecyclerView.
 */
public class RecyclerViewClickListener extends RecyclerView.SimpleOnItemTouchListener {
    private OnRVItemClickListener mListener;
    private OnRVItemLongClickListener mLongClickListener;
    private int touchSlop;
    private int mLastDownX;
    private int mLastDownY;
    private long mDownTime;
    private boolean isSingleTapUp = false;
    private boolean isLongPressUp = false;
    private boolean isMove = false;

    public OnRVItemLongClickListener getmLongClickListener() {
        return mLongClickListener;
    }

    public void setmLongClickListener(OnRVItemLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }

    public RecyclerViewClickListener(Context context, OnRVItemClickListener mListener) {
        // Movement within this many pixels of the down point still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mListener = mListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = x;
                mLastDownY = y;
                mDownTime = System.currentTimeMillis();
                // Clears the gesture flags at the start of each gesture so an earlier gesture
                // cannot cancel or fire this one.
                isMove = false;
                isSingleTapUp = false;
                isLongPressUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mLastDownX) > touchSlop || Math.abs(y - mLastDownY) > touchSlop) {
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // Releases held for more than 1000 ms count as long presses; shorter ones
                    // count as taps.
                    if (System.currentTimeMillis() - mDownTime > 1000) {
                        isLongPressUp = true;
                    } else {
                        isSingleTapUp = true;
                    }
                }
                break;
            default:
                break;
        }

        View childView = rv.findChildViewUnder(event.getX(), event.getY());
        // The flags stay set when the release lands outside any child, until the next touch-down
        // clears them.
        if (childView == null) {
            return false;
        }

        int position = rv.getChildLayoutPosition(childView);
        if (isLongPressUp && mLongClickListener != null) {
            // A handled long press clears the tap flag so the same release does not also fire a
            // click.
            if (mLongClickListener.onItemLongClick(rv, childView, position)) {
                isSingleTapUp = false;
            }
        }
        if (isSingleTapUp && mListener != null) {
            mListener.onItemClick(rv, childView, position);
        }

        // Flags are also reset after an item has been hit, so every gesture reports at most once.
        // The method always returns false, so scrolling and child clicks keep working.
        if (isLongPressUp || isSingleTapUp) {
            isLongPressUp = false;
            isSingleTapUp = false;
            return false;
        }
        return false;
    }
}
