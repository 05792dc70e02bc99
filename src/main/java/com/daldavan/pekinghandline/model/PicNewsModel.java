/*
 * Holds a picture-news response: a BaseResponseHead plus a PicNewsBody with title, source, ctime,
 * summary and a content list of PicNewList entries.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

public class PicNewsModel {

    private BaseResponseHead head;
    private PicNewsBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public PicNewsBody getBody() {
        return body;
    }

    public void setBody(PicNewsBody body) {
        this.body = body;
    }

    public class PicNewsBody implements Serializable{
        public String title;
        public String source;
        public String ctime;
        public String summary;
        public List<PicNewList> content;
    }

    /**
     * Each entry pairs an img string with its comment text; as an inner class it keeps a reference
     * to its enclosing PicNewsModel.
     */
    public class PicNewList implements Serializable {
        public String comment;
        public String img;
    }
}
