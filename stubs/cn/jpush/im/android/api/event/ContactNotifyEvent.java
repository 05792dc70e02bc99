package cn.jpush.im.android.api.event;

/** Stand-in for the JMessage IM SDK's contact event (never posted: no invitations arrive). */
public abstract class ContactNotifyEvent {
    public enum Type { invite_received }

    public abstract Type getType();

    public abstract String getFromUsername();
}
