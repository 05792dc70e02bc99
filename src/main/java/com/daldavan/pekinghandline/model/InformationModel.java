/*
 * Holds a response with a BaseResponseHead and an InformationBody that carries two lists of the
 * same InformationInfo type, info and news; the accessors only read and write the two top-level
 * fields.
 */
package com.daldavan.pekinghandline.model;

import java.util.ArrayList;
import java.util.List;

public class InformationModel {

    private BaseResponseHead head;
    private InformationBody body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public InformationBody getBody() {
        return body;
    }

    public void setBody(InformationBody body) {
        this.body = body;
    }

    public class InformationBody {
        public List<InformationInfo> info;
        public List<InformationInfo> news;

        /**
         * Counters such as collect, like, attention, setlike, setCol and visit are ints, while
         * comment and share are Strings; picurls is declared as a concrete ArrayList rather than a
         * List.
         */
        public class InformationInfo {
            public int collect;
            public int like;
            public String subcolumn;
            public int attention;
            public String nickname;
            public String link;
            public String openClass;
            public ArrayList<String> picurls;
            public String title;
            public int setlike;
            public String userid;
            public int setCol;
            public String comment;
            public int visit;
            public String id;
            public String columnId;
            public String headpic;
            public String cTime;
            public String share;
            public String content;
        }
    }
}
