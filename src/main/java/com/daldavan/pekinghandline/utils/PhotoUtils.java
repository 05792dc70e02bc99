package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtils {

    /**
     * A content Uri for the file through the app's FileProvider (packageName + ".provider").
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
