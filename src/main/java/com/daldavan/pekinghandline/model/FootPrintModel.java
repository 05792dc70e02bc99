/*
 * Response whose body lists FootPrintNews entries: ids, titles, links and counts kept as strings,
 * and an ArrayList of picture URLs.
 */
package com.daldavan.pekinghandline.model;

import java.util.ArrayList;
import java.util.List;

public class FootPrintModel {


    private BaseResponseHead head;
    private FootPrintBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public FootPrintBody getBody() {
        return body;
    }

    public void setBody(FootPrintBody body) {
        this.body = body;
    }


    public class FootPrintBody {

        public List<FootPrintNews> news;

        public class FootPrintNews {
            public String cTime;
            public String id;
            public String nickname;
            public String headpic;
            public String link;
            public String title;
            public String collect;
            public String comment;
            public String share;
            public String content;
            /**
             * visit and the other count fields are strings here, unlike the int counts in
             * CollectModel and FreeListModel.
             */
            public String visit;
            public String setlike;
            public String subcolumn;
            public String columnId;
            public String setCol;
            /**
             * Declared as ArrayList rather than List, so whatever fills it must supply that
             * concrete type.
             */
            public ArrayList<String> picurls;

        }
    }
}
