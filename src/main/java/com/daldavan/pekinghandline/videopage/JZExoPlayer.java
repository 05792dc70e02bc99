package com.daldavan.pekinghandline.videopage;

import cn.jzvd.JZMediaSystem;

/**
 * The app's media engine for the video player views. The ExoPlayer engine is not in this build,
 * so it plays through Android's MediaPlayer, as the player library's JZMediaSystem does.
 */
public class JZExoPlayer extends JZMediaSystem {
}
