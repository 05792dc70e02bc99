package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's push frame rate. */
public enum AlivcFpsEnum {
    FPS_20
}
