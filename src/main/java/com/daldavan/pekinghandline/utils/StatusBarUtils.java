/*
 * Status bar colouring like StatusBarUtil, but from a colour value, with the icon shade chosen
 * from the colour's brightness rather than a flag.
 */
package com.daldavan.pekinghandline.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Colours the status bar; on a light colour its icons turn dark so they stay readable.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Weighted brightness from 0 to 1; alpha is ignored. Amber #FFC107 gives (76.2 + 113.3
            // + 0.8) / 255 ≈ 0.75, so its icons turn dark. Pure red gives 0.299, so its icons stay
            // light.
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            int flags = decor.getSystemUiVisibility();
            // Brightness above 0.6 sets the light-status-bar bit, which makes the icons dark.
            // Anything else clears it, and all other flags are kept.
            flags = luminance > 0.6 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
