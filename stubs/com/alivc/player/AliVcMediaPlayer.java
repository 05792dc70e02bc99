package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for the Aliyun player SDK's stream player. No stream can be loaded or decoded here:
 * each prepare is answered later, on the main thread, with the error listener's call (the stream
 * could not be loaded); nothing is ever prepared, played or completed.
 */
public class AliVcMediaPlayer implements MediaPlayer {
    /** Error code reported when the stream can't be loaded. */
    public static final int ERROR_LOADING = 1;

    private MediaPlayerErrorListener errorListener;

    public AliVcMediaPlayer(Context context, SurfaceView view) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
    }

    public void prepareToPlay(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(ERROR_LOADING, "cannot load stream: " + url);
                }
            }
        });
    }

    public void prepareAndPlay(String url) {
        prepareToPlay(url);
    }

    public void play() {
    }

    public void stop() {
    }

    public void destroy() {
        errorListener = null;
    }
}
