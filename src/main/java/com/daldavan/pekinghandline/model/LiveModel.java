/*
 * Holds the parsed video tab reply: a head and a list of items. Each item pairs an int display
 * type with one LiveDataBean that holds the titles, cover, counts, video and detail links, and the
 * announced time. Every class here is Serializable, so the whole reply can go into a Bundle.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;
import java.util.List;

/**
 * Video tab / live list reply: a list of items, each with a display type and its data.
 */
public class LiveModel implements Serializable {

    private BaseResponseHead head;
    /**
     * The body is the list itself, not an object wrapping one.
     */
    private List<LiveBean> body;

    public BaseResponseHead getHead() {
        return head;
    }

    public List<LiveBean> getBody() {
        return body;
    }

    public static class LiveBean implements Serializable {
        /**
         * 1 live, 2 video played in the row, 3 a news page.
         */
        private int type;
        /**
         * One data shape serves every item type; which of its fields an item fills is up to the
         * reply.
         */
        private LiveDataBean data;

        public int getType() {
            return type;
        }

        public LiveDataBean getData() {
            return data;
        }
    }

    public static class LiveDataBean implements Serializable {
        private String listId;
        private String liveId;
        /**
         * An int here, while ZhiBoModel keeps its status as text.
         */
        private int status;
        private String title;
        private String cover;
        private String nickname;
        private String watches;
        /**
         * Text, and separate from LiveBean's int type, which picks the display.
         */
        private String type;
        private String vedioUrl;
        private String detailLink;
        /**
         * Kept as text as received, and never converted here.
         */
        private String foreshowTime;

        public String getListId() {
            return listId;
        }

        public String getLiveId() {
            return liveId;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getNickname() {
            return nickname;
        }

        public String getWatches() {
            return watches;
        }

        /**
         * The category label shown on the item.
         */
        public String getType() {
            return type;
        }

        public String getVedioUrl() {
            return vedioUrl;
        }

        public String getDetailLink() {
            return detailLink;
        }

        public String getForeshowTime() {
            return foreshowTime;
        }
    }
}
