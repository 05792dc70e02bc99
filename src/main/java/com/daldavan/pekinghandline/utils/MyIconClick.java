package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.ui.activity.profile.MessageCenterActivity;

/**
 * Opens what a profile grid icon stands for. openWay 3 is the message centre (the icon that shows
 * the push red point; needs a signed-in user); any other icon opens its web link.
 */
public class MyIconClick {
    public static final int OPEN_MESSAGE_CENTER = 3;

    public void iconClick(Context context, int openWay, String text, String webLink) {
        if (openWay == OPEN_MESSAGE_CENTER) {
            if (Utils.checkLogin(context)) {
                context.startActivity(new Intent(context, MessageCenterActivity.class).putExtra("fromActivity", "返回"));
            }
        } else if (!TextUtils.isEmpty(webLink)) {
            context.startActivity(new Intent(context, WebActivity.class)
                    .putExtra("link", webLink).putExtra("title", text).putExtra("fromActivity", "返回"));
        }
    }
}
