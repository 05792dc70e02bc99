/*
 * Shows header views as full rows above a GridView's items by wrapping the caller's adapter. When
 * there are headers, setAdapter hands GridView a HeaderAdapter that puts columns() cells in front
 * of the items for each header: the first cell is a HeaderFrame holding the header at the grid's
 * full width, the rest are Filler views as tall as the header. Item positions are shifted back by
 * the header cells before reaching the caller's adapter. Headers added after setAdapter trigger a
 * re-wrap, so the order of the two calls does not matter.
 */
package com.daldavan.pekinghandline.utils.widget.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views each take a whole row above the items.
 */
public class HeaderGridView extends GridView {
    /**
     * Order here is the order of the header rows.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so addHeaderView can wrap it again.
     */
    private ListAdapter innerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (innerAdapter != null) {
            // Re-wraps so the new header row is counted.
            setAdapter(innerAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        // Without headers, or with a null adapter, the adapter is used as it is.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // At least 1, so the division and modulo in getView never see zero or a negative count.
        return Math.max(getNumColumns(), 1);
    }

    /** Lays each header out over the full width of the grid, from the first column. */
    private class HeaderFrame extends FrameLayout {
        HeaderFrame(Context context, View header) {
            super(context);
            // A view can have only one parent, so the header is first taken out of any earlier
            // frame.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width, wider than one cell, lets the header spread across the whole
            // row; before the grid is measured the given width is used.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width > 0 ? width : MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Fills the rest of a header row with the header's height. */
    private static class Filler extends View {
        private final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the height the header has been measured to.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerCells() {
            // E.g. 2 headers in 4 columns take 8 cells, so item 0 sits at position 8.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item and id -1.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells cannot be clicked or selected.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header cells are disabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header frames and fillers out of recycling, so they are
            // never passed to the inner adapter as convertView.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // E.g. with 4 columns, position 5 is header 1, and 5 % 4 = 1 makes it a filler.
            View header = headers.get(position / columns());
            if (position % columns() == 0) {
                // Reuses the frame the header is already in instead of wrapping it again.
                return header.getParent() instanceof HeaderFrame ? (View) header.getParent() : new HeaderFrame(getContext(), header);
            }
            return new Filler(getContext(), header);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the inner adapter, so its notifyDataSetChanged refreshes the grid.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
