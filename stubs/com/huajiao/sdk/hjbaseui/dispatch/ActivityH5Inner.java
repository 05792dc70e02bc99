package com.huajiao.sdk.hjbaseui.dispatch;

import android.content.Context;

/**
 * Stand-in for the live platform SDK's in-SDK web page screen. The SDK's screens don't exist here,
 * so the call is accepted and nothing opens.
 */
public class ActivityH5Inner {
    public static void a(Context context, String url, String title) {
    }
}
