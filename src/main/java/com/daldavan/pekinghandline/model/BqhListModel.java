/*
 * Gson target for the organisation list reply. The head carries error_code and error_msg, and the
 * body holds orgList, rotations, icon, dec and news. BqhAllWriterActivity reads only orgList from
 * the body.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

/**
 * 列表是实体类
 */

public class BqhListModel {

    private BaseResponseHead head;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    private BqhListBody body;

    public BqhListBody getBody() {
        return body;
    }

    public void setBody(BqhListBody body) {
        this.body = body;
    }

    //列表body实体类
    public class BqhListBody{
        public List<BqhOrgModel> orgList;
        public List<BqhNewsModel> rotations;
        public String icon;
        public String dec;
        public List<BqhNewsModel> news;
    }

}
