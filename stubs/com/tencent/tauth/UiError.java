package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error handed to IUiListener.onError. The stand-in never fails a
 * call (it answers cancelled), so none is made.
 */
public class UiError {
}
