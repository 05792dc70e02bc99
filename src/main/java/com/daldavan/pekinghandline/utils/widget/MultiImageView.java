/*
 * setList rebuilds the whole grid on each call. It clears the children, picks a column count from
 * the list size, and adds horizontal rows of weighted Cells with a 4dp gap between rows and
 * between cells, loading each URL through Glide. Cells take their height from their width, so each
 * row is as high as its cells. Clicks go through the single listener field, read at click time, so
 * it can be set before or after setList.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of pictures from a list of URLs: one picture fills the width (2:3 high), two or four go in
 * two columns, others in three; every cell is square and reports its position when clicked.
 */
public class MultiImageView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setList(List<String> urls) {
        removeAllViews();
        if (urls == null || urls.isEmpty()) return;
        // One item gives 1 column, two or four give 2 (a 2x2 block for four), and any other count
        // gives 3, so 5 items make rows of 3 and 2.
        int columns = urls.size() == 1 ? 1 : urls.size() == 2 || urls.size() == 4 ? 2 : 3;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < urls.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // No margin above the first row, and the gap above each later one.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            // Copied into a final local so each cell's listener reports its own index.
            final int position = i;
            Cell cell = new Cell(getContext(), columns == 1 ? 2f / 3 : 1f);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onItemClick(v, position);
                }
            });
            // Zero width with weight 1 shares the row width equally among its cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i % columns == 0 ? 0 : gap;
            row.addView(cell, params);
            Glide.with(getContext()).load(urls.get(i)).centerCrop().into(cell);
        }
        // The last row keeps its cells the width of the others.
        for (int i = urls.size() % columns == 0 ? columns : urls.size() % columns; i < columns; i++) {
            // Invisible filler with weight 1 stands in for a missing cell. For 5 items in 3
            // columns the loop starts at 2 and adds one filler; a full last row adds none.
            LayoutParams params = new LayoutParams(0, 0, 1);
            params.leftMargin = gap;
            row.addView(new View(getContext()), params);
        }
    }

    /** A cell as high as its width times ratio. */
    private static class Cell extends ImageView {
        /**
         * Height over width; 2/3 for a lone picture and 1 for square cells.
         */
        private final float mRatio;

        Cell(Context context, float ratio) {
            super(context);
            mRatio = ratio;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Ignores the height spec entirely: a width of 300 with ratio 2/3 gives a height of
            // 200.
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
