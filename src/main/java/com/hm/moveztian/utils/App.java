/*
 * Application subclass that keeps static references to itself, creates the high-importance
 * notification channel at startup, and tracks whether any activity is visible. onCreate must run
 * first: it fills the static app and context read by getInstance and getContext, then registers
 * the lifecycle callbacks. Those callbacks count started activities in activityAount. Going from
 * zero to one marks the app as foreground and broadcasts MESSAGE_STARTSHOT, plus
 * MESSAGE_UPDATE_OFFLINE when a login bean exists. Going back to zero marks it as background and
 * broadcasts MESSAGE_STOPSHOT.
 */
package com.hm.moveztian.utils;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class App extends Application {
    private static App app;
    private boolean isForeground;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * visible.
     */
    private int activityAount = 0;
    public static Context context;
    public static final String TAG = "NetUtil";

    /**
     * Falls back to app when context is unset; both stay null until onCreate runs.
     */
    public static Context getContext() {
        if(context == null){
            context = app;
        }
        return context;
    }

    /**
     * 获取全局 Application
     */
    public static App getInstance() {
        return app;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        app = this;
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // Turns off remote WebView debugging for the whole process.
        WebView.setWebContentsDebuggingEnabled(false);
        initChannel();
    }

    private void initChannel() {
        //设置通知渠道id
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager manager3 = (NotificationManager)
                        this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager3 != null) {
                    NotificationChannelGroup highServicegroup = new NotificationChannelGroup(
                            "high_servicegroup", "移动中天通知组");
                    // 添加到管理器中
                    manager3.createNotificationChannelGroup(highServicegroup);

                    // Notifications must name the id "high_system" to use this high-importance
                    // channel in the "high_servicegroup" group, with lights, vibration and the
                    // custom sound.
                    NotificationChannel channel3 = new NotificationChannel(
                            "high_system", "服务提醒", NotificationManager.IMPORTANCE_HIGH);
                    channel3.setGroup("high_servicegroup");
                    // 显示灯
                    channel3.enableLights(true);
                    // 显示震动
                    channel3.enableVibration(true);

                    // The sound is the raw resource "plice" of the package returned by
                    // UtilityTool.getPackbage; passing null audio attributes keeps the defaults.
                    channel3.setSound(Uri.parse("android.resource://" + UtilityTool.getPackbage() + "/raw/plice"), null);
                    manager3.createNotificationChannel(channel3);
                }


        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
            // When one activity opens another, the new one starts before the old one stops, so the
            // count stays above zero and no foreground/background flip happens.
            if (activityAount == 0) {
                // 应用进入了前台
                setForeground(true);
                UtilityTool.Logcat("app回到前台");
                // MESSAGE_UPDATE_OFFLINE goes out only when a login bean is present, while
                // MESSAGE_STARTSHOT is sent on every return to the foreground.
                if (UtilityTool.getLoginParserBean() != null){
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MESSAGE_UPDATE_OFFLINE"));
                }

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MESSAGE_STARTSHOT"));
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Records the resumed activity as the current one in MyActivityManager.
            MyActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decrementing first lets the last stop bring the count to zero and enter the
            // background branch.
            activityAount--;
            if (activityAount == 0) {
                // 应用进入了后台
                setForeground(false);
                UtilityTool.Logcat("app回到后台");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("MESSAGE_STOPSHOT"));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this toast does not
        // appear on real devices.
        Toast.makeText(getApplicationContext(), "程序退出", Toast.LENGTH_SHORT).show();
        super.onTerminate();
    }

}
