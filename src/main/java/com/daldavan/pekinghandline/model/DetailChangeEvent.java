/*
 * Event fields: a channel code, a position, a visit count and a long progress value.
 */
package com.daldavan.pekinghandline.model;

/**
 * 详情的刷新事件
 */
public class DetailChangeEvent {

    public String channelCode;
    public int position;
    public int visitCount;
    public long progress;
}
