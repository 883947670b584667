/*
 * Single app-wide list of activities, held through WeakReference so the list itself does not keep
 * an activity from being collected.
 */
package com.evverix.Bicycle_Client.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理（单例）；只持有弱引用，不会拖住已销毁的页面。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Each call appends one entry, and the same activity can be added more than once.
        activities.add(new WeakReference<>(activity));
    }
}
