package com.daldavan.pekinghandline.utils.widget.gridview;

import java.io.Serializable;

/**
 * One news channel. selected is 1 for the user's own channels (top grid, home tabs) and 0 for the
 * others; type is the category name the channel is listed under. A channel made from the
 * server's channel config starts as one of the user's, until the user's own choice is applied.
 */
public class Channel implements Serializable {
    private String name;
    private String channel_id;
    private String type;
    private String hasBanner;
    private int selected = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHasBanner() {
        return hasBanner;
    }

    public void setHasBanner(String hasBanner) {
        this.hasBanner = hasBanner;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
