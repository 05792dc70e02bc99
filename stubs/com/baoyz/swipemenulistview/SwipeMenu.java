package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for SwipeMenuListView's menu: the items shown behind one row.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
