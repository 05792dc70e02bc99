/*
 * Holds a streamUrl and a message string behind getters and setters.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

public class TuiUrl implements Serializable {
    String streamUrl;
    String message;

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * getMessgae and setMessgae are the accessors for the message field.
     */
    public String getMessgae() {
        return message;
    }

    public void setMessgae(String messgae) {
        this.message = messgae;
    }
}
