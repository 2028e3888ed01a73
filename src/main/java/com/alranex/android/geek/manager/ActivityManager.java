package com.alranex.android.geek.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活 Activity 的登记表，由 GeekActivity 在创建和销毁时自动登记与移除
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
     * 返回该类最近创建的 Activity，没有时返回 null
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
     * 结束该类的所有 Activity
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
