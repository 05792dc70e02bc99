/*
 * Draws four labelled steps along a line with a round thumb on the chosen one, and lets a touch
 * pick a step. stepX maps a step index to an x position that both onDraw and onTouchEvent use, so
 * drawing and hit testing always agree. onTouchEvent finds the step nearest the finger, sets it
 * through setRating and then tells the listener; setRating alone never tells it.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Text-size picker: four steps "小 中 大 特大" (0 to 3) along a line, the chosen one marked by a
 * round thumb. Touching or dragging along the line picks the nearest step and tells the listener.
 */
public class TextRatingBar extends View {

    public interface OnRatingListener {
        void onRating(int rating);
    }

    private static final String[] LABELS = {"小", "中", "大", "特大"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    /**
     * Starts on step 1.
     */
    private int mRating = 1;
    private OnRatingListener mListener;

    public TextRatingBar(Context context) {
        this(context, null);
    }

    public TextRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDp);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mListener = listener;
    }

    public void setRating(int rating) {
        // Clamps to 0..3; e.g. 7 becomes 3 and -1 becomes 0.
        mRating = Math.max(0, Math.min(LABELS.length - 1, rating));
        invalidate();
    }

    private float stepX(int i) {
        float margin = 24 * mDp;
        // Steps are spread evenly between 24 dp margins; e.g. width 400 at density 1 gives span
        // 352, so step 2 is at 24 + 704 / 3, about 258.7.
        return margin + (getWidth() - 2 * margin) * i / (LABELS.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one line of label text plus 36 dp for the line and thumb below it.
        int height = (int) (mPaint.getTextSize() + 36 * mDp) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Label baseline sits one text size below the top padding.
        float textY = getPaddingTop() + mPaint.getTextSize();
        // The line runs 20 dp under the label baseline, and ticks and thumb are centred on it.
        float lineY = textY + 20 * mDp;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mDp);
        canvas.drawLine(stepX(0), lineY, stepX(LABELS.length - 1), lineY, mPaint);
        for (int i = 0; i < LABELS.length; i++) {
            mPaint.setColor(i == mRating ? Color.parseColor("#E53935") : Color.DKGRAY);
            canvas.drawText(LABELS[i], stepX(i), textY, mPaint);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(stepX(i), lineY - 4 * mDp, stepX(i), lineY + 4 * mDp, mPaint);
        }
        mPaint.setColor(Color.parseColor("#E53935"));
        canvas.drawCircle(stepX(mRating), lineY, 8 * mDp, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < LABELS.length; i++) {
                // Strict less-than keeps the lower step when the finger is exactly between two.
                if (Math.abs(event.getX() - stepX(i)) < Math.abs(event.getX() - stepX(nearest))) nearest = i;
            }
            // Dragging within the same step does not redraw or call the listener again.
            if (nearest != mRating) {
                setRating(nearest);
                if (mListener != null) mListener.onRating(nearest);
            }
            // The parent may not intercept during down and move; on up it is allowed again.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        }
        // Consumes every event, including cancel, so the gesture stays with this view.
        return true;
    }
}
