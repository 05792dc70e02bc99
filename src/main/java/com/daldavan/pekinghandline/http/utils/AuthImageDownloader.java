package com.daldavan.pekinghandline.http.utils;

import android.content.Context;

import com.daldavan.pekinghandline.http.OKHttpClient;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: network images take the same way out as the app's requests
 * (the "peking.server" origin when it is set).
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(OKHttpClient.resolve(imageUri), extra);
    }
}
