package com.huajiao.sdk.hjdata.bean;

import android.os.Bundle;

/** Stand-in for the live platform SDK's live feed item. The stand-in platform has none. */
public class FocusInfo {
    public AuthorBean author;
    private Bundle contentBundle;

    public Bundle getContentBundle() {
        return contentBundle;
    }
}
