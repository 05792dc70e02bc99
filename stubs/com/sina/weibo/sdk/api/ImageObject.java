package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's image part of a message (setImageObject is the older SDK's name,
 * setImageData the newer one's).
 */
public class ImageObject {
    Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }

    public void setImageData(Bitmap bitmap) {
        image = bitmap;
    }
}
