/*
 * Draws an on/off switch whose thumb place mPosition, from 0 to 1, drives both the drawing and the
 * final state. On touch, ACTION_DOWN records the x, a move beyond the touch slop starts a drag
 * that sets mPosition from the finger, and ACTION_UP either commits the nearer side through change
 * or, without a drag, calls performClick to toggle. change animates mPosition from wherever it is
 * to the target over 150 ms and tells the listener only when the checked state differs. setChecked
 * jumps straight to the end place, without animating.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white thumb. A tap flips
 * it, a slide sets it to the side the thumb is let go on; either tells the change listener.
 * setChecked sets it from code without telling the listener.
 */
public class SlideSwitch extends View {

    public interface OnChangeListener {
        void onChange(SlideSwitch slideSwitch, boolean isChecked);
    }

    private static final int ON_COLOR = Color.parseColor("#4CD964"), OFF_COLOR = Color.parseColor("#DDDDDD");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private float mPosition;        // 0 = off, 1 = on (thumb place)
    private float mDownX;
    private boolean mDragging;
    private OnChangeListener mListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        mPosition = checked ? 1 : 0;
        invalidate();
    }

    private void change(boolean checked) {
        // Compared before mChecked is overwritten; releasing a drag on the side already checked
        // animates back but tells no one.
        boolean changed = checked != mChecked;
        mChecked = checked;
        // Starting from the current mPosition lets a released drag finish smoothly from where the
        // thumb was let go.
        ValueAnimator animator = ValueAnimator.ofFloat(mPosition, checked ? 1 : 0);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The listener is called as soon as the animation starts, not when it ends.
        if (changed && mListener != null) mListener.onChange(this, checked);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Reached from ACTION_UP when no drag happened, and from any other performClick call.
        change(!mChecked);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Defaults to 50 x 30 dp; resolveSize lets an exact or at-most parent size override it.
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec), resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        // Track colour flips when the thumb passes halfway.
        mPaint.setColor(mPosition > 0.5f ? ON_COLOR : OFF_COLOR);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // Thumb centre runs from r to w - r; e.g. w = 150, h = 90, mPosition 0.5 gives x = 45 + 60
        // * 0.5 = 75, radius 43.
        canvas.drawCircle(r + (w - h) * mPosition, r, r - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the events unconsumed.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                // Stops a scrolling parent from taking the gesture once a slide starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && getWidth() > getHeight()) {
                    // Puts the thumb centre under the finger: subtract h/2, divide by the travel w
                    // - h, clamp to 0..1; e.g. x = 75 in 150 x 90 gives 0.5. The width check
                    // avoids dividing by zero or a negative travel.
                    mPosition = Math.max(0, Math.min(1, (event.getX() - getHeight() / 2f) / (getWidth() - getHeight())));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Released past halfway means on.
                    change(mPosition > 0.5f);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel animates back to the current state without calling the listener.
                change(mChecked);
                return true;
        }
        return true;
    }
}
