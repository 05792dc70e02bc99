package com.baidu.location;

/** Stand-in for the Baidu location SDK's location fix. The stand-in client never produces one. */
public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
