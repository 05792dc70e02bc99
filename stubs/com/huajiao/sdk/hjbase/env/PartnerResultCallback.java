package com.huajiao.sdk.hjbase.env;

/** Stand-in for the live platform SDK's result callback. */
public interface PartnerResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
