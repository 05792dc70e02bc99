package com.daldavan.pekinghandline;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldavan.pekinghandline.receiver.NotificationClickEventReceiver;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The application: the context for code that has none at hand, a main-thread handler, the app's
 * folder, the WeChat API and the Weibo sign-in and share APIs.
 */
public class PekingApplication extends Application {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static PekingApplication instance;
    private static IWXAPI iwxapi;
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static AuthInfo weibo;
    private static IWeiboShareAPI weiboShare;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new File(Constants.PEKING_PATH).mkdirs();
        new NotificationClickEventReceiver(this);
    }

    public static Context getPekingAppContext() {
        return instance;
    }

    /**
     * The WeChat API, registered on first use with the app id of the string resource wechat_key.
     */
    public static synchronized IWXAPI getIWXAPI() {
        if (iwxapi == null) {
            String appId = instance.getString(R.string.wechat_key);
            iwxapi = WXAPIFactory.createWXAPI(instance, appId, true);
            iwxapi.registerApp(appId);
        }
        return iwxapi;
    }

    public static synchronized AuthInfo getWeibo() {
        if (weibo == null) {
            weibo = new AuthInfo(instance, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, "");
        }
        return weibo;
    }

    public static synchronized IWeiboShareAPI getWeiboShare() {
        if (weiboShare == null) {
            weiboShare = WeiboShareSDK.createWeiboAPI(instance, WEIBO_APP_KEY);
        }
        return weiboShare;
    }
}
