package com.daldavan.pekinghandline;

import android.os.Environment;

import java.util.HashSet;
import java.util.Set;

/**
 * Where the app keeps its files, and app-wide sets filled from the server config.
 */
public class Constants {
    public static final String PEKING_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PekingHandline";
    /**
     * Downloaded apks (name.apk).
     */
    public static final String PEKING_HISTORY_VERSION_PATH = PEKING_PATH + "/version";
    /**
     * Saved pictures and share posters.
     */
    public static final String PEKING_IMG_PATH = PEKING_PATH + "/images";
    /**
     * Image loader disk cache.
     */
    public static final String PIC_CACHE = PEKING_PATH + "/cache";
    /**
     * The open-screen promotion videos, named as the last segment of their URL.
     */
    public static final String Video_CACHE = PEKING_PATH + "/video";
    /**
     * Ids of the channels whose list comes from getList (not cached between refreshes).
     */
    public static final Set<String> USE_GET_LIST = new HashSet<>();
}
