package com.daldavan.pekinghandline.utils;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens of the sign-in flow, so that a finished sign-in can close them all.
 */
public class ActivityCollector {
    private static final Map<Activity, Class<?>> activities = new LinkedHashMap<>();

    public static void addActivity(Activity activity, Class<?> cls) {
        activities.put(activity, cls);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void removeAllActivity() {
        for (Activity activity : activities.keySet()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
