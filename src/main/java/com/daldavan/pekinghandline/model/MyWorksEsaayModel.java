/*
 * Holds a response whose body wraps a list of EsaayListInfo entries, each with id, newsid, title,
 * content, url and ctime strings.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

public class MyWorksEsaayModel {

    public BaseResponseHead head;
    public EsaayList body;

    public class EsaayList {
        public List<EsaayListInfo> list;

        public class EsaayListInfo {
            public String id;
            public String newsid;
            public String title;
            public String content;
            public String url;
            /**
             * An int, unlike status, which is a String.
             */
            public int canclick;
            public String status;
            public int visit;
            public String ctime;
            public int comment;
            public int setlike;
        }
    }
}
