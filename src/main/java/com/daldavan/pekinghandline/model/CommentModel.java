/*
 * Comment list response: the shared head plus a body whose com list holds Comm entries. Each Comm
 * can hold further Comm entries in secondary, forming a reply tree.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class CommentModel implements Serializable{

    private BaseResponseHead head;
    private CommentBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public CommentBody getBody() {
        return body;
    }

    public void setBody(CommentBody body) {
        this.body = body;
    }

    public class CommentBody implements Serializable {
        public class Comm implements Serializable{
            public String cTime;
            public String comment;
            public String content;
            public String headPic;
            public String id;
            public String userName;
            public int conLike;
            /**
             * conLike and isLike are ints, unlike the string fields around them.
             */
            public int isLike;
            /**
             * Same type as its parent, so replies can nest to whatever depth the data has.
             */
            public List<Comm> secondary;
        }

        public class CommInerInfo implements Serializable{
            public String cTime;
            public String comment;
            public String content;
            public String headPic;
            public String id;
            public String userName;
        }

        public List<Comm> com;
    }
}
