package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The looping banner of the profile page, which can also turn its pages up and down.
 */
public class RecyclerBanner2 extends RecyclerBanner {

    public RecyclerBanner2(Context context) {
        super(context);
    }

    public RecyclerBanner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** "vertical" (any case) turns the pages up and down; any other tag, e.g. "", sideways. */
    public void setBannerOrien(Context context, String orientationTag) {
        setVertical(context, "vertical".equalsIgnoreCase(orientationTag));
    }
}
