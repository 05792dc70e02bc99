package com.daldavan.pekinghandline;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The application: the context for code that has none at hand, a main-thread handler, the image
 * loader set-up and the WeChat API.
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
        PekingImageLoader.initImageLoader(this);
    }

    public static Context getPekingAppContext() {
        return instance;
    }

    /**
     * The WeChat API, registered with the app id on first use.
     */
    public static synchronized IWXAPI getIWXAPI() {
        if (iwxapi == null) {
            String appId = instance.getString(R.string.wechat_key);
            iwxapi = WXAPIFactory.createWXAPI(instance, appId, true);
            iwxapi.registerApp(appId);
        }
        return iwxapi;
    }
}
