/*
 * Stand-in for the host's embedded activities: Robolectric's ActivityThread cannot start an
 * activity inside an ActivityGroup (LocalActivityManager.startActivity fails in
 * ActivityThread.startActivityNow), so under Robolectric each tab activity is built through
 * Robolectric's own ActivityController and its window is handed back to the group, as on a device.
 */
package com.hm.mylibrary;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    private String currentId;

    /** Starts (or brings back) the embedded activity with this id and gives its window. */
    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> current = currentId == null ? null : activities.get(currentId);
        ActivityController<? extends Activity> controller = activities.get(id);
        // Intent flags are ignored in this stub, unlike the platform's LocalActivityManager, which
        // honours FLAG_ACTIVITY_SINGLE_TOP by handing the new intent to the running activity
        // instead of treating a changed intent as a restart.
        if (controller != null && !controller.getIntent().filterEquals(intent)) {
            destroy(controller);
            activities.remove(id);
            controller = null;
        }
        if (current != null && current != controller) {
            current.pause();
        }
        if (controller == null) {
            controller = Robolectric.buildActivity(activityClass(intent), intent);
            activities.put(id, controller);
            controller.create().start().postCreate(null).resume().postResume();
        } else if (current != controller) {
            controller.resume();
        }
        currentId = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : activities.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = activities.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (currentId != null) {
            activities.get(currentId).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null) {
            activities.get(currentId).pause();
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            controller.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> controller : activities.values()) {
            destroy(controller);
        }
        activities.clear();
        currentId = null;
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (IllegalStateException ignored) {
            // already past that state
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
