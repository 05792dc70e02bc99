/*
 * Holds a response whose PromotionBody mixes two groups of fields: an image with link,
 * packageName, openClass, showTime and a RepUrl, and a second group with weather, temperature,
 * carLimit, calendar and PM strings.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class PromotionModel {

    private BaseResponseHead head;
    private PromotionBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public PromotionBody getBody() {
        return body;
    }

    public void setBody(PromotionBody body) {
        this.body = body;
    }

    public class PromotionBody {
        public int type;
        public String imgUrl;
        public String imgName;
        public String link;
        public String packageName;
        public String openClass;
        public String space;
        public String showTime;//显示时间
        public String full;
        public String adType;
        /**
         * When present, its clickFollow, showFollow and download methods send the follow requests
         * held in RepUrl.
         */
        public RepUrl repUrl;

        public String weather;
        public String currentTem;
        public List<String> carLimit;
        public String maxTem;
        public String minTem;
        public String reminder;
        public String calendar;
        public String PM;
        public String PMCondition;
        public int adMood;

    }
}
