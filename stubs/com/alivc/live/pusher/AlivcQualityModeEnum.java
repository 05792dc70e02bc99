package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's quality mode. */
public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST
}
