/*
 * Moves itself only through translation: mDragX and mDragY hold the drag offset, mBob the bobbing
 * offset, and place() adds them into translationX and translationY. Each touch goes through
 * track(), which records the down point and, once the finger passes the touch slop, starts a drag,
 * takes the gesture from children and ancestors, and moves the view clamped inside the parent. On
 * release a drag ends in settle(), which animates mDragX to the nearer side edge; a release
 * without a drag becomes performClick(). The bob animator runs separately and is cancelled on
 * detach.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floating button holding the views of its layout. A finger drags it anywhere inside its parent;
 * let go, it settles at the nearer side edge. A tap (no drag) is a click (performClick), which runs the float click listener;
 * clickable children keep their own taps. startMoving makes it bob up and down until stopMoving.
 */
public class FloatDragView extends FrameLayout {

    /**
     * System touch slop in px; a finger that stays within this distance of the down point still
     * makes a tap.
     */
    private final int mTouchSlop;
    /**
     * Raw screen coordinates of the down event and the drag offset at that moment; every move is
     * measured against these.
     */
    private float mDownRawX, mDownRawY, mStartX, mStartY;
    private float mDragX, mDragY, mBob;
    private boolean mDragging;
    private ValueAnimator mBobAnimator;

    public FloatDragView(Context context) {
        this(context, null);
    }

    public FloatDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFloatClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void startMoving() {
        // A call while already bobbing does nothing, so repeated calls do not stack animators.
        if (mBobAnimator != null && mBobAnimator.isRunning()) return;
        // Bobs 6dp either way; at density 3 that is -18 to 18 px, swinging back and forth every
        // 800 ms.
        float range = 6 * getResources().getDisplayMetrics().density;
        mBobAnimator = ValueAnimator.ofFloat(-range, range);
        mBobAnimator.setDuration(800);
        mBobAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mBobAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mBobAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBob = (Float) animation.getAnimatedValue();
                place();
            }
        });
        mBobAnimator.start();
    }

    public void stopMoving() {
        if (mBobAnimator != null) mBobAnimator.cancel();
        // Resetting mBob and calling place() puts the view back at its drag position instead of
        // leaving it mid-bob.
        mBob = 0;
        place();
    }

    private void place() {
        setTranslationX(mDragX);
        setTranslationY(mDragY + mBob);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBobAnimator != null) mBobAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once mDragging is set, returning true takes the rest of the gesture from a clickable
        // child; until then the child still gets its tap.
        track(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mDragging) {
                settle();
            } else {
                performClick();
            }
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mDragging) settle();
            mDragging = false;
        }
        // Always true, so the move and up events of a gesture that started here keep arriving.
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves during the drag, which
                // would shift any view-relative position.
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mStartX = mDragX;
                mStartY = mDragY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownRawX, dy = ev.getRawY() - mDownRawY;
                // With a slop of 24 px, a move of dx 15, dy 20 has length 25 and starts the drag;
                // from then on the parent may no longer intercept.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // Keeps the frame inside the parent: the translation runs from -getLeft()
                    // (left edge at 0) to parent width minus getRight() (right edge at the
                    // parent's right).
                    mDragX = Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), mStartX + dx));
                    mDragY = Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), mStartY + dy));
                    place();
                }
                break;
        }
    }

    /** Slides to the nearer of the parent's left and right edges. */
    private void settle() {
        View parent = (View) getParent();
        // The centre in parent coordinates includes the translation. For example, left 40, width
        // 100 and mDragX 300 give 390; in a 720 px parent that is past 360, so the target is 720 -
        // 140 = 580.
        float centre = getLeft() + mDragX + getWidth() / 2f;
        float target = centre < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
        ValueAnimator animator = ValueAnimator.ofFloat(mDragX, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDragX = (Float) animation.getAnimatedValue();
                place();
            }
        });
        animator.start();
    }
}
