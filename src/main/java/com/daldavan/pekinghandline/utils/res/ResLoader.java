/*
 * Looks up colours, strings, string arrays, drawables and dimensions by resource id through the
 * context returned by PekingApplication.getPekingAppContext, which each method reads afresh on
 * every call.
 */
package com.daldavan.pekinghandline.utils.res;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.daldavan.pekinghandline.PekingApplication;

/**
 * Resources through the application context, for code that has no context at hand.
 */
public class ResLoader {

    /**
     * Gives a resolved colour value, not a resource id, so the result goes straight into paint or
     * setTextColor.
     */
    public static int getColor(int id) {
        return ContextCompat.getColor(PekingApplication.getPekingAppContext(), id);
    }

    public static String getString(int id) {
        return PekingApplication.getPekingAppContext().getString(id);
    }

    public static String[] getStringArray(int id) {
        return PekingApplication.getPekingAppContext().getResources().getStringArray(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(PekingApplication.getPekingAppContext(), id);
    }

    /**
     * Returns the dimension already converted to pixels for the current display, as a float;
     * callers round it when they need whole pixels.
     */
    public static float getDimention(int id) {
        return PekingApplication.getPekingAppContext().getResources().getDimension(id);
    }
}
