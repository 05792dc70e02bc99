/*
 * Holds a search response whose body is a list of NewsModel.NewsBody.BaseNews, so each result
 * carries the same fields and BannerEntity methods as a news-feed item, including getUrl needing a
 * non-empty newsPic.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class SearchNewsModel {

    private BaseResponseHead head;
    private SearchNewsBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public SearchNewsBody getBody() {
        return body;
    }

    public void setBody(SearchNewsBody body) {
        this.body = body;
    }

    public class SearchNewsBody {
        public List<NewsModel.NewsBody.BaseNews> news;
    }
}
