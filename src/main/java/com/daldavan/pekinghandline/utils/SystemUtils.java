package com.daldavan.pekinghandline.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Whether the app already has a task (an activity open), i.e. a notification can open its
     * screen on top instead of starting from the splash.
     */
    public static boolean isApplive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.numActivities > 0) {
                return true;
            }
        }
        return false;
    }
}
