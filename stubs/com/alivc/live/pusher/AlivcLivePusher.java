package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for the Aliyun live pusher SDK. There is no camera and no stream server here: the
 * pusher accepts its calls, a preview started on a surface is reported started to the info listener
 * later, on the main thread, but shows nothing; it never pushes, and a push request is answered
 * later, on the main thread, with the network listener's connect failure.
 */
public class AlivcLivePusher {
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;

    public void init(Context context, AlivcLivePushConfig config) {
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void startPreviewAysnc(SurfaceView view) {
        if (view == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPreviewStarted(AlivcLivePusher.this);
                }
            }
        });
    }

    public void startPushAysnc(String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (networkListener != null) {
                    networkListener.onConnectFail(AlivcLivePusher.this);
                }
            }
        });
    }

    public boolean isPushing() {
        return false;
    }

    public void stopPush() {
    }

    public void pause() {
    }

    public void resumeAsync() {
    }

    public void setFlash(boolean on) {
    }

    public void switchCamera() {
    }

    public void destroy() {
    }
}
