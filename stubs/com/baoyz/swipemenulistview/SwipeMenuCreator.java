package com.baoyz.swipemenulistview;

/**
 * Replacement for SwipeMenuListView's menu creator: fills each row's menu with items.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
