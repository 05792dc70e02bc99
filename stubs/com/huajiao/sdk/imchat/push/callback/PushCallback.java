package com.huajiao.sdk.imchat.push.callback;

/** Stand-in for the live platform SDK's push message callback. */
public interface PushCallback {
    void onPush(int what, Object data);
}
