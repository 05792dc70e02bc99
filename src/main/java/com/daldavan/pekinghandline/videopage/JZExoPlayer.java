package com.daldavan.pekinghandline.videopage;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The app's media engine for the video player views. The ExoPlayer engine is not in this build,
 * so it plays through Android's MediaPlayer, as the player library's JZMediaSystem does.
 */
public class JZExoPlayer extends JZMediaSystem {

    public JZExoPlayer(Jzvd jzvd) {
        super(jzvd);
    }
}
