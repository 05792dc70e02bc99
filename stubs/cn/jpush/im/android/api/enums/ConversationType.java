package cn.jpush.im.android.api.enums;

/** Stand-in for the JMessage IM SDK's conversation kinds. */
public enum ConversationType {
    single
}
