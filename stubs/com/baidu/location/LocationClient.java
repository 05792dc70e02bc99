package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's client. There is no location service here: the client
 * accepts its listener, options, start and stop, but never gets a fix, so the listener is never
 * called.
 */
public class LocationClient {
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }
}
