package cn.magicwindow;

/** Stand-in for the MagicWindow SDK's session: it keeps no session here, so there is nothing to flush when the process ends. */
public class Session {
    public static void onKillProcess() {
    }
}
