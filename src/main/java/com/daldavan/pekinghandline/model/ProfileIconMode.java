/*
 * Holds a response whose IconInfoClass body carries rType and bgColor strings, rotationPlace,
 * gridPlace and lineCount ints, two IconInfoList lists (listInfo and gridInfo) of text, link and
 * icon entries, and an actRotation list of BannerPic items. BannerPic fulfils BannerEntity from
 * its activity fields. All nested types are inner classes, so a BannerPic needs an IconInfoClass,
 * which in turn needs a ProfileIconMode, and Java serialization writes those enclosing objects
 * with it.
 */
package com.daldavan.pekinghandline.model;

import com.daldavan.pekinghandline.interfaces.BannerEntity;

import java.io.Serializable;
import java.util.List;

public class ProfileIconMode implements Serializable{

    public BaseResponseHead head;
    public IconInfoClass body;

    public class IconInfoClass implements Serializable {
        public String rType;
        public String bgColor;
        public int rotationPlace;
        public int gridPlace;
        public int lineCount;
        public List<IconInfoList> listInfo;
        public List<IconInfoList> gridInfo;
        public List<BannerPic> actRotation;

        public class IconInfoList implements Serializable {
            public String text;
            public String webLink;
            public String icon;
            public String listOrImg;
            public int openWay;
        }

        public class BannerPic implements BannerEntity, Serializable {
            public int setlike;
            public List<String> picurl;
            public String content;
            public String comment;
            public String openClass;
            public String noSub;
            public String share;
            public int visit;
            public int collect;
            public String activeId;
            public String activeTitle;
            public String activeBeginTime;
            public String activeJoin;
            public String activePic;
            public String activeCloseTime;
            public String activeOrganizer;
            public String activeEndTime;
            public String activeAddr;
            public String activeUser;
            public String detailLink;
            public String cTime;

            @Override
            public String getUrl() {
                // Uses activePic rather than the picurl list, so a banner with only picurl set
                // returns null.
                return activePic;
            }

            @Override
            public String getTitle() {
                return activeTitle;
            }
        }
    }
}
