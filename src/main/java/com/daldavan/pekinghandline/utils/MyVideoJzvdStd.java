package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's video player view: the standard player, playing through the media engine the screens
 * set with JzvdStd.setMediaInterface.
 */
public class MyVideoJzvdStd extends JzvdStd {

    public MyVideoJzvdStd(Context context) {
        super(context);
    }

    public MyVideoJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
