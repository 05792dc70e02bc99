/*
 * Gson target for the organisation detail reply. The head carries error_code and error_msg. The
 * body holds orgInfo, which is read for the header on the first page, and newsList, which is
 * appended page by page.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

/**
 * 记者详情实体类
 */

public class BqhWriterInfoModel {

    private BaseResponseHead head;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    private BqhWriterInfo body;

    public BqhWriterInfo getBody() {
        return body;
    }

    public void setBody(BqhWriterInfo body) {
        this.body = body;
    }

    //详情body实体类
    public class BqhWriterInfo{
        public BqhOrgModel orgInfo;
        public List<BqhNewsModel> newsList;
    }


}
