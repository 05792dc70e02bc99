package cn.jpush.im.android.api.model;

/** Stand-in for the JMessage IM SDK's message. The stand-in IM has no messages, so none is made. */
public abstract class Message {
    public abstract Object getTargetInfo();

    public abstract long getCreateTime();
}
