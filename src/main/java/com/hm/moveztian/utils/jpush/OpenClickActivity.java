/*
 * Handles the tap on a push notification. It takes the message payload from the launch intent's
 * data URI or, failing that, from its "JMessageExtra" extra. It parses that payload as JSON and
 * passes the "n_extras" string to processCustomMessage. That method first sends a local
 * "MESSAGE_STARTAUTHFACE" broadcast, then decodes the extras with Gson into AddFriendJpushBean and
 * picks a target screen from the bean's type field. Types "3" and "4" carry a nested JSON string
 * in the bean's data field, which is decoded into the private RemarkBean and Data holders. Most
 * branches open StartingActivity only when the app is in the background, and otherwise start
 * nothing.
 */
package com.hm.moveztian.utils.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.hm.moveztian.activitys.AddFriendStepOneActivity;
import com.hm.moveztian.activitys.ArticleDetailWebActivity;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.HandDeviceMainActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.StartingActivity;
import com.hm.moveztian.domains.AddFriendJpushBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends BasicActivity {
    /**
     * Key inside the notification JSON whose value is the custom extras string handed to
     * processCustomMessage.
     */
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    protected void initView() {
        // The whole routing runs from initView and initData stays empty, so nothing else prepares
        // state before the payload is read.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handleOpenClick();
    }

    @Override
    protected void initData() {

    }


    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        UtilityTool.Logcat("用户点击打开了通知");
        String data = null;
        //获取用户点击打开的消息内容
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        // The data URI wins: the "JMessageExtra" bundle value is read only when the URI is missing
        // or yields empty text.
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        UtilityTool.Logcat("msg content is " + data);
        // When neither source gives a payload, the method returns before any broadcast or
        // navigation happens.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            // optString falls back to an empty value when "n_extras" is absent, and
            // processCustomMessage routes that like "{}". A malformed payload throws
            // JSONException, which is only printed, so no screen is opened.
            JSONObject jsonObject = new JSONObject(data);
            String extrasStr = jsonObject.optString(KEY_EXTRAS);
            UtilityTool.Logcat("extras:" + extrasStr);
            processCustomMessage(OpenClickActivity.this, extrasStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The broadcast is sent before the extras are inspected, so listeners get it whatever the
     * payload holds. The bean's type then decides the target: "1" always opens
     * AddFriendStepOneActivity, "3" stores remark data and opens a screen, and "4" may open an
     * article. Every other value, including "2" and "5" to "7", behaves like an empty payload.
     */
    private void processCustomMessage(Context context, String extras) {

        //广播发送
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Sent through LocalBroadcastManager, so only receivers registered in this app process see
        // it.
        Intent intent1 = new Intent("MESSAGE_STARTAUTHFACE");
        localBroadcastManager.sendBroadcast(intent1);

        UtilityTool.Logcat("extras" + extras);
        //配置参数如果为空 直接跳转到主页面
        if (TextUtils.isEmpty(extras) || extras.equals("{}")) {
            //检测Activity是否存活
            Intent intent = new Intent();
            // A bare Intent has no component. When the app is not in the background, the
            // getComponent check below therefore skips startActivity and nothing opens.
            if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                intent = new Intent(context, StartingActivity.class);
            }
            // CLEAR_TOP brings an existing instance of the target forward and closes the
            // activities above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (intent.getComponent() != null) {
                context.startActivity(intent);
            }
            UtilityTool.Logcat("跳转");
            return;
        } else {
            //获取响应值  进行界面跳转
            AddFriendJpushBean addFriendJpushBean = new Gson().fromJson(extras, AddFriendJpushBean.class);

            //添加好友验证通知
            if (addFriendJpushBean.getType().equals("1")) {
                // Type "1" opens the add-friend screen directly, with no background check.
                Intent intent = new Intent(context, AddFriendStepOneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                //好友同意通知
            } else if (addFriendJpushBean.getType().equals("2")) {
                //检测Activity是否存活

                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }


                //好友列表更新后，添加备注
            } else if (addFriendJpushBean.getType().equals("3")) {
                // Type "3" picks StartingActivity in the background, and otherwise
                // HandDeviceMainActivity or MainActivity by the device brand test. Unlike the
                // other branches, it always starts its intent.
                Intent intent = new Intent();
                //检测Activity是否存活
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }else{
                    String deviceBrand = SystemUtil.getDeviceBrand();
                    UtilityTool.Logcat("手持机品牌:" + deviceBrand);

                    if ("".contains(deviceBrand)){
                            intent = new Intent(context, HandDeviceMainActivity.class);
                    }else{
                            intent = new Intent(context, MainActivity.class);
                    }
                }


                // The bean's data field is itself a JSON string. Its remark and extra values are
                // written under "SP_MAIN_REMARK" and "SP_MAIN_EXTRA" before the target screen
                // starts.
                String data1 = addFriendJpushBean.getData();
                RemarkBean remarkBean = new Gson().fromJson(data1, RemarkBean.class);
                String remark = remarkBean.getRemark();
                String extra = remarkBean.getExtra();
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_REMARK", remark);
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_EXTRA", extra);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // Only this branch finishes the activity; the others leave it in place.
                finish();


                //跳转到对应文章界面
            } else if (addFriendJpushBean.getType().equals("4")) {
                Intent intent = new Intent();
                String data1 = addFriendJpushBean.getData();
                // Example: data {"type":1,"articleId":42} opens ArticleDetailWebActivity with
                // KEY_ID 42. Any other inner type opens nothing.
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
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }


            } else if (addFriendJpushBean.getType().equals("6")) {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }


            } else if (addFriendJpushBean.getType().equals("7")) {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }

            } else {
                //检测Activity是否存活
                Intent intent = new Intent();
                if (ElementUtil.isApplicationBroughtToBackground(App.getContext())) {
                    intent = new Intent(context, StartingActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }
            }

        }

    }

    /**
     * Gson target for the type "4" data string. Its type field selects the action, and articleId
     * is passed on as KEY_ID.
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
     * Gson target for the type "3" data string. Both fields are handed unchanged to
     * ElementUtil.saveStringToMainSP.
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
