package com.huajiao.sdk.login;

/** Stand-in for the live platform SDK's login listener; result 0 means logged in. */
public interface LoginListener {
    void onLoginResult(int result);
}
