package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error. The stand-in answers cancelled, never with an error.
 */
public class WeiboException extends RuntimeException {
}
