package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

/** Stand-in for the JMessage IM SDK's user lookup callback; code 0 means found. */
public interface GetUserInfoCallback {
    void gotResult(int code, String msg, UserInfo info);
}
