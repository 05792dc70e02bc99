/*
 * Holds a parsed server reply as a head and a body; the body carries a header picture (width,
 * height and a list of tag entries), a list of plain string tags and a list of tag entries. It is
 * data only, with accessors and no checks, so any part may be null until it is set.
 */
package com.daldavan.pekinghandline.model.server;

import com.daldavan.pekinghandline.model.BaseResponseHead;

import java.util.List;

public class ServiceModel {
    private BaseResponseHead head;
    private BodyBean body;

    public BaseResponseHead getHead() {
        return head;
    }

    public void setHead(BaseResponseHead head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private ServiceBnannerBean headPic;
        private List<String> oneTags;
        private List<ServiceTagsBean> tags;

        public List<String> getOneTags() {
            return oneTags;
        }

        public void setOneTags(List<String> oneTags) {
            this.oneTags = oneTags;
        }

        public List<ServiceTagsBean> getTags() {
            return tags;
        }

        public void setTags(List<ServiceTagsBean> tags) {
            this.tags = tags;
        }

        public ServiceBnannerBean getHeadPic() {
            return headPic;
        }

        public void setHeadPic(ServiceBnannerBean headPic) {
            this.headPic = headPic;
        }

        public class ServiceBnannerBean {

            /**
             * Unlike the rest of the model, h, w and list are public fields that are read and
             * written directly, with no accessors.
             */
            public int h;
            public List<ServiceTagsBean> list;

            public int w;

        }
    }


}
