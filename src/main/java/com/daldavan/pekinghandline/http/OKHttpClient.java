package com.daldavan.pekinghandline.http;

import android.os.Handler;
import android.os.Looper;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one way out to the network. Every answer reaches its callback on the main thread as
 * onSuccess(body, type), or onError(e, type) when the request fails or the status is not 2xx.
 * When the system property "peking.server" names an origin (e.g. http://127.0.0.1:8816), every
 * request goes there with its path and query kept; otherwise URLs go out as written.
 */
public class OKHttpClient {
    public static final String SERVER_PROPERTY = "peking.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static Handler mainHandler;

    /**
     * The URL a request really goes to: the same path and query on the "peking.server" origin when
     * that property is set.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl origin = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (origin == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build().toString();
    }

    public static void doPost(String url, BaseModel model, PekingStringCallBack callBack, int type) {
        doPost(url, GsonUtil.toJson(model), callBack, type);
    }

    /**
     * Posts a JSON text as it is (callers that build the head/body map themselves).
     */
    public static void doPost(String url, String json, PekingStringCallBack callBack, int type) {
        send(new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, json)), callBack, type);
    }

    public static void doGet(String url, PekingStringCallBack callBack, int type) {
        send(new Request.Builder().url(resolve(url)).get(), callBack, type);
    }

    /**
     * Requests an ad's tracking URL; the answer only matters to a caller that passes a callback.
     */
    public static void followGet(String url, PekingStringCallBack callBack) {
        doGet(url, callBack, 0);
    }

    /**
     * Asks for the signed-in user's (or the device's) interests and applies them to the channels.
     */
    public static void getInterestResponse() {
        doPost(HttpApiConstants.GET_INTEREST_URL, new BaseModel(new Body()), new PekingStringCallBack() {
            @Override
            public void onError(Exception e, int type) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(final String str, int type) {
                new Thread() {
                    @Override
                    public void run() {
                        Utils.initChannel(str);
                    }
                }.start();
            }
        }, 0);
    }

    /**
     * Asks for the interests and hands the answer to the callback (id 0), on the main thread.
     */
    public static void getInterestResponse(final StringCallback callback) {
        doPost(HttpApiConstants.GET_INTEREST_URL, new BaseModel(new Body()), new PekingStringCallBack() {
            @Override
            public void onError(Exception e, int type) {
                callback.onError(null, e, type);
            }

            @Override
            public void onSuccess(String str, int type) {
                callback.onResponse(str, type);
            }
        }, 0);
    }

    /**
     * Sends the names of the chosen channels as the user's interests.
     */
    public static void setInterest() {
        StringBuilder infos = new StringBuilder();
        for (Channel channel : ChannelManage.getManage().getUserChannel("1")) {
            if (infos.length() > 0) {
                infos.append(",");
            }
            infos.append(channel.getName());
        }
        Body body = new Body();
        body.put("infos", infos.toString());
        doPost(HttpApiConstants.SET_INTEREST_URL, new BaseModel(body), null, 0);
    }

    /**
     * Downloads an apk to Constants.PEKING_HISTORY_VERSION_PATH/name.apk. The handler gets the
     * percentage done as message what (100 when complete), -10 when the download fails and -100
     * when there is no network.
     */
    public static void downLoadApk(String link, final String name, final Handler handler) {
        if (!Utils.isNetworkConnected()) {
            handler.sendEmptyMessage(-100);
            return;
        }
        client.newCall(new Request.Builder().url(resolve(link)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(-10);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(Constants.PEKING_HISTORY_VERSION_PATH);
                File file = new File(dir, name + ".apk");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int percent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int now = total > 0 ? (int) (done * 99 / total) : 0;
                            if (now != percent) {
                                percent = now;
                                handler.sendEmptyMessage(now);
                            }
                        }
                    }
                    handler.sendEmptyMessage(100);
                } catch (IOException e) {
                    file.delete();
                    handler.sendEmptyMessage(-10);
                }
            }
        });
    }

    private static void send(Request.Builder request, final PekingStringCallBack callBack, final int type) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, type, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        deliver(callBack, type, body.string(), null);
                    } else {
                        deliver(callBack, type, null, new IOException("HTTP " + response.code() + " for " + call.request().url()));
                    }
                } catch (IOException e) {
                    deliver(callBack, type, null, e);
                }
            }
        });
    }

    private static void deliver(final PekingStringCallBack callBack, final int type, final String body, final Exception e) {
        if (callBack == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    callBack.onSuccess(body, type);
                } else {
                    callBack.onError(e, type);
                }
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
