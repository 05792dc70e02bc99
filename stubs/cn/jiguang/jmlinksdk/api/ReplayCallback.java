package cn.jiguang.jmlinksdk.api;

/** Stand-in for the JMLink SDK's callback for replaying a deferred deep link. */
public interface ReplayCallback {
    void onSuccess();

    void onFailed();
}
