package com.huajiao.sdk.shell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjdata.bean.AuthorBean;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.login.LoginListener;

/**
 * Stand-in for the live platform SDK's entry points. The platform can't be reached here: nobody is
 * logged in, a login ends cancelled, lookups of a live or a user fail (answered later, on the main
 * thread), and watching or starting a live opens nothing.
 */
public class HJSDK {
    /** Login result: the login was cancelled. */
    public static final int LOGIN_CANCELLED = -1;
    /** Failure code: the platform could not be reached. */
    public static final int ERROR_NO_SERVICE = -1;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void fail(final PartnerResultCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NO_SERVICE, "live platform not reachable");
            }
        });
    }

    public static class Login {
        public static boolean isLogin() {
            return false;
        }

        public static void checkLogin(Activity activity, final LoginListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginResult(LOGIN_CANCELLED);
                }
            });
        }
    }

    public static class User {
        public static String getUserId() {
            return null;
        }

        public static void getUserInfo(Activity activity, String userId, PartnerResultCallback<AuthorBean> callback) {
            fail(callback);
        }
    }

    public static class Square {
        public static void getFeedInfo(String liveId, PartnerResultCallback<FocusInfo> callback) {
            fail(callback);
        }
    }

    public static class LivePlay {
        public static void watchLive(Activity activity, Bundle content) {
        }
    }

    public static class Live {
        public static void startLive(Activity activity, String latitude, String longitude) {
        }
    }
}
