/* Stand-in for the JPush SDK (not served): no push server. init gives a registration id, alias and
 * tags are kept in SharedPreferences, and the app's receiver (declared in the manifest for the
 * action RECEIVER_MESSAGE) is called back with the operation results and with the messages a test
 * hands to deliver / deliverNotificationOpened; deliverVendorOpened opens the notification's uri_activity
 * with JMessageExtra, as the vendor channels do. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static final String SP_NAME = "cn.jpush.standin";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * 初始化：第一次生成注册id并回调 onRegister，之后回调 onConnected(true)。
     */
    public static void init(final Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences sp = sp(app);
        String regId = sp.getString(KEY_REG_ID, null);
        final boolean first = regId == null;
        if (first) {
            // Unlike a registration ID issued by the JPush server, this one is made locally, once
            // per install, and kept in SharedPreferences until app data is cleared.
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REG_ID, regId).apply();
        }
        log("init regId=" + regId);
        final String id = regId;
        post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver == null) {
                    return;
                }
                if (first) {
                    receiver.onRegister(app, id);
                }
                receiver.onConnected(app, true);
            }
        });
    }

    public static String getRegistrationID(Context context) {
        return sp(context).getString(KEY_REG_ID, "");
    }

    /**
     * Empty in this stub; the JPush SDK uses onResume and onPause to count user activity for its
     * statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sp(context).edit().putString(KEY_ALIAS, alias).apply();
        answerAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        sp(context).edit().remove(KEY_ALIAS).apply();
        answerAlias(context, sequence, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        sp(context).edit().putStringSet(KEY_TAGS, new HashSet<String>(tags)).apply();
        answerTags(context, sequence, tags);
    }

    public static void cleanTags(Context context, int sequence) {
        sp(context).edit().remove(KEY_TAGS).apply();
        answerTags(context, sequence, new HashSet<String>());
    }

    /**
     * 测试入口：把一条自定义消息交给应用的接收器 onMessage。
     */
    public static void deliver(final Context context, final CustomMessage message) {
        final Context app = context.getApplicationContext();
        post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onMessage(app, message);
                }
            }
        });
    }

    /**
     * 测试入口：用户点开一条通知，交给应用的接收器 onNotifyMessageOpened。
     */
    public static void deliverNotificationOpened(final Context context, final NotificationMessage message) {
        final Context app = context.getApplicationContext();
        post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onNotifyMessageOpened(app, message);
                }
            }
        });
    }

    /**
     * 测试入口：用户点开一条经厂商通道送达的通知：按通知的 uri_activity 启动应用的页面，
     * 通知内容以 JSON（msg_id, n_title, n_content, n_extras）放在 JMessageExtra 中。
     */
    public static void deliverVendorOpened(Context context, String uriActivity, NotificationMessage message) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("msg_id", message.msgId);
            json.put("n_title", message.notificationTitle);
            json.put("n_content", message.notificationContent);
            json.put("n_extras", new org.json.JSONObject(message.notificationExtras));
            Intent intent = new Intent().setClassName(context.getPackageName(), uriActivity)
                    .putExtra("JMessageExtra", json.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } catch (org.json.JSONException e) {
            Log.e(TAG, "notification extras", e);
        }
    }

    private static void answerAlias(Context context, int sequence, String alias) {
        final Context app = context.getApplicationContext();
        final JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.alias = alias;
        // The error code is always 0 here because the alias or tags are only saved locally; the
        // SDK reports a non-zero code when the server-side operation fails, for example on
        // timeout.
        message.errorCode = 0;
        post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onAliasOperatorResult(app, message);
                }
            }
        });
    }

    private static void answerTags(Context context, int sequence, Set<String> tags) {
        final Context app = context.getApplicationContext();
        final JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.tags = new HashSet<String>(tags);
        message.errorCode = 0;
        post(new Runnable() {
            @Override
            public void run() {
                JPushMessageReceiver receiver = findReceiver(app);
                if (receiver != null) {
                    receiver.onTagOperatorResult(app, message);
                }
            }
        });
    }

    /**
     * 按清单中声明的 RECEIVER_MESSAGE 接收器找到应用的 JPushMessageReceiver。
     */
    private static JPushMessageReceiver findReceiver(Context context) {
        Intent intent = new Intent(ACTION_RECEIVER_MESSAGE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                try {
                    Object receiver = Class.forName(info.activityInfo.name).newInstance();
                    if (receiver instanceof JPushMessageReceiver) {
                        return (JPushMessageReceiver) receiver;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "receiver " + info.activityInfo.name, e);
                }
            }
        }
        log("no receiver for " + ACTION_RECEIVER_MESSAGE);
        return null;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
