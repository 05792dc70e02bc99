package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JPush SDK's entry points. There is no push connection here: setting an alias
 * times out (answered later, on the main thread), opened-notification reports go nowhere, and
 * only the user's stop/resume choice is kept (in the app's preferences).
 */
public class JPushInterface {
    /** Result code: the alias could not be set in time (no push connection). */
    public static final int ERROR_TIMEOUT = 6002;
    static final String PREFS = "jpush_stand_in";
    static final String KEY_STOPPED = "push_stopped";

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_TIMEOUT, alias, null);
            }
        });
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).apply();
    }
}
