package cn.jpush.im.android.api.event;

/** Stand-in for the JMessage IM SDK's new-message event (never posted: no messages arrive). */
public class MessageEvent {
}
