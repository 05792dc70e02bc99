package com.sunfusheng.marqueeview;

import android.content.Context;

/**
 * Replacement for MarqueeView's helper: dp to pixels.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
