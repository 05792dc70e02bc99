/*
 * Holds the parsed ad task reply: a response head, plus a body whose infos list has one entry per
 * task. Each entry carries an id, a name, a link, a money text, a count and an end time. All of
 * these are read only through getters; there are no setters.
 */
package com.daldavan.pekinghandline.model;

import java.util.List;

/**
 * Ad task list reply (adtaskList.php).
 */
public class AdTaskModel {

    public BaseResponseHead head;
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * The getter returns this list itself, which is null when the reply had none, so callers
         * check before iterating.
         */
        private List<InfosBean> infos;

        public List<InfosBean> getInfos() {
            return infos;
        }

        public static class InfosBean {
            private String id;
            private String name;
            /**
             * The task's picture, and the page opened when it is a web address.
             */
            private String link;
            /**
             * Kept as text and returned unchanged, so it is shown as received rather than
             * computed.
             */
            private String showmoney;
            /**
             * A primitive int, so a missing value reads as 0 rather than null.
             */
            private int num;
            /**
             * Epoch seconds.
             */
            private String endTime;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLink() {
                return link;
            }

            public String getShowmoney() {
                return showmoney;
            }

            public int getNum() {
                return num;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
