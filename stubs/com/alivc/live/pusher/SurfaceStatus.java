package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's preview surface state. */
public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
