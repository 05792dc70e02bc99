package com.daldavan.pekinghandline.utils;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.daldavan.pekinghandline.http.OKHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the open-screen promotion video ("videoUrl") to its path ("fileName") for the next
 * start. It is written to a side file first, so a half-done download is never played; a finished
 * one is marked "succ" under "downvid" and its path, which SplashActivity asks before playing it.
 */
public class DownloadSignatureService extends IntentService {
    private static final String TAG = "DownloadSignature";

    public DownloadSignatureService() {
        super("DownloadSignatureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra("fileName");
        String videoUrl = intent.getStringExtra("videoUrl");
        if (fileName == null || videoUrl == null) {
            return;
        }
        File target = new File(fileName);
        File part = new File(fileName + ".part");
        Request request = new Request.Builder().url(OKHttpClient.resolve(videoUrl)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            PrefController.storageParam("downvid", fileName, "succ");
        } catch (Exception e) {
            Log.w(TAG, "download of " + videoUrl + " failed", e);
            part.delete();
        }
    }
}
