package com.daldavan.pekinghandline.model;

import java.util.ArrayList;

/**
 * Plain Gson target for one news item; missing ints stay 0 and missing strings stay null.
 */
public class BqhNewsModel  {
    public String  newsId;
    public String  newsCTime;
    public String  newsTitle;
    public int     x;              //=> 图片的宽；
    public int     y;              //=>图片的高
    public int     comment;        //非必传=> 评论数量
    public int     visit;          //非必传=> 点赞数量
    public String  content;        //非必传=> 资讯内容；如果为webview，上传的网址；如果为文本，上传文本内容；如果是视频，上传视频网址，单位在icon字段
    public String  leaflet;        //非必传=> 音频网址
    public String  bigPic;         //非必传=>头条封面大图（如果是webview时带上）带上域名（大图和小图不能同时传，只需一张即可，返回小图；如果是大图上传大图）
    public String  detailLink;     //非必传=>分享链接地址，如果没有传文章id
    public String  repUrl;         //非必传=> 微信的网址；
    public String  bgImg;          //（与关注属性互斥，图片和关注只传一个）=> 背景图（整张），未传则不显示
    public String  share;          //（图片、文字、视频，通用），未传则不可以分享
    public String  videoLink;      //视频分享的链接
    /**
     * Only one of bgImg or the follow info is sent, so a 0 here can mean "not sent" rather than
     * zero followers.
     */
    public int     gzTimes;        //（互斥）
    public int     setlike;        //关注数量
    public String  orgId;          //机构ID
    public String  orgName;        //机构名称
    public String  publisher;      //发布者
    public String  tx;             //头像
    public String  mood;
    public String  focusMsg;       //（与关注属性互斥，发布者和关注只传一个）关注信息
    /**
     * Passed as a string to choose which screen opens when the item is tapped.
     */
    public int     openClass;      //如果是头条中，新闻跳转那个界面的标识；
    public String collect;              //判断此用户是否收藏这条新闻
    public int isVideo;

    public int wTimes;

    public ArrayList<String> newsPic;
}
