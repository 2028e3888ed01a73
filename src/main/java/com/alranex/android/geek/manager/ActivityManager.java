package com.alranex.android.geek.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Register of live activities; GeekActivity adds and removes itself on create and destroy.
 */
public class ActivityManager {

    private static final ActivityManager activityManager = new ActivityManager();

    private final List<Activity> activityList = new ArrayList<>();

    public static ActivityManager getActivity() {
        return activityManager;
    }

    public void add(Activity activity) {
        activityList.add(activity);
    }

    public void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Returns the most recently created activity of the class, or null if there is none.
     */
    public Activity get(Class<?> clazz) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (activityList.get(i).getClass() == clazz) {
                return activityList.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes all activities of the class.
     */
    public void finish(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }
}
