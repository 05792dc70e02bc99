/*
 * Holds a news response: a BaseResponseHead and a NewsBody behind accessors, plus a public data
 * list of VideoModel. NewsBody groups several BaseNews lists with a Place record and numeric
 * settings. BaseNews fulfils BannerEntity with its first newsPic entry and its newsTitle.
 * NewsBody, Bqs and Subject are static nested classes that can be created alone, while Place and
 * BaseNews are inner classes that need an enclosing NewsBody.
 */
package com.daldavan.pekinghandline.model;

import com.daldavan.pekinghandline.interfaces.BannerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsModel implements Serializable {

    private BaseResponseHead head;
    private NewsBody body;

    public List<VideoModel> data;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public NewsBody getBody() {
        return body;
    }

    public void setBody(NewsBody body) {
        this.body = body;
    }

    /**
     * Static, so LiveVideo and other types can hold a NewsBody without any NewsModel instance;
     * each list stays null until assigned.
     */
    public static class NewsBody implements Serializable {
        public String readTime;
        public Place place;
        public int adMood;
        public List<BaseNews> featureds;                //头条
        public List<BaseNews> rotations;                //轮播图
        public List<BaseNews> videoLists;
        public List<BaseNews> liveLists;
        public List<BaseNews> news;                      //频道新闻
        public List<BaseNews> newlists;                    //最新新闻
        public int awardCount;
        public int uIntegral;
        public int total;
        public int insertAdSwitch;
        public int pauseSecond;
        public String topId;
        public String adShow;
        public List<Integer> adLocation;

        /**
         * Inner class: each Place keeps a hidden reference to its NewsBody, which Java
         * serialization writes out along with it.
         */
        public class Place implements Serializable {
            public Integer featured;
            public Integer rotation;
            public Integer video;
            public Integer live;
            public List<Integer> ad;
            public Integer newList;
        }

        /**
         * Carries the union of fields for several item shapes; pairs such as newsId/newsid,
         * picurl/picUrl and bigPic/bigpic are distinct fields because Java names are
         * case-sensitive, so a value set under one name is not seen through the other.
         */
        public class BaseNews implements Serializable, BannerEntity {
            public String mood;
            public String title;
            public String newsTitle;
            public String newsId;
            public String newsid;
            public String orgid;
            public String area;
            public String comment;
            public String nid;
            public String collect;
            public String ctime;
            public String newsCTime;
            public String visit;
            public String picurl;
            public String bigPic;
            public String readTime;
            public String setlike;
            public String share;
            public String url;
            public String detailLink;
            public String content;
            public ArrayList<String> imgs;
            public String isVideo;
            public String desc;
            public String headpic;
            public String finalContent;
            public String finalTitle;
            public String adType;
            public String activePic;//图片链接
            public String activeCloseTime;//页面关闭时间
            public String bannerPosion;
            public String noSub;
            public String leaflet;//自定义字段
            public String openClass;//目标页面
            public String source;//自定义字段(来源)
            public String packageName;//app包名
            public String icon;
            public String publisher;
            public String picUrl;
            public ArrayList<String> newsPic;
            public RepUrl repUrl;
            public String bigpic;
            public String html5PlayUrl;
            public String videoLink;
            /**
             * Video width and height; width not less than height plays landscape.
             */
            public int x;
            /**
             * Compared against x: x=1280, y=720 plays landscape, x=720, y=720 also does, and
             * x=720, y=1280 does not.
             */
            public int y;
            public String focusMsg;//重点提示
            public String subscript;//"0" hides the subject corner label
            public int picSlide;//1: the picture pager slides by itself
            public List<String> picList;

            @Override
            public String getUrl() {
                // Precondition: newsPic must be non-null and non-empty, since get(0) throws
                // otherwise; picurl, picUrl and imgs are not consulted.
                return newsPic.get(0);
            }

            @Override
            public String getTitle() {
                // Returns newsTitle, not title, so an item with only title set yields null here.
                return newsTitle;
            }
        }

        /**
         * A recommended writer account.
         */
        public static class Bqs implements Serializable {
            public String id;
            public String name;
            public String tx;       //头像
        }

        /**
         * A special-subject link.
         */
        public static class Subject implements Serializable {
            public String title;
            public String links;
        }
    }
}
