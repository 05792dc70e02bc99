/*
 * Lets the user reorder channels by long-press and drag. dispatchTouchEvent records where each
 * gesture starts, because the long-press callback gets no coordinates; onItemLongClick then
 * snapshots the pressed cell into a bitmap and asks the DragAdapter to hide that position. While
 * dragPosition is set, onTouchEvent moves the snapshot with the finger and calls exchange each
 * time it enters another movable cell, and dispatchDraw paints the snapshot over the children. Up
 * or cancel clears the drag state and unhides the cell.
 */
package com.daldavan.pekinghandline.utils.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldavan.pekinghandline.utils.widget.gridview.adapter.DragAdapter;

/**
 * The user's channels. A long press on a channel past the fixed ones lifts it; it follows the
 * finger and each cell it passes over makes the channels shift, so the order on release is the
 * new order. Shows all its rows, for use inside a scrolling page.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {
    /** Position of the lifted channel, -1 while nothing is dragged. */
    private int dragPosition = -1;
    /**
     * Snapshot of the lifted cell; null when nothing is dragged or the cell had no size.
     */
    private Bitmap dragBitmap;
    /**
     * Offsets are the finger's place inside the cell, so the snapshot keeps that point under the
     * finger instead of jumping.
     */
    private int downX, downY, dragX, dragY, offsetX, offsetY;

    public DragGrid(Context context) {
        super(context);
        setOnItemLongClickListener(this);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes GridView measure every row; shifting by 2 keeps the value
        // inside the size bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Fixed channels cannot be lifted; returning false leaves the press to normal handling.
        if (position < DragAdapter.FIXED_COUNT || !(getAdapter() instanceof DragAdapter)) {
            return false;
        }
        // Bitmap.createBitmap throws on a zero size, so a cell without size is dragged without an
        // image.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragBitmap));
        }
        // E.g. down at (130, 210) on a cell whose top-left is (100, 180) gives offset (30, 30).
        offsetX = downX - view.getLeft();
        offsetY = downY - view.getTop();
        dragX = downX;
        dragY = downY;
        dragPosition = position;
        ((DragAdapter) getAdapter()).setHidePosition(position);
        // Keeps a scrolling parent from taking the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, since the long press fires later without its own coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Plain GridView behaviour while nothing is lifted.
        if (dragPosition == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = (int) ev.getX();
                dragY = (int) ev.getY();
                int to = pointToPosition(dragX, dragY);
                // Only movable, valid cells swap; after exchange dragPosition follows the moved
                // channel, so the next swap starts from its new place.
                if (to != INVALID_POSITION && to >= DragAdapter.FIXED_COUNT && to != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, to);
                    dragPosition = to;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset before the adapter unhides the cell, so any further move is handled by
                // GridView again.
                dragPosition = -1;
                dragBitmap = null;
                ((DragAdapter) getAdapter()).setHidePosition(-1);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot floats above every cell.
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, null);
        }
    }
}
