/*
 * Response for a list of followed users: the shared head plus a body whose lists field holds one
 * AttentionUser per entry.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class AttentionModel {

    private AttentionBody body;
    private BaseResponseHead head;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public AttentionBody getBody() {
        return body;
    }

    public void setBody(AttentionBody body) {
        this.body = body;
    }

    public static class AttentionBody {
        /**
         * Static nested, so entries can be built without an enclosing AttentionBody.
         */
        public static class AttentionUser {
            public String headPic;
            public String info;
            /**
             * The only numeric field of an entry; the rest, including cTime, are strings.
             */
            public int unReadMsgCnt;
            public String userId;
            public String identify;
            public String cTime;
            public String userName;
        }

        public List<AttentionUser> lists;
    }


}
