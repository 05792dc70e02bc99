package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The app's video player view: the standard player, playing through the media engine the screens
 * choose in MEDIA_INTERFACE (the player library picks an engine per player when it is set up).
 */
public class MyVideoJzvdStd extends JzvdStd {
    /** Engine for every player set up from now on. */
    public static Class MEDIA_INTERFACE = JZMediaSystem.class;

    public MyVideoJzvdStd(Context context) {
        super(context);
    }

    public MyVideoJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        setUp(jzDataSource, screen, MEDIA_INTERFACE);
    }

    /** Stops and resets this player if it is the one playing; a player not playing stays as it is. */
    public void release() {
        if (Jzvd.CURRENT_JZVD == this) {
            Jzvd.releaseAllVideos();
        }
    }
}
