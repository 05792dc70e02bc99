package com.huajiao.sdk.live;

import com.huajiao.sdk.hjbase.partner.PartnerLiveMessageCallback;

/**
 * Stand-in for the live platform SDK's live settings. No live can start here, so the channel
 * callback is accepted and never called.
 */
public class HJLiveSDK {
    public static void setPartnerMessageCallback(PartnerLiveMessageCallback callback) {
    }

    public static void clearHardwareCodingException() {
    }

    public static void setTagName(String tagName) {
    }
}
