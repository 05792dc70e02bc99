package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;

/** Stand-in for the JMessage IM SDK's conversation. The stand-in IM has none, so none is made. */
public abstract class Conversation {
    public abstract ConversationType getType();

    public abstract Object getTargetInfo();

    public abstract Message getLatestMessage();

    public abstract String getLatestText();

    public abstract int getUnReadMsgCnt();

    public abstract void resetUnreadCount();

    public abstract void setUnReadMessageCnt(int count);
}
