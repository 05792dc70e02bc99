package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's preview display mode. */
public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT
}
