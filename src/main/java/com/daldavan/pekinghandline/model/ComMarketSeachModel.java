/*
 * Response whose body holds msgLists, entries with sender and receiver names, heads and ids plus
 * content and pictures. Its ComMarket and ComMarketList are separate nested types from those in
 * ComMarketModel, with different fields.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class ComMarketSeachModel implements Serializable {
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

        /**
         * Field is msgLists here, not masketLists as in ComMarketModel.
         */
        public List<ComMarketList> msgLists;

        public class ComMarketList implements Serializable {
            public String cTime;
            public String id;
            public String content;
            public String sendName;
            public String sendHead;
            public List<String> picUrls;
            public String receiveId;
            public String receiveName;
            public String receiveHead;
            public String desc;
            public String sendid;
        }
    }
}
