package com.daldavan.pekinghandline.model;

/**
 * 分割日期model
 */

public class TimeLongModel {
    /**
     * All fields are kept as strings exactly as received; no parsing happens here.
     */
    public String date;   //日期
    public String times;  //时间段
    public String btime;  //时间字段 例：8：00
    public String etime;  //时间字段 例：9：00
}
