/*
 * Response for banner pictures: the shared head plus a body whose pics list holds BannerPic
 * entries. BannerPic implements BannerEntity, so the list can go to code that only needs a URL and
 * a title.
 */
package com.daldavan.pekinghandline.model;

import android.text.TextUtils;

import com.daldavan.pekinghandline.interfaces.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public class FreeBannerModel {

    private BaseResponseHead head;
    private FreeBannerBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FreeBannerBody getBody() {
        return body;
    }

    public void setBody(FreeBannerBody body) {
        this.body = body;
    }

    public class FreeBannerBody {

        public List<BannerPic> pics;

        public class BannerPic implements BannerEntity{

            public String activeJoin;
            /**
             * Two spellings, picurl and picUrl, can both arrive; getUrl prefers picUrl.
             */
            public String picurl;
            public String comment;
            public String link;
            public String openClass;
            public String picUrl;
            public String share;
            public String collect;
            public String noSub;
            public String id;
            public String title;
            public String content;
            public String beginTime;
            public String closeTime;
            public String endTime;
            public String activeCloseTime;
            public String activeUser;

            public ArrayList<String> newsPic;

            @Override
            public String getUrl() {
                // Falls back to picurl when picUrl is null or empty and stores it into picUrl, so
                // later calls keep that value even if picurl changes. Example: picUrl empty and
                // picurl "a.jpg" makes getUrl return "a.jpg".
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = picurl;
                }
                return picUrl;
            }

            @Override public String getTitle() {
                return title;
            }
        }
    }
}
