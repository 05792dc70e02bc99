package com.huajiao.sdk.base.utils;

import android.util.Log;

/** Stand-in for the live platform SDK's log helper: writes its parts, joined, to the debug log. */
public class LogUtils {
    public static void d(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }
}
