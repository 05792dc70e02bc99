/*
 * Holds one shared list of screens, each through a WeakReference so the list never keeps a closed
 * screen in memory. add registers a screen. closeAll finishes every registered screen that is
 * still alive and not already finishing, then empties the list, so each screen must be added again
 * to be closed by a later call.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screens to close together when the account goes away (account deleted).
 */
public class ActivityControl {
    private static final ActivityControl instance = new ActivityControl();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityControl getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void closeAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
