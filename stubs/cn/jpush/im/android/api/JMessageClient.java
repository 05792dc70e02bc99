package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM SDK's client. The IM service can't be reached here: nobody is
 * logged in, there are no conversations, messages or events, and every request (login, register,
 * profile updates, user lookups) fails, answered later on the main thread.
 */
public class JMessageClient {
    /** Failure code: the IM service could not be reached. */
    public static final int ERROR_NO_SERVICE = -1;
    static final String NO_SERVICE = "IM service not reachable";

    static void fail(final BasicCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NO_SERVICE, NO_SERVICE);
            }
        });
    }

    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        fail(callback);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        fail(callback);
    }

    public static void logout() {
    }

    public static UserInfo getMyInfo() {
        return null;
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        fail(callback);
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        fail(callback);
    }

    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NO_SERVICE, NO_SERVICE, null);
            }
        });
    }

    public static List<Conversation> getConversationList() {
        return new ArrayList<>();
    }

    public static Conversation getSingleConversation(String userName) {
        return null;
    }

    public static boolean deleteSingleConversation(String userName) {
        return false;
    }

    public static int getAllUnReadMsgCount() {
        return 0;
    }
}
