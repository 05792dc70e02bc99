package cn.jpush.im.android.api;

import cn.jpush.im.api.BasicCallback;

/** Stand-in for the JMessage IM SDK's contacts: the IM service can't be reached, so requests fail. */
public class ContactManager {
    public static void sendInvitationRequest(String userName, String appKey, String reason, BasicCallback callback) {
        JMessageClient.fail(callback);
    }

    public static void acceptInvitation(String userName, String appKey, BasicCallback callback) {
        JMessageClient.fail(callback);
    }
}
