package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's push resolution. */
public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
