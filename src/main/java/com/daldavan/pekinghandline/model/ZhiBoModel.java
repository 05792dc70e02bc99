/*
 * Holds the parsed live platform reply: a head and a flat list of items, all of one class. Each
 * item has ids, a status, a title, a head picture, a nickname, watch counts and a push time.
 * Announced items also carry a start time and a booking flag.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

/**
 * Live platform list reply (list_huajiao.php): live, replay and announced items.
 */
public class ZhiBoModel implements Serializable {

    private BaseResponseHead head;
    private List<LiveBean> body;

    public BaseResponseHead getHead() {
        return head;
    }

    public List<LiveBean> getBody() {
        return body;
    }

    /**
     * Most fields are private with getters, but foreshowTime and type are public fields with no
     * getter, so code reads them directly.
     */
    public static class LiveBean implements Serializable {
        private String listId;
        private String liveId;
        /**
         * "1" live, "2" replay, "6" announced.
         */
        private String status;
        private String title;
        private String headpic;
        private String nickname;
        private String watches;
        private String pushTime;
        /**
         * Announced start, epoch seconds.
         */
        public String foreshowTime;
        /**
         * For announced items: "1" booked, "2" not booked.
         */
        public String type;

        public String getListId() {
            return listId;
        }

        public String getLiveId() {
            return liveId;
        }

        /**
         * Status is text, so comparisons must use "1", "2" or "6" as strings, not numbers.
         */
        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getWatches() {
            return watches;
        }

        /**
         * Kept as text exactly as received; nothing here parses it.
         */
        public String getPushTime() {
            return pushTime;
        }
    }
}
