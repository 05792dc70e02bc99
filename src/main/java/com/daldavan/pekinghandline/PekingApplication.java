package com.daldavan.pekinghandline;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The application: the context for code that has none at hand, a main-thread handler, the app's
 * folder and the WeChat API.
 */
public class PekingApplication extends Application {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static PekingApplication instance;
    private static IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new File(Constants.PEKING_PATH).mkdirs();
    }

    public static Context getPekingAppContext() {
        return instance;
    }

    /**
     * The WeChat API, registered on first use with the app id of the string resource wechat_key.
     */
    public static synchronized IWXAPI getIWXAPI() {
        if (iwxapi == null) {
            String appId = instance.getString(instance.getResources().getIdentifier("wechat_key", "string", instance.getPackageName()));
            iwxapi = WXAPIFactory.createWXAPI(instance, appId, true);
            iwxapi.registerApp(appId);
        }
        return iwxapi;
    }
}
