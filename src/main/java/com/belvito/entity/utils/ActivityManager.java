/*
 * Keeps one process-wide list of activities, added through addActivity, so exit() can finish them
 * all at once. getInstance is synchronized and creates the single instance on its first call.
 */
package com.belvito.entity.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Description : 记录打开的Activity, exit()时全部关闭
 */
public class ActivityManager {

    private static ActivityManager instance;
    /**
     * Activities are appended in order and removed only in bulk by exit().
     */
    private List<Activity> activities = new LinkedList<Activity>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes the tracked activities only; the process keeps running.
     */
    public void exit() {
        for (Activity activity : activities) {
            // Skips those already finishing so finish() is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied so a later exit() does not touch these activities again and the list drops its
        // references to them.
        activities.clear();
    }
}
