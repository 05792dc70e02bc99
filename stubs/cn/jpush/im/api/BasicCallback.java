package cn.jpush.im.api;

/** Stand-in for the JMessage IM SDK's result callback; code 0 means success. */
public interface BasicCallback {
    void gotResult(int code, String msg);
}
