/*
 * Sends tag and alias set or clear requests to the push SDK and matches each asynchronous reply to
 * its request by a sequence number. A caller takes a number from nextSequence and passes it with a
 * TagAliasBean to handleAction, which records the bean in setActionCache before calling the SDK.
 * The public result methods receive the replies and pass them to onResult. onResult drops the
 * cache entry, logs the outcome and may schedule a delayed retry. The singleton holds the counter,
 * the cache and the application context that retries use.
 */
package com.hm.moveztian.utils.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送 tag / alias 操作：按序列号记下每次请求，结果回来时记录日志，
 * 超时（6002）或服务器繁忙（6014）时 60 秒后重试。
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";

    /** 设置（覆盖） */
    public static final int ACTION_SET = 2;
    /** 清除 */
    public static final int ACTION_CLEAN = 4;

    private static final long DELAY_SEND_ACTION_TIME = 1000 * 60;

    private static TagAliasOperatorHelper mInstance;

    private Context context;
    /**
     * Starts at 1 and only grows: nextSequence hands out 1, then 2, and so on, so each request in
     * this process gets its own key.
     */
    private int sequence = 1;
    /**
     * Holds pending requests keyed by sequence. An entry lives from handleAction until its reply
     * arrives or its action type is rejected.
     */
    private final SparseArray<TagAliasBean> setActionCache = new SparseArray<TagAliasBean>();
    /**
     * Bound to the main looper, so a delayed retry runs on the main thread whichever thread
     * delivered the failed reply.
     */
    private final Handler delaySendHandler = new Handler(Looper.getMainLooper());

    private TagAliasOperatorHelper() {
    }

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * 一次 tag 或 alias 操作
     */
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "', isAliasAction=" + isAliasAction + '}';
        }
    }

    public synchronized int nextSequence() {
        return sequence++;
    }

    /**
     * 发起操作，sequence 用于在结果回调中找回这次请求
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // Stored as the application context so the delayed retry and isConnected can use it later
        // without holding on to an activity.
        this.context = context.getApplicationContext();
        if (bean == null) {
            Log.w(TAG, "tagAliasBean was null");
            return;
        }
        // Cached before the SDK call so that a reply arriving quickly can still find its bean.
        setActionCache.put(sequence, bean);
        if (bean.isAliasAction) {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, bean.alias);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                // Any action other than ACTION_SET or ACTION_CLEAN is rejected. Its cache entry is
                // removed because no request was sent that a reply could match.
                default:
                    Log.w(TAG, "unsupport alias action type");
                    setActionCache.remove(sequence);
                    return;
            }
        } else {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, bean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                default:
                    Log.w(TAG, "unsupport tag action type");
                    setActionCache.remove(sequence);
                    return;
            }
        }
        Log.i(TAG, "sequence:" + sequence + ", " + bean);
    }

    /**
     * 超时或服务器繁忙且网络可用时，延迟 60 秒重发同一请求
     */
    private boolean retryActionIfNeeded(int errorCode, final TagAliasBean bean) {
        // Only error codes 6002 and 6014 are retried; any other code returns false and the request
        // is dropped.
        if (errorCode != 6002 && errorCode != 6014) {
            return false;
        }
        if (!isConnected(context)) {
            Log.w(TAG, "no network, not retry");
            return false;
        }
        Log.d(TAG, "need retry");
        // The retry takes a fresh sequence and so becomes a new cache entry. If it fails again
        // with a retryable code while online, another retry is scheduled, one for each failure.
        delaySendHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleAction(context, nextSequence(), bean);
            }
        }, DELAY_SEND_ACTION_TIME);
        return true;
    }

    private boolean isConnected(Context context) {
        // A null context counts as offline, which blocks the retry.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void onResult(Context context, JPushMessage jPushMessage, String what) {
        // Fills the context only when handleAction has not set one yet, for example when a reply
        // arrives before this process has issued any request.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        int sequence = jPushMessage.getSequence();
        TagAliasBean bean = setActionCache.get(sequence);
        // The entry is removed whatever the outcome, so each sequence is looked up at most once.
        setActionCache.remove(sequence);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, what + " success, sequence:" + sequence + ", " + bean);
            return;
        }
        Log.e(TAG, what + " failed, sequence:" + sequence + ", errorCode:" + jPushMessage.getErrorCode() + ", " + bean);
        // bean is null for a sequence that has no cache entry. Such failures are logged but never
        // retried.
        if (bean != null) {
            retryActionIfNeeded(jPushMessage.getErrorCode(), bean);
        }
    }

    /**
     * The four public result methods each log their own fields. They differ only in the label that
     * onResult puts into its log lines.
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onTagOperatorResult, sequence:" + jPushMessage.getSequence() + ", tags:" + jPushMessage.getTags());
        onResult(context, jPushMessage, "tag");
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence());
        onResult(context, jPushMessage, "check tag");
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + jPushMessage.getSequence() + ", alias:" + jPushMessage.getAlias());
        onResult(context, jPushMessage, "alias");
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + jPushMessage.getSequence() + ", errorCode:" + jPushMessage.getErrorCode());
        onResult(context, jPushMessage, "mobile number");
    }
}
