/*
 * Holds a list of service groups in serviewList. Each ServiceAfter pairs a title with a list of
 * ServiceTagsBean entries, through plain getters and setters with no other logic.
 */
package com.daldavan.pekinghandline.model.server;

import java.util.List;

public class ServiceModelAfter {

    private List<ServiceAfter> serviewList;

    public List<ServiceAfter> getServiewList() {
        return serviewList;
    }

    public void setServiewList(List<ServiceAfter> serviewList) {
        this.serviewList = serviewList;
    }

    /**
     * Static nested, so instances can be created without an enclosing ServiceModelAfter.
     */
    public static class ServiceAfter {
        private String serviceTitle;
        private List<ServiceTagsBean> serviceInfo;

        public String getServicetitle() {
            return serviceTitle;
        }

        public void setServicetitle(String servicetitle) {
            this.serviceTitle = servicetitle;
        }

        public List<ServiceTagsBean> getServiceInfo() {
            return serviceInfo;
        }

        public void setServiceInfo(List<ServiceTagsBean> serviceInfo) {
            this.serviceInfo = serviceInfo;
        }


    }
}
