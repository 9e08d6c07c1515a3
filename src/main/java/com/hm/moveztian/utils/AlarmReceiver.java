/*
 * Turns an alarm broadcast into a tap-to-open notification: onReceive reads the intent action as a
 * comma-separated string, puts its third field into the notification text, and forwards the whole
 * action to LoginActivity as the KEY_VALUE extra.
 */
package com.hm.moveztian.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.LoginActivity;
import com.lornera.elementlib.common.ElementUtil;

/*
 * 自定义广播接受者
 */
public class AlarmReceiver extends BroadcastReceiver {


    private NotificationManager manager;
    @Override
    public void onReceive(Context context, Intent intent) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String action = intent.getAction();
        // When ElementUtil.isNull flags the action, the receiver returns without posting anything.
        if (ElementUtil.isNull(action))
            return;
        // split[2] below needs at least three comma-separated fields, e.g. "a,b,Weekly" shows the
        // name Weekly; an action with fewer fields throws ArrayIndexOutOfBoundsException.
        String[] split = action.split(",");
        Intent intent2 = new Intent(context, LoginActivity.class);
        intent2.putExtra("KEY_VALUE",action);
        // Request code 1 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent, whose
        // extras are replaced by the latest action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT); //设置图片,通知标题,发送时间,提示方式等属性
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("老板的助手")                        // 标题
                .setContentText("汇报提醒：您设置的\"" + split[2] + "\"汇报提醒时间已到，快去汇报吧~") // 内容
                .setSmallIcon(R.mipmap.ic_launcher)                        // 小图标
                .setDefaults(Notification.DEFAULT_ALL)                      // 设置默认的提示音，振动方式，灯光
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);                                       // 点击后自动消失

        //启动通知
        manager.notify(1, mBuilder.build());
    }
}
