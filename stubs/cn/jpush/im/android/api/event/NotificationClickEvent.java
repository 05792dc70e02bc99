package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** Stand-in for the JMessage IM SDK's notification click event (never posted: no notifications). */
public abstract class NotificationClickEvent {
    public abstract Message getMessage();
}
