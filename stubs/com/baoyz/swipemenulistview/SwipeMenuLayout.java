package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the SwipeMenuListView replacement: one row, the adapter's view with its menu laid out
 * just past its right edge. Swiping slides both left by the offset (0 closed, menu width open).
 */
class SwipeMenuLayout extends ViewGroup {
    final View content;
    final SwipeMenu menu;
    private final LinearLayout menuView;
    private int menuWidth;
    private int offset;
    int position;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.content = content;
        this.menu = menu;
        menuView = new LinearLayout(context);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setBackground(item.background);
            button.setText(item.title);
            button.setGravity(Gravity.CENTER);
            if (item.titleSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            button.setTextColor(item.titleColor);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.width;
        }
        addView(content);
        addView(menuView);
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getOffset() {
        return offset;
    }

    /**
     * Unlike the library's row, which slides its menu open and shut with a scroller animation, the
     * offset here is clamped to 0..menu width and applied at once; for example, 250 on a 200-pixel
     * menu gives 200 at once.
     */
    void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(menuWidth, offset));
        content.setTranslationX(-this.offset);
        menuView.setTranslationX(-this.offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        int height = content.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, width, b - t);
        menuView.layout(width, 0, width + menuWidth, b - t);
    }
}
