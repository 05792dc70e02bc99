/*
 * Holds a downloadLink and lists of follow URLs grouped by event, and sends GET requests to them
 * through OKHttpClient.followGet. The click, download and install lists go through followUrl,
 * which takes either a plain URL or a JSON object of delays, while showFollowURL is already a map
 * from delay in seconds to URLs. Delayed requests are posted to PekingApplication.mainHandler.
 * startDownload also starts an APK download and then fires the download-start follow.
 */
package com.daldavan.pekinghandline.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepUrl implements Serializable {

    public String downloadLink;
    public List<String> clickFollowURL;
    /**
     * Keys are delays in seconds; values are URLs sent as they are, without the isNetworkUrl check
     * that followUrl applies.
     */
    public Map<Integer, List<String>> showFollowURL;
    public List<String> downloadStartFollowURL;
    public List<String> downloadFinishFollowURL;
    public List<String> installStartFollowURL;
    public List<String> installFinishFollowURL;
    public String packageName;

    public void clickFollow() {
        followUrl(clickFollowURL);
    }
    public void showFollow() {
        if (showFollowURL != null) {
            for (final Integer delay : showFollowURL.keySet()) {
                for (final String string : showFollowURL.get(delay)) {
                    // Key 5 posts each of its URLs to run 5000 ms later on the main handler; a key
                    // of 0 or below calls followGet at once on the calling thread; a null map
                    // sends nothing.
                    if (delay > 0) {
                        PekingApplication.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("RepUrl", "run: delay=" + delay * 1000);
                                OKHttpClient.followGet(string, null);
                            }
                        }, delay * 1000);
                    } else {
                        Log.d("RepUrl", "run:  no delay=" + delay);
                        OKHttpClient.followGet(string, null);
                    }
                }
            }
        }
    }

    // Each entry is either a JSON object mapping delay seconds to URL arrays, or a plain URL.
    protected void followUrl(List<String> clickFollowURL) {
        if (Utils.checkCollect(clickFollowURL, 0)) {
            for (String url : clickFollowURL) {
                try {
                    JSONObject object = new JSONObject(url);
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        // The key becomes the delay in seconds via NumberUtils.parseInt with 0 as
                        // the fallback argument; for {"3":[u1,u2]}, both u1 and u2 are posted 3000
                        // ms later, while key "0" sends at once.
                        final int delay = NumberUtils.parseInt(next, 0);
                        JSONArray jArray = object.optJSONArray(next);
                        for (int i = 0; i < jArray.length(); i++) {
                            final String string = jArray.getString(i);
                            // Within a JSON entry, strings that URLUtil.isNetworkUrl rejects
                            // (anything not http or https) are skipped without notice.
                            if (URLUtil.isNetworkUrl(string)) {
                                if (delay > 0) {
                                    // delay is final so the Runnable can capture it; multiplying
                                    // by 1000 turns seconds into the milliseconds postDelayed
                                    // expects.
                                    PekingApplication.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("RepUrl", "run: delay=" + delay * 1000 + "  url=" + string);
                                            OKHttpClient.followGet(string, null);
                                        }
                                    }, delay * 1000);
                                } else {
                                    Log.d("RepUrl", "run:  no delay=" + delay);
                                    OKHttpClient.followGet(string, null);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("RepUrl", "run:  no delay  url1=" + url);
                    // Used for entries that are not JSON objects: the whole string is requested at
                    // once, with no isNetworkUrl check.
                    OKHttpClient.followGet(url, null);
                }
            }
        }
    }

    public void startDownloadFollow() {
        followUrl(downloadStartFollowURL);
    }

    public void finishDownloadFollow() {
        followUrl(downloadFinishFollowURL);
    }

    public void startInstallFollow() {
        followUrl(installStartFollowURL);
    }

    public void finishInstallFollow() {
        followUrl(installFinishFollowURL);
    }

    /**
     * context builds the confirmation dialog and mHandler is passed to OKHttpClient.downLoadApk; a
     * null or empty downloadLink makes the method do nothing.
     */
    public void startDownload(Context context, final Handler mHandler) {
        Log.d("RepUrl", "startDownload: downloadLink=" + downloadLink);
        if (!TextUtils.isEmpty(downloadLink)) {
            // Off Wi-Fi the download waits for the user: the dialog asks whether to continue,
            // confirm starts the download and the start follow, and cancel only dismisses.
            if (!Utils.isWifiConnected()) {
                new AlertDialog.Builder(context).setMessage("当前非Wi-Fi环境,是否继续下载?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastCtrl.getInstance().showToast(0, "开始下载");
                                OKHttpClient.downLoadApk(downloadLink, "downloadApp", mHandler);
                                // Runs after downLoadApk is called, so download-start URLs are
                                // requested only once the user has confirmed.
                                startDownloadFollow();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                // On Wi-Fi there is no prompt; the download, toast and start follow happen
                // straight away.
                OKHttpClient.downLoadApk(downloadLink, "downloadApp", mHandler);
                ToastCtrl.getInstance().showToast(0, "开始下载");
                startDownloadFollow();
            }
        }
    }

}
