/*
 * Gson item for one organisation row. BqhAllWriterActivity pages on ctime and shows name.
 * WriterInfoActivity fills its header from bgImg, tx, name, wTimes, gzTimes, introduce and isLike.
 */
package com.daldavan.pekinghandline.model;

/**
 * 列表item实体类
 */

public class BqhOrgModel {
    public String id;
    public String name;
    public String jg_name;
    public String yyzz;
    public String ctime;
    public String bgImg;
    public String tx;
    public int gzTimes;
    public int wTimes;
    public String introduce;
    public String info;
    public String email;
    public int isLike=0;   //是否已关注
    public int status;
    public int type;
}
