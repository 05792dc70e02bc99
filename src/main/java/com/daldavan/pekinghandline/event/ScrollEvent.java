/*
 * Event that carries a target tab index and a smooth-scroll flag; the no-arg constructor leaves
 * these as 0 and false.
 */
package com.daldavan.pekinghandline.event;

/**
 * Description: 平滑滚动
 */
public class ScrollEvent {

    // 滑动到第几个位置
    public int tabPosition;
    // 是否平滑滚动
    public boolean smoothScroll;

    public ScrollEvent() {
    }

    public ScrollEvent(int tab, boolean smoothScroll) {
        this.tabPosition = tab;
        this.smoothScroll = smoothScroll;
    }
}
