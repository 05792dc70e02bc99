package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the older Weibo SDK's share response handler.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
