/*
 * Holds a response made of a BaseResponseHead and a HomeBody, whose newsPic list carries HomeNew
 * items with string-typed counters, links, content and pictures; the accessors only read and write
 * the two fields.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class HomeModel {

    private BaseResponseHead head;
    private HomeBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public HomeBody getBody() {
        return body;
    }

    public void setBody(HomeBody body) {
        this.body = body;
    }

    public class HomeBody {
        public List<HomeNew> newsPic;

        public class HomeNew {
            public String newsId;
            public String newsTitle;
            public String newsCTime;
            public String bigPic;
            public String detailLink;
            public String comment;
            public String collect;
            public String share;
            public String setlike;
            public String leaflet;
            public String visit;
            public String content;
            /**
             * Shares the name newsPic with the outer list but holds plain strings; HomeNew is an
             * inner class, so each instance needs an enclosing HomeBody.
             */
            public List<String> newsPic;
        }
    }
}
