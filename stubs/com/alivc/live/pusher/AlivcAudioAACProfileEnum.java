package com.alivc.live.pusher;

/** Stand-in for the Aliyun live pusher SDK's audio AAC profile. */
public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
