package com.sina.weibo.sdk.common;

/**
 * Stand-in for the newer Weibo SDK's error handed to WbShareCallback.onError. The stand-in never
 * fails a share, so none is made.
 */
public class UiError {
}
