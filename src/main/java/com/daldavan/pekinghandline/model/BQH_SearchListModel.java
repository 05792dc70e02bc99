/*
 * Search result response: the shared head and a body whose list holds SearchListInfo entries of
 * string fields plus an int saved value.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class BQH_SearchListModel {

    private BaseResponseHead head;

    private SearchListBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public SearchListBody getBody() {
        return body;
    }

    public void setBody(SearchListBody body) {
        this.body = body;
    }

    public static class SearchListBody {
        public static class SearchListInfo {
            public String id;
            public String introduce;
            public String jgid;
            public String name;
            public String tx;
            public String url;
            /**
             * An int, so it cannot be null and is 0 on a freshly built object.
             */
            public int saved;
        }

        public List<SearchListInfo> list;
    }
}
