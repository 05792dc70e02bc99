/*
 * Wraps a BaseResponseHead with a NewsModel.NewsBody, so it carries the same body fields as a news
 * feed behind plain getters and setters.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

public class LiveVideo implements Serializable {

    private BaseResponseHead head;
    private NewsModel.NewsBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public NewsModel.NewsBody getBody() {
        return body;
    }

    public void setBody(NewsModel.NewsBody body) {
        this.body = body;
    }
}
