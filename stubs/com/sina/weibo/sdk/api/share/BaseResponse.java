package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the older Weibo SDK's share response (errCode 0 done, 1 cancelled, 2 failed).
 */
public class BaseResponse {
    public int errCode;
}
