/*
 * Response for market listings: the shared head plus a body whose masketLists holds entries with
 * text, price, place and poster fields, all strings apart from the picture list.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class ComMarketModel implements Serializable {
    private BaseResponseHead head;
    private ComMarket body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public ComMarket getBody() {
        return body;
    }

    public void setBody(ComMarket body) {
        this.body = body;
    }

    public class ComMarket implements Serializable {

        public List<ComMarketList> masketLists;

        public class ComMarketList implements Serializable {
            public String mode;
            public String area;
            public String title;
            public String content;
            public String id;
            public String price;
            public String landmark;
            public String cTime;
            public String oPrice;
            public String loss;
            public String headPic;
            /**
             * A list, so one listing can carry several picture URLs.
             */
            public List<String> picUrls;
            public String userId;
            public String userName;
            public String detailLink;
            /**
             * lat and lon are strings, so they need parsing before any numeric use.
             */
            public String lat;
            public String lon;
        }
    }
}
