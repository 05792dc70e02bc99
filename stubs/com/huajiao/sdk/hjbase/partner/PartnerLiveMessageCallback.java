package com.huajiao.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the live platform SDK's callback about the partner's live channels. */
public interface PartnerLiveMessageCallback {
    void onCreateLiveChannel(PartnerInitInfo info, PartnerMsgChannel channel);

    void onDestroyChannel();

    View onGetPartnerCustomizedView(Activity activity, ViewGroup parent);

    void onGetSDKMessage(PartnerMessage message);
}
