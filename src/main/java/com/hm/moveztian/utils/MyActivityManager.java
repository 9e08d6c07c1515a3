/*
 * Process-wide singleton that keeps a weak reference to the Activity last passed to
 * setCurrentActivity. Other code can reach that Activity without keeping it alive.
 */
package com.hm.moveztian.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity（弱引用，不阻止其回收）
 */
public class MyActivityManager {

    private static MyActivityManager sInstance = new MyActivityManager();

    private WeakReference<Activity> sCurrentActivityWeakRef;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    /**
     * 已被回收时返回 null
     */
    public Activity getCurrentActivity() {
        return sCurrentActivityWeakRef == null ? null : sCurrentActivityWeakRef.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the reference; passing null makes getCurrentActivity return null.
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }
}
