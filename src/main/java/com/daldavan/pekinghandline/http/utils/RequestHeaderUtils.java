package com.daldavan.pekinghandline.http.utils;

import android.content.Context;

import com.daldavan.pekinghandline.http.model.Head;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;

public class RequestHeaderUtils {

    /**
     * The request head for now: device and app version, and the signed-in account if any.
     */
    public static Head getHead(Context context) {
        Head head = new Head();
        head.platform = "android";
        head.deviceId = Utils.getDeviceId();
        head.version = Utils.getVersionName();
        head.timestamp = System.currentTimeMillis() / 1000;
        UserModel account = PrefController.getAccount();
        if (account != null && account.getBody() != null) {
            head.userId = account.getBody().userId;
            head.sessionKey = account.getBody().sessionKey;
        }
        return head;
    }

    /**
     * Whether the account type is a verified one (anything but unset or "0").
     */
    public static boolean checkUserType(String uType) {
        return uType != null && !uType.isEmpty() && !"0".equals(uType);
    }
}
