/*
 * Static helpers for views and app state, grouped without shared state. It covers fitting text to
 * a width, mapping full-width punctuation to ASCII, and freeing bitmaps held by ImageViews. It
 * also checks whether a process is in the background and loads another package's icon.
 */
package com.daldavan.pekinghandline.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.daldavan.pekinghandline.R;

import java.util.List;

public class ViewUtils {

    /**
     * Example: width 300 with 20px padding on each side gives 300 - 40 - 10 = 250px. The size
     * drops 1px at a time until str measures at most 250, then applies it in pixels. It measures
     * on a copy so the view's own paint is not changed mid-loop.
     */
    public static void adjustTvTextSize(TextView textView, int width, String str) {
        int tvWidth = width - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        if (tvWidth <= 0) {
            return;
        }
        // Shrink the text size until the string fits the available width
        TextPaint paintCopy = new TextPaint(textView.getPaint());
        float textSize = paintCopy.getTextSize();
        while (paintCopy.measureText(str) > tvWidth) {
            textSize--;
            paintCopy.setTextSize(textSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Both curly double quotes become a plain '"'; other characters pass through unchanged, and a
     * null content throws.
     */
    public static String replacePunctuation(String content) {
        content = content.replace('，', ',')
                .replace('。', '.')
                .replace('【', '[')

                .replace('】', ']')
                .replace('？', '?')
                .replace('！', '!')
                .replace('（', '(')
                .replace('）', ')')
                .replace('“', '"')
                .replace('”', '"');
        return content;
    }


    /**
     * Recycles both the image and the background when each is a BitmapDrawable; null entries are
     * skipped. The views still reference the recycled bitmaps, so they need new images before
     * being drawn again.
     */
    public static void recycleImageViewBitMap(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    recycleBitmapDrawable((BitmapDrawable) imageView.getDrawable());
                }
                if (imageView.getBackground() instanceof BitmapDrawable) {
                    recycleBitmapDrawable((BitmapDrawable) imageView.getBackground());
                }
            }
        }
    }

    private static void recycleBitmapDrawable(BitmapDrawable bd) {
        if (bd != null) {
            recycleBitmap(bd.getBitmap());
        }
    }

    private static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check makes repeat calls harmless, for example when drawable and
        // background share one bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns true only when a running process named packageName has importance
     * IMPORTANCE_BACKGROUND; a process that is not found counts as not background.
     */
    public static boolean isBackground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * A package that is not installed yields the app's own bqlogo mipmap instead of null.
     */
    public static Drawable getAppIcon(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ContextCompat.getDrawable(mContext, R.mipmap.bqlogo);
        }
        return info.loadIcon(pm);
    }


}
