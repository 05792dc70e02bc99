/*
 * Home list response: the shared head and a body with the list entries plus a separate rotations
 * list that reuses NewsModel's BaseNews type.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class BQH_HomeListModel {

    private BaseResponseHead head;

    private BQH_ListBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }


    public BQH_ListBody getBody() {
        return body;
    }

    public void setBody(BQH_ListBody body) {
        this.body = body;
    }

    public static class BQH_ListBody {
        public List<BQH_ListInfoBody> list;
        /**
         * Typed with NewsModel.NewsBody.BaseNews, so changes to that class change how this list is
         * read.
         */
        public List<NewsModel.NewsBody.BaseNews> rotations;

        public static class BQH_ListInfoBody {
            public String bigpic;
            public String ctime;
            public String headpic;
            public String newsid;
            public String nid;
            public String source;
            public String title;
            public String url;
            public String orgid;
            public String picurl;

            /**
             * imgs is an array, not a List like the picture lists in other models.
             */
            public String[] imgs;

        }


    }
}
