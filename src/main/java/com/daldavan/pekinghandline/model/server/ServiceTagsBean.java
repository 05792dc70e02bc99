package com.daldavan.pekinghandline.model.server;

/**
 * One city service entry (getService.php): shown under the section whose title equals its type,
 * and in the header banner.
 */
public class ServiceTagsBean {

    private String name;
    private String type;
    private String images;
    private String link;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImages() {
        return images;
    }

    public String getLink() {
        return link;
    }
}
