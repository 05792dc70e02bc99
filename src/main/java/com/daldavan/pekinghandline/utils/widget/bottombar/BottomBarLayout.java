package com.daldavan.pekinghandline.utils.widget.bottombar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home tab bar: a row of BottomBarItem children, one selected at a time. A tap tells the
 * listener first, while getCurrentItem() still gives the tab shown before, so a tap on the shown
 * tab can be told apart (the home screen refreshes it); then the tab and the pager switch.
 */
public class BottomBarLayout extends LinearLayout {
    private ViewPager viewPager;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int position);
    }

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarItem) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = indexOfChild(v);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected((BottomBarItem) v, position);
                    }
                    setCurrentItem(position);
                }
            });
            ((BottomBarItem) child).setStatus(indexOfChild(child) == currentItem);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public BottomBarItem getBottomItem(int position) {
        return (BottomBarItem) getChildAt(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the tab at position and turns the pager to it; the listener is not told. */
    public void setCurrentItem(int position) {
        select(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void showNotify(int position) {
        getBottomItem(position).showNotify(true);
    }

    public void hideNotify(int position) {
        getBottomItem(position).showNotify(false);
    }

    private void select(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarItem) {
                ((BottomBarItem) getChildAt(i)).setStatus(i == position);
            }
        }
    }
}
