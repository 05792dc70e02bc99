package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's preview orientation. */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_HOME_RIGHT, ORIENTATION_LANDSCAPE_HOME_LEFT
}
