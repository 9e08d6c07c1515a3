/*
 * Receives JPush callbacks. Connection, registration, custom-message, notification and command
 * callbacks are only logged. Tag, alias and mobile-number operation results are forwarded to the
 * TagAliasOperatorHelper singleton before the superclass handles them. onMultiActionClicked reads
 * the notification-button extra and logs which of three known values was pressed. A private
 * processCustomMessage, together with nested Data and RemarkBean holders, mirrors the routing in
 * OpenClickActivity but reads its extras straight from a NotificationMessage.
 */
package com.hm.moveztian.utils.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.hm.moveztian.activitys.AddFriendStepOneActivity;
import com.hm.moveztian.activitys.ArticleDetailWebActivity;
import com.hm.moveztian.activitys.StartingActivity;
import com.hm.moveztian.domains.AddFriendJpushBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Shared log tag. Every log call in this class uses error level except the missing-extra case
     * in onMultiActionClicked, which uses debug.
     */
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration ID is only logged; nothing here stores it.
        Log.e(TAG, "[onRegister] " + registrationId);

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
        // The returned registration ID is discarded here.
        JPushInterface.getRegistrationID(context);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Command results are only logged.
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom (non-notification) messages are only logged, with no parsing or routing.
        Log.e(TAG, "[onMessage] " + customMessage);
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Arrival is only logged; no broadcast or navigation happens when a notification is shown.
        Log.e(TAG, "[onNotifyMessageArrived] " + message);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        // Dismissal is only logged.
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // A tap is only logged here; this callback does no routing.
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
    }

    /**
     * Follows the same type dispatch as OpenClickActivity but reads notificationExtras from the
     * message instead of the launch intent. Only the exact string "{}" counts as empty here. Type
     * "3" has no brand-based screen choice and finishes nothing.
     */
    private void processCustomMessage(Context context, NotificationMessage msg) {

        //广播发送
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The broadcast goes out first, so local listeners see it even if parsing the extras fails
        // later.
        Intent intent1 = new Intent("MESSAGE_STARTAUTHFACE");
        localBroadcastManager.sendBroadcast(intent1);

        String Message = msg.notificationContent;
        // notificationExtras holds the custom key-value JSON of the notification. It is compared
        // with "{}" and otherwise parsed into AddFriendJpushBean.
        String extras = msg.notificationExtras;
        UtilityTool.Logcat("Message" + Message);
        UtilityTool.Logcat("extras" + extras);
        //配置参数如果为空 直接跳转到主页面
        if (extras.equals("{}")) {
            //检测Activity是否存活
            Intent intent = new Intent();
            if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                intent = new Intent(context, StartingActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            UtilityTool.Logcat("跳转");
            return;
        } else {
            //获取响应值  进行界面跳转
            AddFriendJpushBean addFriendJpushBean = new Gson().fromJson(extras, AddFriendJpushBean.class);

            //添加好友验证通知
            if (addFriendJpushBean.getType().equals("1")) {
                Intent intent = new Intent(context, AddFriendStepOneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                //好友同意通知
            } else if (addFriendJpushBean.getType().equals("2")) {
                //检测Activity是否存活

                Intent intent = new Intent();
                // As in the other branches, StartingActivity is chosen only when the app is in the
                // background; otherwise the intent keeps no component.
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);


                //好友列表更新后，添加备注
            } else if (addFriendJpushBean.getType().equals("3")) {
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }

                // The remark and extra go to the same preference keys that OpenClickActivity
                // writes, so both paths leave the same values behind.
                String data1 = addFriendJpushBean.getData();
                RemarkBean remarkBean = new Gson().fromJson(data1, RemarkBean.class);
                String remark = remarkBean.getRemark();
                String extra = remarkBean.getExtra();
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_REMARK", remark);
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_EXTRA", extra);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);


                //跳转到对应文章界面
            } else if (addFriendJpushBean.getType().equals("4")) {
                Intent intent = new Intent();
                String data1 = addFriendJpushBean.getData();
                // Only inner type 1 leads to an article. For example, {"type":1,"articleId":7}
                // opens ArticleDetailWebActivity with KEY_ID 7.
                Data data2 = new Gson().fromJson(data1, Data.class);
                if (data2.getType() == 1) {
                    intent = new Intent(context, ArticleDetailWebActivity.class);
                    intent.putExtra("KEY_ID", data2.getArticleId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

            } else if (addFriendJpushBean.getType().equals("5")) {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);


            } else if (addFriendJpushBean.getType().equals("6")) {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);


            } else if (addFriendJpushBean.getType().equals("7")) {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

        }

    }


    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the action extra that JPush puts on the button-click intent. The null check below
        // returns early when that key is missing.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Compared against three fixed values. Anything else is logged as undefined, and no branch
        // does more than log.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper receives the result first and the superclass default runs after it. The alias
        // and mobile-number callbacks below keep the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Check-tag results follow the same helper-then-superclass order.
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Alias results go to the helper before the superclass.
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Mobile-number results go to the helper before the superclass.
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Here the superclass runs first and the state is logged afterwards; isOn and source are
        // passed through unchanged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * Gson target for the type "4" data string. Its type field selects the action, and articleId
     * becomes the KEY_ID extra.
     */
    private class Data {
        private int articleId;
        private int type;
        private int paId;

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPaId() {
            return paId;
        }

        public void setPaId(int paId) {
            this.paId = paId;
        }
    }

    /**
     * Gson target for the type "3" data string. Both fields are saved to preferences unchanged.
     */
    private class RemarkBean {
        private String remark;
        private String extra;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
