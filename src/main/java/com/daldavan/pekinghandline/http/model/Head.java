package com.daldavan.pekinghandline.http.model;

import java.io.Serializable;

/**
 * The "head" object of every posted request: who asks (the signed-in user, empty when signed out)
 * and from which device and app version.
 */
public class Head implements Serializable {
    public String userId;
    public String sessionKey;
    public String deviceId;
    public String version;
    public String platform;
    public long timestamp;
}
