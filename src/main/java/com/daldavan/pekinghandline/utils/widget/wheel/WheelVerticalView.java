/*
 * Draws a vertical wheel around the adapter's current item and turns vertical drags into item
 * changes. Item height is 2.2 times the adapter's text size, or 18 scaled pixels when there is no
 * adapter, and both layout and drawing use it. During a move, dragOffset collects the finger's
 * travel and gives whole item heights over to setCurrentItem. On release, the remaining offset
 * plus a share of the fling speed is rounded to a number of items, and dragOffset goes back to
 * zero.
 */
package com.daldavan.pekinghandline.utils.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A vertical wheel showing VISIBLE_ITEMS rows with the current item in the middle between two
 * lines. Dragging moves the items with the finger; on release the nearest item (further on for a
 * fling) becomes the current one.
 */
public class WheelVerticalView extends AbstractWheel {
    /**
     * The measured height is this many item heights plus the padding.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private VelocityTracker velocityTracker;
    private float lastY;
    /** Pixels the items are dragged off the current item's place. */
    private float dragOffset;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    private float textSize() {
        // Without an adapter the wheel still measures and draws its lines, using the same 18
        // scaled pixels that ArrayWheelAdapter uses.
        return viewAdapter != null ? viewAdapter.getTextSize() : 18 * getResources().getDisplayMetrics().scaledDensity;
    }

    private int itemHeight() {
        // The cast truncates. With a scaledDensity of 2, text is 36 px and an item is 79 px (79.2
        // truncated).
        return (int) (textSize() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 79 px items the wanted height is 395 px plus padding, unless the height spec limits
        // it.
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines frame the middle row at centerY ± half an item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (viewAdapter == null) {
            return;
        }
        textPaint.setTextSize(textSize());
        // The ascent is negative and the descent positive, so this offset puts the text's vertical
        // middle on y.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        // half is 3, so rows from −3 to +3 around the current item are drawn. That is one more on
        // each side than fits, so a row being dragged in appears at the edge.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= viewAdapter.getItemsCount()) {
                continue;
            }
            // A positive dragOffset, from a downward drag, moves every row down.
            float y = centerY + (i - currentItem) * itemHeight + dragOffset;
            textPaint.setColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(viewAdapter.getItemText(i).toString(), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false takes no gesture when there are no items.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            // The tracker is obtained on the first event of a gesture and recycled on up or
            // cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past become the current one as the finger goes.
                int steps = (int) (dragOffset / itemHeight());
                // The cast truncates toward zero. With 79 px items and an offset of 170, steps is
                // 2, the target is current − 2 and the offset becomes 12. If the clamp stops the
                // target at item 0 from item 1, only 79 px is removed and 91 px stays drawn past
                // the first item.
                if (steps != 0) {
                    int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - steps));
                    dragOffset -= (currentItem - target) * itemHeight();
                    setCurrentItem(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float fling = velocityTracker.getYVelocity() * 0.15f + dragOffset;
                // For example, 800 px/s × 0.15 = 120, plus an offset of 30 gives 150. 150 / 79 ≈
                // 1.9 rounds to 2, so the item two before the current one is chosen, clamped by
                // setCurrentItem.
                setCurrentItem(currentItem - Math.round(fling / itemHeight()));
                // The offset is cleared after choosing so that the chosen item sits centered.
                dragOffset = 0;
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
