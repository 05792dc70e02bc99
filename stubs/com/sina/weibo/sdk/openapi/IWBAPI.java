package com.sina.weibo.sdk.openapi;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the newer Weibo SDK's API (made by WBAPIFactory.createWBAPI).
 */
public interface IWBAPI {
    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);
}
