package cn.jiguang.jmlinksdk.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the JMLink deep link SDK. The link service can't be reached here: routing a link
 * opens nothing, and there is never a deferred link to replay (answered later, on the main
 * thread, with onFailed).
 */
public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void router(Uri uri) {
    }

    public void replay(final ReplayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
