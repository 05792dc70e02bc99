/*
 * Response for a list of collected entries: the shared head and a body whose lists field holds
 * Collect records; every type here is Serializable, so the whole tree can be serialized together.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class CollectModel implements Serializable {

    private BaseResponseHead head;
    private CollectBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public CollectBody getBody() {
        return body;
    }

    public void setBody(CollectBody body) {
        this.body = body;
    }

    public class CollectBody implements Serializable {

        public List<Collect> lists;

        /**
         * Inner class of an inner class, so each Collect needs a CollectBody, which in turn needs
         * a CollectModel.
         */
        public class Collect implements Serializable {
                public String content;
                public String beginTime;
                public String closeTime;
                public String cTime;
                public String endTime;
                public String id;
                /**
                 * attention and visit are ints; the other fields are strings or, for picurl, a
                 * list of strings.
                 */
                public int attention;
                public String headPic;
                public List<String>  picurl;
                public String userId;
                public String username;
                public String addr;
                public String detailLink;
                public String title;
                public String subColumn;
                public String collect;
                public String setlike;
                public String likecon;
                public String comment;
                public String share;
                public String openClass;
                public int visit;

        }
    }
}
