/*
 * Pairs a BaseResponseHead with a TuiUrl body, which holds a streamUrl and a message, through
 * plain getters and setters.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

public class TuiLiuUrlBean implements Serializable{

    private BaseResponseHead head;
    private TuiUrl body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public TuiUrl getBody() {
        return body;
    }

    public void setBody(TuiUrl body) {
        this.body = body;
    }

}
