/*
 * Runs the main tabbed screen and the background work that starts with it. initView builds the tab
 * bar and picks a label from the login bean's authState, and initData starts the SDKs and requests
 * push tags, locations and map metadata. A successful map reply leads to quanxian, which checks
 * permissions and then downloads the map PDFs, starts the screenshot listener and broadcasts
 * MESSAGE_STARTAUTHFACE. A local MessageReceiver refreshes the unread badge, pages through offline
 * messages into the database and turns screenshot listening on or off. The receiver, the
 * screenshot manager and the download observer are all released in onDestroy.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.dao.UserInfoDBBean;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.ChatUserInfoBean;
import com.hm.moveztian.domains.LocationsParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.OfflineMsgParserBean;
import com.hm.moveztian.domains.OfflineUserBeanByImIdParser;
import com.hm.moveztian.domains.PushTagsParserBean;
import com.hm.moveztian.domains.UpdateMapParserBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.MyActivityManager;
import com.hm.moveztian.utils.ScreenShotListenManager;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.PushSetUtil;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.view.activity.ElementTabActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.briradex.eic.Callback;
import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.model.InitParam;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.pgyer.pgyersdk.callback.CheckoutCallBack;
import com.pgyer.pgyersdk.model.CheckSoftModel;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.nornevel.fund.GestureEditActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class HandDeviceMainActivity extends ElementTabActivity {
    /**
     * Used as the log tag for the X5 core download progress messages.
     */
    private static final String TAG = HandDeviceMainActivity.class.getName();
    /**
     * Each tab container sends its click to onClick, which passes the view id to showTab.
     */
    private LinearLayout tab_zero, lineTab, stationTab, planTab, forthTab;
    /**
     * Registered in initView through registerMessageReceiver and unregistered in onDestroy.
     */
    private MessageReceiver mMessageReceiver;
    private String currentModel;
    /**
     * Set in initView and cleared only on the double-press exit in back(), so getInstance returns
     * null before initView runs and after that exit.
     */
    private static HandDeviceMainActivity instance;

    public static HandDeviceMainActivity getInstance() {
        return instance;
    }

    /**
     * Unread badge; MessageReceiver sets its number and hides it when the total is zero.
     */
    private TextView msgNums;
    private ImageView redpoint;
    /**
     * The label is chosen from authState both in initView and at the start of every showTab call.
     */
    private TextView tabname;

    /**
     * Read once in initView. showTab reads getData() from it without a null check, so switching
     * tabs needs a stored login bean.
     */
    private LoginParserBean loginbean;

    /**
     * Each enqueue overwrites mRequestId. When downloadMaps queues several files,
     * queryDownloadStatus therefore reports only the last one queued.
     */
    private DownloadManager mDownloadManager;
    private long mRequestId;
    /**
     * Created and registered on the first real download request only, then reused for later ones.
     */
    private DownloadObserver mDownloadObserver;
    /**
     * Set only when UpdateMap decides the PDFs must be fetched again; downloadMaps and the
     * permission result both iterate its items.
     */
    private UpdateMapParserBean mapBean;


    /**
     * The receiver is registered before anything else can send local broadcasts to this screen.
     * The notification check and the push alias are set up here, once per creation.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_handmain);
        registerMessageReceiver();
        instance = this;
        contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
        tab_zero = (LinearLayout) findViewById(R.id.main_tab_zero);
        lineTab = (LinearLayout) findViewById(R.id.main_tab_line);
        stationTab = (LinearLayout) findViewById(R.id.main_tab_station);
        planTab = (LinearLayout) findViewById(R.id.main_tab_plan);
        forthTab = (LinearLayout) findViewById(R.id.main_tab_forth);
        msgNums = (TextView) findViewById(R.id.msgNums);
        tabname = (TextView) findViewById(R.id.tabname);
        redpoint = (ImageView) findViewById(R.id.redpoint);
        tab_zero.setOnClickListener(this);
        lineTab.setOnClickListener(this);
        stationTab.setOnClickListener(this);
        planTab.setOnClickListener(this);
        forthTab.setOnClickListener(this);
        loginbean = UtilityTool.getLoginParserBean();
        if (loginbean != null) {
            int authState = loginbean.getData().getAuthState();
            // authState 0, 1 and 10 select the first label and every other value selects the
            // second. showTab repeats the same rule.
            if (authState == 1 || authState == 10 || authState == 0) {
                tabname.setText("现场管理");
            } else {
                tabname.setText("企业服务");
            }
        }
        showTab(R.id.main_tab_line);
        // If notifications are off, the reldialog opens. Its confirm button goes through
        // setDialogClick to the system notification settings.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpened) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(HandDeviceMainActivity.this, R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog, "检测到您的应用未打开通知提醒");
        }
        // Hyphens are removed from the device id to form the alias, so "ab-12-cd" becomes
        // "ab12cd". This call passes only an alias; getPushTags later passes only tags.
        String alias = UtilityTool.getDeviceId().replace("-", "");
        PushSetUtil psu = new PushSetUtil(HandDeviceMainActivity.this);
        psu.setTagAliasAction(null, alias, 2, true);
    }

    /**
     * Shared by the notification prompt and the download-manager prompt. The confirm action
     * depends on the exact tip text, so the string passed by downloadfile must match the one
     * compared below character for character.
     */
    private void setDialogClick(final Dialog dialog, String tip) {
        Button Cancel = (Button) dialog.findViewById(R.id.cancel_action);
        Button Ok = (Button) dialog.findViewById(R.id.OkBtn);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        Ok.setText("去设置");
        content.setText(tip);
        Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if ("检测到您的系统下载管理程序已关闭，请重新打开".equals(tip)) {
                    Intent intent = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Opens the app details page of the system downloads provider so the user can
                    // enable it again.
                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    startActivity(intent);
                } else {
                    try {
                        // API 26 and above use the standard package extra, API 21 to 25 use the
                        // app_package and app_uid extras, API 19 opens the app details page, and
                        // anything older opens app details with NEW_TASK.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            UtilityTool.Logcat("Build.VERSION_CODES.LOLLIPOP");
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            UtilityTool.Logcat("Build.VERSION_CODES.KITKAT");
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        } else {//4.4以下没有提供相关开关界面,直接跳转APP设置界面
                            UtilityTool.Logcat("Build.VERSION_CODES.Other");
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        }
                    } catch (Exception e) {
                        UtilityTool.Logcat("Build.VERSION_CODES.Exception");
                    }
                }
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**************************相机权限 start**************************/
    public boolean CameraQuanxian() {
        // Checks camera first, then phone state, and requests both with code 20 or 19 when either
        // is missing. It returns false while a request is pending, so the caller must try again
        // after the result, and true only when both are already granted or below API 23. In
        // onRequestPermissionsResult, code 19 reads index 1 (phone state) and code 20 falls to the
        // generic branch and reads index 0 (camera).
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE};
            if (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mPermissionList, 20);
                UtilityTool.Logcat(mPermissionList[0] + "权限被通过");
                return false;
            }else if (checkSelfPermission(mPermissionList[1]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mPermissionList, 19);
                UtilityTool.Logcat(mPermissionList[1] + "权限被通过");
                return false;
            } else {
                if (checkSelfPermission(mPermissionList[0]) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(mPermissionList[1]) == PackageManager.PERMISSION_GRANTED){
                    UtilityTool.Logcat(" 两权限被通过");
                    return true;
                }else {
                    return false;
                }

            }
        } else {
            UtilityTool.Logcat("权限被通过");
            return true;
        }

    }

    /**************************相机权限 end**************************/
    @Override
    protected void initData() {
        // Restores the chat time marker from its stored string ("0" when absent). receiveOneMsg
        // uses it for its 30-minute time rule, and back() saves it again.
        UtilityTool.opentime = Long.valueOf(ElementUtil.getStringFromMainSP(this,
                "SP_MAIN_OPENTIME", "0"));
        // SDKs are set up first because the requests and callbacks below rely on the ImageLoader,
        // JPush and connection manager being ready.
        initSdk();

        getPushTags();
        long lastupdatelocationtime = -1;
        // The value -1 is sent as the version parameter of the locations request.
        getLocations((int) lastupdatelocationtime);
        UpdateMap();
        // A higher installed versionCode than the stored one marks the first launch of this
        // version. The stored value changes only in UpdateLogin's success callback, so a failed
        // re-login is retried on the next launch.
        if (ElementUtil.getCurrentVersionCode(App.getContext()) > ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_VersionVode", 0)) {
            // 当前版本首次启动
            String username = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_UserAccount");
            String password = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_Password");
            if (ElementUtil.isNotNull(username) && ElementUtil.isNotNull(password)) {// 已经登录过
                UpdateLogin(username, password);
            }
        }
        // The key ends with the account, so each account has its own flag. The flag is set to 1
        // right after the dialog is shown, whichever button is pressed, so the dialog appears at
        // most once per account.
        int GestureDialog = ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_GESTURE_DIALOG" + UtilityTool
                .getLoginParserBean().getData().getAccount(), 0);
        if (GestureDialog == 0) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(HandDeviceMainActivity.this,
                    R.layout.dialog_secury);
            dialog.show();
            setDialogSecruyClick(dialog);
            ElementUtil.saveIntToMainSP(HandDeviceMainActivity.this, "SP_MAIN_GESTURE_DIALOG" +
                    UtilityTool.getLoginParserBean().getData().getAccount(), 1);
        }
    }

    /**
     * Logs in again with the stored phone and password. On code "0000" it replaces the cached
     * login bean and records the current versionCode. The activity's loginbean field keeps the
     * bean read in initView.
     */
    private void UpdateLogin(String username, String password) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("phone", username);
        // The password is stored already encrypted by EncryptPassword.
        map.put("password", password);
        try {
            // If reading the device id throws, a fixed token string is sent instead; getPushTags,
            // UpdateMap and getUserInfoByImId use the same fallback.
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        map.put("platform", "2");
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(LoginParserBean.class);
        ServerUtil.Login(param, new DataCallbackListener() {

            @Override
            public void processData(int arg0, Object paramObject) {
                final LoginParserBean lpb = (LoginParserBean) paramObject;
                if (lpb != null) {
                    if ("0000".equals(lpb.getCode())) {
                        UtilityTool.setLoginParserBean(lpb);
                        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_VersionVode",
                                ElementUtil.getCurrentVersionCode(App.getContext()));
                    }
                }
            }
        });
    }

    /**
     * Fetches map metadata and decides whether the local PDFs must be downloaded again. The reply
     * is handled on the main thread after a 1000 ms delay.
     */
    private void UpdateMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(UpdateMapParserBean.class);
        ServerUtil.updateMap(param, new DataCallbackListener() {

            @Override
            public void processData(int arg0, final Object paramObject) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                UpdateMapParserBean newMap = (UpdateMapParserBean) paramObject;
                                UpdateMapParserBean oldMap = UtilityTool.getMapParserBean();
                                // Only the first item's version and file are compared. When both
                                // the cached and the new replies have items and that version is
                                // unchanged and its PDF exists, quanxian runs with mapBean still
                                // null, so downloadMaps queues nothing.
                                if (oldMap != null && oldMap.getData() != null && oldMap.getData().size() > 0
                                        && newMap != null && newMap.getData() != null && newMap.getData().size() > 0) {
                                    File localFile = getLocalFile(newMap.getData().get(0).getName() + ".pdf");
                                    // 版本未变且本地文件已存在，无需更新
                                    if (newMap.getData().get(0).getVer().equals(oldMap.getData().get(0).getVer())
                                            && localFile.exists()) {
                                        quanxian();
                                        return;
                                    }
                                    // A changed version, or a missing file, re-downloads every
                                    // item. When the new reply is null or not "0000", quanxian is
                                    // not called from here, so the screenshot listener and the
                                    // face broadcast do not start on this path.
                                    if (newMap.getCode().equals("0000") && newMap.getData() != null
                                            && newMap.getData().size() > 0) {
                                        mapBean = newMap;
                                        if (localFile.exists()) {
                                            localFile.delete();
                                        }
                                        UtilityTool.setMapParserBean(newMap);
                                        quanxian();
                                    }
                                } else if (newMap != null && newMap.getCode().equals("0000") && newMap.getData() != null
                                        && newMap.getData().size() > 0) {
                                    mapBean = newMap;
                                    File localFile = getLocalFile(newMap.getData().get(0).getName() + ".pdf");
                                    if (localFile.exists()) {
                                        localFile.delete();
                                    }
                                    UtilityTool.setMapParserBean(newMap);
                                    quanxian();
                                }
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    /**
     * Confirm opens GestureEditActivity only if no gesture status is stored for the account, and
     * first sets that account's first-gesture flag to 1. With a stored status it only dismisses.
     * Close dismisses and switches to the forth tab.
     */
    private void setDialogSecruyClick(final Dialog dialog) {
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button ok = (Button) dialog.findViewById(R.id.okBtn);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String gesturepassword_status = ElementUtil.getStringFromMainSP(App.getContext(),
                        "SP_MAIN_GESTURE_STATUS" + UtilityTool.getLoginParserBean().getData().getAccount());
                if (ElementUtil.isNull(gesturepassword_status)) {
                    ElementUtil.saveIntToMainSP(HandDeviceMainActivity.this,
                            "SP_MAIN_FIRST_GESTURE_STATUS" + UtilityTool.getLoginParserBean().getData
                            ().getAccount(), 1);
                    startActivity(new Intent(HandDeviceMainActivity.this, GestureEditActivity.class));
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showTab(R.id.main_tab_forth);
            }
        });

    }

    /**
     * Called from initData and again on each MESSAGE_UPDATE_PUSHTAGS broadcast. The tag list is
     * turned into a HashSet, so duplicate tags collapse, and no alias is passed, which leaves the
     * alias set in initView to that other call.
     */
    private void getPushTags() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(PushTagsParserBean.class);
        ServerUtil.getPushTags(param, new DataCallbackListener() {

            @Override
            public void processData(int arg0, final Object paramObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (paramObject != null) {
                                    UtilityTool.Logcat("刷新tag");
                                    PushTagsParserBean pushTags = (PushTagsParserBean) paramObject;
                                    List<String> listtag = pushTags.getData();
                                    final PushSetUtil psu = new PushSetUtil(HandDeviceMainActivity.this);
                                    psu.setTagAliasAction(new HashSet<String>(listtag), null,
                                            2, false);
                                }
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    /**
     * 获取导航列表
     */
    private void getLocations(int lastupdatetime) {
        // The cached locations are replaced only by a "0000" reply with at least one location, so
        // an empty or failed reply keeps the previous cache.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("version", lastupdatetime);
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(LocationsParserBean.class);
        ServerUtil.getLocations(param, new DataCallbackListener() {
            @Override
            public void processData(int arg0, Object paramObject) {
                if (paramObject != null) {
                    LocationsParserBean tempbean = (LocationsParserBean) paramObject;
                    if ("0000".equals(tempbean.getCode())) {
                        if (tempbean.getData() != null && tempbean.getData().getLocations() != null && tempbean
                                .getData().getLocations().size() > 0) {
                            UtilityTool.setLocationsParserBean(tempbean);
                        }
                    }
                }
            }


        });
    }

    /**
     * The request for all four permissions (code 17) is made only when none of them is granted,
     * because the checks are joined with &&. If any one is granted, the missing ones are checked
     * one by one and a settings tip is shown instead of a new request. For example, storage
     * granted and camera denied shows tip 20 and downloads nothing. Read storage (index 1) is not
     * checked on that path.
     */
    private void quanxian() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA};
            if (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(mPermissionList[1]) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(mPermissionList[2]) != PackageManager.PERMISSION_GRANTED && checkSelfPermission
                    (mPermissionList[3]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(mPermissionList, 17);
            } else {
                if (checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                    onNotShowRequestPermission(17);
                    return;
                }
                if (checkSelfPermission(mPermissionList[2]) != PackageManager.PERMISSION_GRANTED) {
                    onNotShowRequestPermission(19);
                    return;
                }
                if (checkSelfPermission(mPermissionList[3]) != PackageManager.PERMISSION_GRANTED) {
                    onNotShowRequestPermission(20);
                    return;
                }
                // Reached only with write storage, phone state and camera all granted. After a
                // code 17 request, onRequestPermissionsResult does this work instead.
                downloadMaps();
                initScreenShotListener();
                UtilityTool.Logcat("发送广播人脸识别");
                LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
            }
        } else {
            downloadMaps();
            initScreenShotListener();
            UtilityTool.Logcat("发送广播人脸识别");
            LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
        }
    }

    /**
     * Each existing file is deleted before its download is queued, so the existence check in
     * UpdateMap reflects the new download and not a stale copy. The file names are item name plus
     * ".pdf", the same names getLocalFile builds.
     */
    private void downloadMaps() {
        if (mapBean != null) {
            for (UpdateMapParserBean.UpdateMapItemParserBean temp : mapBean.getData()) {
                File oldFile = getLocalFile(temp.getName() + ".pdf");
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                downloadfile(temp.getUrl(), temp.getName() + ".pdf");
            }
        }
    }

    /**
     * Undoes the three registrations this activity makes: the local receiver, the screenshot
     * listener and the download content observer.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver);
        if (manager != null)
            manager.stopListen();
        if (mDownloadObserver != null) {
            getContentResolver().
                    unregisterContentObserver(mDownloadObserver);
        }
        super.onDestroy();
    }

    /**
     * The single screenshot listener. quanxian, the code 17 permission result and
     * MESSAGE_STARTSHOT start it; MESSAGE_STOPSHOT, the exit in back() and onDestroy stop it.
     */
    private ScreenShotListenManager manager;

    /**
     * Each call stops the previous manager before creating a new one, so only one listens.
     */
    private void initScreenShotListener() {
        if (manager != null)
            manager.stopListen();
        manager = ScreenShotListenManager.newInstance(HandDeviceMainActivity.this);
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {

                    // When the reported file does not exist, the decor view is captured instead.
                    // If that capture fails, "" is passed on, which decodes to a null bitmap, and
                    // HandleShotImage then does nothing.
                    @Override
                    public void onShot(final String imagePath) {
                        // imagePath即为截图的文件路径
                        String ImagePath;
                        if (!new File(imagePath).exists()) {
                            ImagePath = screenshot();
                        } else {
                            ImagePath = imagePath;
                        }
                        HandleShotImage(ImagePath);
                    }

                    /**
                     * 截取当前窗口，并保存为图片
                     */
                    private String screenshot() {
                        // Draws the window's decor view from its drawing cache into a timestamped
                        // PNG in the movezt folder on external storage and asks the media scanner
                        // to index it. Any exception during the write makes the method return "".
                        View view = getWindow().getDecorView();
                        view.setDrawingCacheEnabled(true);
                        view.buildDrawingCache();
                        Bitmap bitmap = view.getDrawingCache();
                        if (bitmap != null) {
                            try {
                                File fileDownload = Environment.getExternalStorageDirectory();
                                String string = fileDownload.getPath() + "/movezt/";
                                final File dir = new File(string);
                                if (!dir.exists())
                                    dir.mkdirs();
                                //new 一个文件, 传入文件夹目录
                                final String file = string + File.separator + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss_") + "screenshot.png";
                                File f = new File(file);
                                FileOutputStream out = new FileOutputStream(f);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                                Uri uri = Uri.fromFile(f);
                                HandDeviceMainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                if (!bitmap.isRecycled())
                                    bitmap.recycle();
                                return file;
                            } catch (Exception e) {

                            }
                        }
                        return "";
                    }
                });
        manager.startListen();
    }

    /**
     * Stamps the device info text at (20dp, 20dp) in 20dp-sized text and overwrites the screenshot
     * file through saveImg. It then shows the share dialog on whichever activity MyActivityManager
     * reports as current, not necessarily this one.
     */
    private void HandleShotImage(String imagePath) {
        Bitmap orgImage = BitmapFactory.decodeFile(imagePath);
        if (orgImage != null) {
            Bitmap textWaterImage = addTextWatermark(orgImage, SystemUtil.getAllInfo(), ElementUtil.dip2px(this, 20), R.color.colorWelcomOrange, ElementUtil.dip2px(this, 20), ElementUtil.dip2px(this, 20), true);
            saveImg(textWaterImage,imagePath,HandDeviceMainActivity.this);
            // addTextWatermark was called with recycle set to true and has already recycled
            // orgImage, so this check keeps it from being recycled twice.
            if (!orgImage.isRecycled())
                orgImage.recycle();
            final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(
                    MyActivityManager.getInstance().getCurrentActivity(), R.layout.dialogscreen);
            dialog.show();
            setScreenDialog(dialog, imagePath);

        }

    }

    /**
     * Starts the face SDK with eye then mouth liveness checks, then EncryptUtils, ImageLoader, the
     * IM connection manager, JPush, the X5 core and the Pgyer update check. The face SDK callbacks
     * are empty, so an init failure is not reported.
     */
    private void initSdk() {
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);

        ParaFaceSdk.initSdk(this, InitParam.newBuilder().host(getString(R.string.face_host))
                .livenessList(livenessList)
                .licenseId("YOUR_FACE_LICENSE_ID")
                .licenseFileName("idl-license.face-android").build(), new Callback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
        EncryptUtils.initContext(getApplicationContext());
        // Thread priority NORM_PRIORITY - 2 equals 3. LIFO order loads the most recently requested
        // images first, and only one size of each image is kept in the weak memory cache.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .build();
        ConnectionManager.getInstance(HandDeviceMainActivity.this);
        ImageLoader.getInstance().init(configuration);
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush
        String deviceId = UtilityTool.getDeviceId();
        UtilityTool.Logcat("alias:" + deviceId.replace("-", ""));
        QbSdk.setDownloadWithoutWifi(true);//设置下载wifi之外的情况
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                //tbs内核下载完成回调
            }

            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调，
            }

            /**
             * x5内核下载进度回调，
             * @param i
             */
            @Override
            public void onDownloadProgress(int i) {
                Log.i(TAG, "Core Downloading: " + i);
            }
        });
        //x5内核初始化接口
        /**由于Sdk是懒加载，在首次使用的时候在加载，
         * 这样会导致首次进入使用x5WebView时，由于加载Sdk需要一定的时间，而导致卡顿，
         * 这里提供一个预加载Sdk的方法，可以提前进行加载。*/
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5內核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        PgyerSDKManager.Init pgyerSDK = new PgyerSDKManager.Init();
        pgyerSDK.setContext(App.getContext()).start();
        // When a newer build exists, the version dialog is shown. Its download button stays
        // visible, and the dismiss button is hidden for forced updates.
        PgyerSDKManager.checkVersionUpdate(this, new CheckoutCallBack() {
            @Override
            public void onNewVersionExist(final CheckSoftModel checkSoftModel) {
                String device = SystemUtil.getDeviceBrand();
                UtilityTool.Logcat("手持机品牌:" + device);
                // "".contains(device) is true only for an empty brand, so the dialog appears only
                // when the brand string is non-empty.
                if (!"".contains(device)) {
                    final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(
                            HandDeviceMainActivity.this,
                            R.layout.version_dialog);
                    dialog.show();
                    setDialogVersionClick(dialog, checkSoftModel);
                }
            }

            @Override
            public void onNonentityVersionExist(String s) {

            }

            @Override
            public void onFail(String s) {
            }

            // The variable named Cancel holds the OkBtn view and only dismisses; Ok holds the
            // cancel_action view and starts the download. The dialog cannot be closed by back or
            // an outside touch, so on a forced update the download button is the only way out.
            private void setDialogVersionClick(final Dialog dialog, final CheckSoftModel checkSoftModel) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                TextView tv1 = (TextView) dialog.findViewById(R.id.versioninfo);
                TextView tv2 = (TextView) dialog.findViewById(R.id.content);
                Button Cancel = (Button) dialog.findViewById(R.id.OkBtn);
                Button Ok = (Button) dialog.findViewById(R.id.cancel_action);
                tv1.setText("最新版本号：" + checkSoftModel.buildVersion);
                tv2.setText(checkSoftModel.buildUpdateDescription);
                if (checkSoftModel.needForceUpdate) {// 有强制更新
                    Cancel.setVisibility(View.GONE);
                } else {
                    Cancel.setVisibility(View.VISIBLE);
                    Ok.setVisibility(View.VISIBLE);
                }
                Cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });
                Ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The download button does not dismiss the dialog, so it stays open while
                        // DialogUtil.download runs.
                        new DialogUtil().download(HandDeviceMainActivity.this, checkSoftModel.downloadURL);
                    }
                });
            }


        });
    }

    /**
     * Does not request again; it only shows the dialogtip layout, and setTipDialog fills in the
     * text for codes 17 to 20. Any other code shows nothing.
     */
    protected void onNotShowRequestPermission(int requestCode) {//弹窗提示需要开启权限
        if (requestCode == 17) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialog(
                    HandDeviceMainActivity.this,
                    R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        } else if (requestCode == 18) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialog(
                    HandDeviceMainActivity.this,
                    R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        } else if (requestCode == 19) {
            final Dialog dialog = DialogUtil.showSelfDefineViewDialog(
                    HandDeviceMainActivity.this,
                    R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        }else if(requestCode == 20){
            final Dialog dialog = DialogUtil.showSelfDefineViewDialog(
                    HandDeviceMainActivity.this,
                    R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        }
    }

    /**再次弹出提示使用权限
     * @param dialog
     * @param requestCode
     */
    private void setTipDialog(Dialog dialog, int requestCode) {
        // Codes 17 and 18 share the storage text, 19 asks for phone info and 20 for the camera.
        // Any other code leaves the layout's own text.
        TextView Tipdes = (TextView) dialog.findViewById(R.id.Tipdes);
        if (requestCode == 17) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (requestCode == 18) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (requestCode == 19) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启读取手机信息权限");
        }else if(requestCode == 20) {
          Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启相机权限，否则可能导致人脸和相机功能无法使用");
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to filePath whatever the file's extension, so a PNG
     * screenshot keeps its .png name with JPEG data. It returns false only when the file cannot be
     * opened; a failed close is logged and still returns true.
     */
    public static boolean saveImg(Bitmap bmp, String filePath, Context context) {
        try {
            File file = new File(filePath);
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every tab view registers this activity as its listener, so a click id always goes to
     * showTab.
     */
    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * Called by the base tab class to mark a tab view selected or not selected.
     */
    @Override
    protected void changeTabUI(int viewId, boolean isSelected) {
        View view = findViewById(viewId);
        view.setSelected(isSelected);
    }

    @Override
    public void showTab(int tabId) {
        // The label is refreshed even when the tapped tab is already current; only the content
        // switch is skipped.
        int authState = loginbean.getData().getAuthState();
        if (authState == 1 || authState == 10 || authState == 0) {
            tabname.setText("现场管理");
        } else {
            tabname.setText("企业服务");
        }
        if (tabId == currentTabId)
            return;
        // For a target index k, isleft is true when currenttab is k or lower and false when it is
        // higher. Going from index 3 to the line tab (1) sets false, and from 0 to 1 sets true.
        switch (tabId) {

            case R.id.main_tab_zero: {
                if (currenttab > 0) {
                    isleft = false;
                } else {
                    isleft = true;
                }
                currenttab = 0;
                if (loginbean != null) {
                    int authState1 = loginbean.getData().getAuthState();
                    if (authState1 == 1 || authState1 == 10 || authState1 == 0) {
                        showTab(R.id.main_tab_zero, TabZeroActivity2_0.class);
                        break;
                    }
                    showTab(R.id.main_tab_zero, TabZeroActivity.class);
                }
                break;
            }
            case R.id.main_tab_line: {
                if (currenttab > 1) {
                    isleft = false;
                } else {
                    isleft = true;
                }
                currenttab = 1;
                if (loginbean != null) {
                    int authState2 = loginbean.getData().getAuthState();
                    // Only authState 1 and 10 open XcglAppTabActivity here. authState 0 gets
                    // TabOneActivity when the tab is tapped but XcglAppTabActivity through
                    // backToMainTab.
                    if (authState2 == 1 || authState2 == 10) {
                        showTab(R.id.main_tab_line, XcglAppTabActivity.class);
                        break;
                    }
                    showTab(R.id.main_tab_line, TabOneActivity.class);
                }
                break;
            }
            case R.id.main_tab_station:
                if (currenttab > 2) {
                    isleft = false;
                } else {
                    isleft = true;
                }
                currenttab = 2;
                showTab(tabId, TabTwoActivity.class);
                break;
            case R.id.main_tab_plan:
                if (currenttab > 3) {
                    isleft = false;
                } else {
                    isleft = true;
                }
                currenttab = 3;
                showTab(tabId, TabThreeActivity.class);
                break;
            case R.id.main_tab_forth:
                if (currenttab > 4) {
                    isleft = false;
                } else {
                    isleft = true;
                }
                currenttab = 4;
                showTab(tabId, TabFourActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Switches straight to the line tab, skipping showTab(int), so neither the label refresh nor
     * the same-tab check runs. isleft is compared against 0, so it is false from every tab except
     * the first.
     */
    public void backToMainTab() {
        if (currenttab > 0) {
            isleft = false;
        } else {
            isleft = true;
        }
        currenttab = 1;
        if (loginbean != null) {
            int authState = loginbean.getData().getAuthState();
            if (authState == 1 || authState == 10 || authState == 0) {
                showTab(R.id.main_tab_line, XcglAppTabActivity.class);
                return;
            }
            showTab(R.id.main_tab_line, TabOneActivity.class);
        }
    }

    /**
     * Draws on a mutable copy, so src is never changed, and returns null for a null bitmap or
     * text. The size argument is used directly as pixels, which is why callers convert dp first.
     * resColorId must be a color resource id, resolved through the app context.
     */
    public static Bitmap addTextWatermark(Bitmap src, String text, int textSizeSp, int resColorId, float x, float y, boolean recycle) {
        if (src == null || text == null)
            return null;
        Bitmap ret = src.copy(src.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        int color = App.getContext().getResources().getColor(resColorId);
        paint.setColor(color);
        paint.setTextSize(textSizeSp);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, x, y, paint);
        if (recycle && !src.isRecycled())
            src.recycle();
        return ret;
    }

    /**
     * Shows the saved image and shares it on tap. From API 24 a FileProvider content URI with read
     * permission is used; for package com.hm.moveztian the authority would be
     * com.hm.moveztian.fileProvider.
     */
    private void setScreenDialog(Dialog dialog, final String imagePath) {
        ImageView im = (ImageView) dialog.findViewById(R.id.screenshot);
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        im.setImageBitmap(bm);
        im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imagePath != null) {
                    dialog.dismiss();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    Uri imageUri;
                    File file = new File(imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String packageName = HandDeviceMainActivity.this.getPackageName();
                        String authority = new StringBuilder(packageName).append(".fileProvider").toString();
                        imageUri = FileProvider.getUriForFile(HandDeviceMainActivity.this, authority, file);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    Intent it = Intent.createChooser(shareIntent, "分享截屏至");
                    // The chooser opens only when at least one app handles image sharing;
                    // otherwise the tap only dismisses the dialog.
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    }
                } else {
                    Toast.makeText(HandDeviceMainActivity.this, "先截屏，再分享", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 查询下载进度
     */
    private void queryDownloadStatus() {
        // Looks up only mRequestId, the most recent download. The total size column reads -1 until
        // the download manager knows it. The cursor is closed in finally even when a column lookup
        // throws.
        DownloadManager.Query query = new DownloadManager.Query().
                setFilterById(mRequestId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int bytesDL = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int fileSize = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                Log.i("downloadUpdate: ", bytesDL + " " + fileSize + " "
                        + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                UtilityTool.Logcat("正在下载：" + bytesDL + "/" + fileSize);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * If the system downloads provider is disabled, only the dialog appears and nothing is queued.
     * The file then stays missing, so the next UpdateMap finds it absent and runs the download
     * path again.
     */
    private void downloadfile(String downurl, String filename) {
        int mode = HandDeviceMainActivity.this
                .getPackageManager()
                .getApplicationEnabledSetting("com.android.providers.downloads");
        if (mode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || mode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || mode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            final Dialog dialog = DialogUtil
                    .showSelfDefineViewDialogCenter(
                            HandDeviceMainActivity.this, R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog, "检测到您的系统下载管理程序已关闭，请重新打开");
        } else {
            // The observer watches the whole my_downloads tree, including descendants, and is
            // registered once for all later downloads.
            if (mDownloadObserver == null) {
                mDownloadObserver = new DownloadObserver(new Handler());
                getContentResolver().registerContentObserver
                        (Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);
            }
            mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(UtilityTool.getImageUrl(downurl));
            // 创建请求
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The destination is the public Downloads folder under the given name, the same place
            // getLocalFile looks.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            request.allowScanningByMediaScanner();
            // The download runs without a notification, so progress appears only in the log
            // through the observer.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            mRequestId = mDownloadManager.enqueue(request);
        }
    }

    /**
     * Builds the path in the public Downloads folder that downloadfile writes to, so existence
     * checks and deletions hit the downloaded file.
     */
    private File getLocalFile(String filename) {
        File pdfFile =
                new File(Environment
                        .getExternalStoragePublicDirectory(Environment
                                        .DIRECTORY_DOWNLOADS),
                        filename);
        return pdfFile;
    }

    /**
     * The Handler it gets is created where downloadfile runs, on the main thread in the UpdateMap
     * path, so onChange is delivered there.
     */
    private class DownloadObserver extends ContentObserver {

        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("downloadUpdate: ", "onChange(boolean selfChange, Uri uri)");
            //每当onChange回调时，查询一次下载进度
            queryDownloadStatus();
        }
    }

    /**
     * 广播接收器
     */
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Handles the six actions registered in registerMessageReceiver. Any exception, such as a
         * missing login bean, is swallowed, so that broadcast simply has no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The badge shows local unread counts plus the stored server count. Rows with 3
                // and 2 and a stored "4" show 9. A non-numeric stored value throws, and the catch
                // leaves the badge as it was.
                if (intent.getAction().equals("MESSAGE_UPDATE_LATESTMSGNUMS") ||
                        (intent.getAction().equals("MESSAGE_SERVERMSGNUMS"))) {
                    int nums = 0;
                    int servernums = 0;
                    DBManager instance = new DBManager(HandDeviceMainActivity.this);
                    String loginAcc = UtilityTool.getLoginParserBean().getData().getImId();
                    List<LatestMessage> latestList = instance.queryLatestMessageList(loginAcc);
                    for (LatestMessage msg : latestList) {
                        nums += msg.getNums();
                    }
                    String serverNums = ElementUtil.
                            getStringFromMainSP(HandDeviceMainActivity.this,
                                    "SP_MAIN_LATESTNUMS");
                    if (ElementUtil.isNotNull(serverNums)) {
                        servernums = Integer.valueOf(serverNums);
                    }
                    if (nums > 0 || servernums > 0) {
                        nums += servernums;
                        msgNums.setText("" + nums);
                        msgNums.setVisibility(View.VISIBLE);
                    } else {
                        msgNums.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals("MESSAGE_UPDATE_OFFLINE")) {
                    if (UtilityTool.getLoginParserBean() != null) {
                        String UserId = UtilityTool.getLoginParserBean().getData().getImId();
                        GetOfflineUserInfoByImId(UserId);
                    }

                    // The IM password is Base64 of the MD5 of account plus device id. This call
                    // runs outside the null check above, so a missing login bean throws here and
                    // the catch swallows it.
                    ConnectionManager.getInstance(HandDeviceMainActivity.this).login(UtilityTool.getLoginParserBean().getData().getAccount(),
                            EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(UtilityTool.getLoginParserBean().getData().getAccount() + UtilityTool.getDeviceId())));
                } else if (intent.getAction().equals("MESSAGE_UPDATE_PUSHTAGS")) {
                    getPushTags();
                } else if (intent.getAction().equals("MESSAGE_STARTSHOT")) {
                    initScreenShotListener();
                } else if (intent.getAction().equals("MESSAGE_STOPSHOT")) {
                    if (manager != null) {
                        manager.stopListen();
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside this
     * app reach it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("MESSAGE_UPDATE_LATESTMSGNUMS");
        filter.addAction("MESSAGE_UPDATE_OFFLINE");
        filter.addAction("MESSAGE_UPDATE_PUSHTAGS");
        filter.addAction("MESSAGE_STARTSHOT");
        filter.addAction("MESSAGE_STOPSHOT");
        filter.addAction("MESSAGE_SERVERMSGNUMS");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mMessageReceiver, filter);

    }

    /**
     * Asks which senders have offline messages for this IM id and, after a 1000 ms delay on the
     * main thread, starts one paging loop per sender.
     */
    private void GetOfflineUserInfoByImId(String userId) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("imId", userId);
        map.put("appid", "YOUR_APP_ID");
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(OfflineUserBeanByImIdParser.class);
        ServerUtil.GetOfflineUserInfoByImId(param, new DataCallbackListener() {

            @Override
            public void processData(int arg0, final Object paramObject) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (paramObject != null) {
                                    OfflineUserBeanByImIdParser parser = (OfflineUserBeanByImIdParser) paramObject;
                                    // Each sender starts its own paging loop with its own list.
                                    for (int i = 0; i < parser.getData().size(); i++) {
                                        synchronized (parser.getData().get(i)) {
                                            getOfflineMsg(parser.getData().get(i).getSender());
                                        }
                                    }
                                }
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    /**
     * Pages through one sender's offline messages. fps carries the fingerprints
     * received in the previous batch. A "0000" reply clears it, then the new batch's fingerprints
     * are added, and a non-empty list triggers the next request with that list. The loop therefore
     * stops only when a batch arrives empty or without data.
     */
    private void getOfflineMsg(final String UserId) {
        // Starting with an empty list means the first request carries no fingerprints.
        getOfflineMsg(UserId, new ArrayList<String>());
    }

    /**
     * For example, an empty first request gets a "0000" reply with fingerprints a, b and c; the
     * next request sends [a, b, c]; a "0000" reply with no items then clears the list and the loop
     * stops. A reply with another code does not clear the list, so new fingerprints are added to
     * the old ones.
     */
    private void getOfflineMsg(final String UserId, final List<String> fps) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("imId", UtilityTool.getLoginParserBean().getData().getImId());
        map.put("sender", UserId);
        map.put("fps", fps);
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(OfflineMsgParserBean.class);
        ServerUtil.GetOfflineMsgByImId(param, new DataCallbackListener() {

            @Override
            public void processData(int arg0, final Object paramObject) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        OfflineMsgParserBean response = (OfflineMsgParserBean) paramObject;
                        if (response != null) {
                            if (response.getCode().equals("0000")) {
                                if (fps.size() > 0) {
                                    fps.clear();
                                }
                            }
                        }
                        if (response != null && response.getData() != null) {
                            // Messages are sorted by ascending id so they are stored and counted
                            // in arrival order.
                            Collections.sort(response.getData(), new Comparator<OfflineMsgParserBean.OfflineMsgParserDataBean>() {
                                @Override
                                public int compare(OfflineMsgParserBean.OfflineMsgParserDataBean o1, OfflineMsgParserBean.OfflineMsgParserDataBean o2) {
                                    return o1.getId() > o2.getId() ? 1 : -1;
                                }
                            });
                        }
                        if (response != null && response.getData() != null && response.getData().size() > 0) {
                            for (OfflineMsgParserBean.OfflineMsgParserDataBean msg : response.getData()) {
                                if (!fps.contains(msg.getFp())) {
                                    fps.add(msg.getFp());
                                }
                                DBManager instance = DBManager.getInstance(HandDeviceMainActivity.this);
                                String receivemsg = EncryptUtils.Base64DecodeToString(msg.getMsg());
                                UtilityTool.Logcat("收到离线消息内容" + receivemsg);
                                // This runs before receiveOneMsg. For a new chat it inserts the
                                // latest-message row first, so receiveOneMsg then finds that row,
                                // takes its update branch and adds 1 to its count.
                                insertLatestMessage(msg.getSender(), receivemsg);
                                List<UserInfoDBBean> userlist = instance.queryUserListbyImid(msg.getSender());
                                // An unknown sender's profile is fetched first, and the message is
                                // stored only in that request's callback.
                                if (userlist.size() == 0) {
                                    getUserInfoByImId(msg.getSender(),
                                            msg.getFromAppid(), receivemsg, msg.getSender(), msg.getFp());
                                } else {
                                    receiveOneMsg(msg.getFp(), msg.getSender(), receivemsg);
                                }

                            }
                            if (fps.size() > 0) {
                                getOfflineMsg(UserId, fps);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Inserts a latest-message row only when none exists for this owner and sender, using the
     * message's parsed JSON timestamp. The count is not set here, and existing rows are left
     * unchanged.
     */
    private void insertLatestMessage(String fromId, String msg) {
        DBManager instance = DBManager.getInstance(this);
        List<LatestMessage> LatestMsgList = instance.queryLatestMessageList(UtilityTool.getLoginParserBean().getData().getImId(), fromId);
        LatestMessage newLatestmsg = new LatestMessage();
        newLatestmsg.setContent(msg);
        Gson gson = new Gson();
        BaseMessageBean respFingerPrint = gson.fromJson(msg, BaseMessageBean.class);
        newLatestmsg.setMsgChatId(fromId);
        newLatestmsg.setCreatetime(respFingerPrint.getTimestamp());
        newLatestmsg.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        if (LatestMsgList.size() == 0) {
            UtilityTool.Logcat("插入一条最新消息");
            instance.insertLatestMessage(newLatestmsg);
        }
    }

    /**
     * Fetches the sender's profile and then stores the message. Nothing is stored unless the reply
     * is "0000" with data. If the user is new and insertUser returns 0 or less, the message is
     * dropped. Unlike the other callbacks here, this one is not wrapped in runOnUiThread.
     */
    private void getUserInfoByImId(final String imId, String Appid, final String receivemsg, final String sender, final String fp) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("imId", imId);
        map.put("appid", Appid);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean param = new RequestBean();
        param.setRequestDataMap(map);
        param.setParseClass(ChatUserInfoBean.class);


        ServerUtil.getUserInfoByImId(param, new DataCallbackListener() {
            @Override
            public void processData(int arg0, Object paramObject) {

                ChatUserInfoBean response = (ChatUserInfoBean) paramObject;
                if (response != null) {
                    if ("0000".equals(response.getCode())) {
                        if (response.getData() != null) {
                            DBManager instance = DBManager.getInstance(HandDeviceMainActivity.this);
                            List<UserInfoDBBean> userlist = instance.queryUserList(response.getData().getId());
                            if (userlist.size() == 0) {
                                long result = insertUser(response);
                                if (result > 0) {
                                    receiveOneMsg(fp, sender, receivemsg);
                                }
                            } else {
                                receiveOneMsg(fp, sender, receivemsg);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 收到一条消息
     */
    private void receiveOneMsg(String fp, String sender, String msg) {
        // Stores one incoming message, updates or creates its latest-message row, and sends local
        // broadcasts so open chat screens and the unread badge refresh. Both callers reach here
        // only after finding or inserting the sender's user row.
        Gson gson = new Gson();
        DBManager instance = DBManager.getInstance(this);
        MessageBean newmsg = new MessageBean();
        newmsg.setFingerPrint(fp);
        newmsg.setStatus(1);
        newmsg.setContent(msg);
        newmsg.setFromId(sender);
        newmsg.setMsgChatId(sender);
        newmsg.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        newmsg.setToId(UtilityTool.getLoginParserBean().getData().getImId());
        long opentimenow = System.currentTimeMillis();
        long showtimeduechattime = opentimenow - UtilityTool.opentime;
        // 1800000 ms is 30 minutes. With opentime at 10:00, a message at 10:31 gets its timestamp
        // and moves opentime to 10:31; a message at 10:40 is then 9 minutes later and gets no
        // createtime.
        if (showtimeduechattime > 1800000) {
            UtilityTool.opentime = opentimenow;
            UtilityTool.showtime = true;
        } else {
            UtilityTool.showtime = false;
        }
        BaseMessageBean respFingerPrint = gson.fromJson(msg, BaseMessageBean.class);
        if (UtilityTool.showtime) {
            newmsg.setCreatetime(respFingerPrint.getTimestamp());
        }
        instance.insertMessage(newmsg);
        Intent broadcastIntent = new Intent("MESSAGE_RECEIVED_ACTION")
                .putExtra("KEY_ID", fp);
        LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(broadcastIntent);
        List<UserInfoDBBean> userlist = instance.queryUserListbyImid(sender);
        LatestMessage newLatestmsg = new LatestMessage();
        newLatestmsg.setContent(msg);
        String strFullMsg = "";
        // On insert, the full name goes in full-width parentheses; the update branch below
        // rebuilds it with ASCII parentheses.
        if (userlist.size() > 0) {
            newLatestmsg.setIcon(userlist.get(0).getHeadImg());
            if (ElementUtil.isNotNull(userlist.get(0).getFullName())) {
                strFullMsg = "（" + userlist.get(0).getFullName() + "）";
            }
            newLatestmsg.setTitle(userlist.get(0).getNickName() + strFullMsg);
            newLatestmsg.setAppid(userlist.get(0).getAppid());
        }

        newLatestmsg.setMsgChatId(sender);
        newLatestmsg.setCreatetime(respFingerPrint.getTimestamp());
        newLatestmsg.setNums(1);
        newLatestmsg.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        List<LatestMessage> LatestMsgList = instance.queryLatestMessageList(newLatestmsg.getMsgOwnId(), newLatestmsg.getMsgChatId());
        if (LatestMsgList.size() == 0) {
            UtilityTool.Logcat("插入一条最新消息");
            instance.insertLatestMessage(newLatestmsg);
        } else {
            UtilityTool.Logcat("更新一条最新消息");
            // The update branch reads the first user without a size check, which depends on the
            // callers' guarantee that a user row exists.
            LatestMsgList.get(0).setIcon(userlist.get(0).getHeadImg());
            if (ElementUtil.isNotNull(userlist.get(0).getFullName())) {
                strFullMsg = "(" + userlist.get(0).getFullName() + ")";
            }
            LatestMsgList.get(0).setTitle(userlist.get(0).getNickName() + strFullMsg);
            LatestMsgList.get(0).setAppid(userlist.get(0).getAppid());
            LatestMsgList.get(0).setContent(msg);

            LatestMsgList.get(0).setCreatetime(respFingerPrint.getTimestamp());
            int nums = LatestMsgList.get(0).getNums();
            nums++;
            LatestMsgList.get(0).setNums(nums);
            instance.updateLatestMessage(LatestMsgList.get(0));
        }
        Intent UpdateLastMessageIntent = new Intent("MESSAGE_UPDATE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(UpdateLastMessageIntent);
        // This action is also in this activity's own filter, so the badge recount in
        // MessageReceiver runs after every stored message.
        Intent UpdateLatestmsgIntent = new Intent("MESSAGE_UPDATE_LATESTMSGNUMS");
        LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(UpdateLatestmsgIntent);

    }


    /**
     * Copies the profile into a database row; company and department are filled only when org and
     * dept are present. getUserInfoByImId treats a result above 0 as a successful insert.
     */
    private long insertUser(ChatUserInfoBean response) {
        DBManager instance = DBManager.getInstance(this);
        UserInfoDBBean userInfo = new UserInfoDBBean();
        userInfo.setId(response.getData().getId());
        userInfo.setAccount(response.getData().getAccount());
        userInfo.setImId(response.getData().getImId());
        userInfo.setAppid(response.getData().getAppid());
        userInfo.setAuthState(response.getData().getAuthState());
        userInfo.setAreaId(response.getData().getAreaId());
        userInfo.setCityId(response.getData().getCityId());
        userInfo.setCreateTime(response.getData().getCreateTime());
        userInfo.setProId(response.getData().getProId());
        userInfo.setNickName(response.getData().getNickName());
        userInfo.setFullName(response.getData().getFullName());
        userInfo.setHeadImg(response.getData().getHeadImg());
        userInfo.setLastLoginTime(response.getData().getLastLoginTime());
        userInfo.setStatus(response.getData().getStatus());
        userInfo.setType(response.getData().getType());
        userInfo.setPlatform(response.getData().getPlatform());
        if (response.getData().getOrg() != null) {
            userInfo.setCompany(response.getData().getOrg().getName());
        }
        if (response.getData().getDept() != null) {
            userInfo.setDept(response.getData().getDept().getName());
        }
        return instance.insertUser(userInfo);
    }

    /**
     * From any other tab, back returns to the line tab. On the line tab, two presses less than
     * 2000 ms apart exit: a press at t then t+1.5 s exits, while t+2.5 s only shows the toast
     * again. Each toast press also saves opentime.
     */
    @Override
    public void back() {
        if (currentTabId != R.id.main_tab_line) {
            backToMainTab();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(HandDeviceMainActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                ElementUtil.saveStringToMainSP(HandDeviceMainActivity.this, "SP_MAIN_OPENTIME",
                        UtilityTool.opentime + "");
            } else {
                if (manager != null) {
                    manager.stopListen();
                }
                // Logs out of IM and clears the static instance before finishing, so getInstance
                // returns null after this exit.
                ConnectionManager.getInstance(HandDeviceMainActivity.this).logOut();
                instance = null;
                HandDeviceMainActivity.this.finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            // For code 17, grantResults follows quanxian's list: 0 write storage, 1 read storage,
            // 2 phone state, 3 camera. An empty array counts as a refusal of all four. The read
            // storage tip (same text as write) shows only when write storage was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("写Result权限被允许" + grantResults[0]);
                // This is the same work as downloadMaps, but the screenshot listener here starts
                // on write storage alone, without the phone and camera checks quanxian makes.
                if (mapBean != null) {
                    for (UpdateMapParserBean.UpdateMapItemParserBean temp : mapBean.getData()) {
                        File oldFile = getLocalFile(temp.getName()+".pdf");
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                        downloadfile(temp.getUrl(), temp.getName()+".pdf");
                    }
                }
                initScreenShotListener();
            } else {
                UtilityTool.Logcat("写Result权限被拒绝");
                onNotShowRequestPermission(17);
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许" + grantResults[1]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onNotShowRequestPermission(18);
                }
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许" + grantResults[2]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(19);
            }
            if (grantResults.length > 0 && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("相机读写权限读Result权限被允许" + grantResults[3]);
                // A granted camera alone is enough to send the face-auth start broadcast on this
                // path.
                LocalBroadcastManager.getInstance(HandDeviceMainActivity.this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(20);
            }
        } else if (requestCode == 19) {
            // CameraQuanxian's list puts phone state at index 1, so code 19 looks at that result
            // only.
            if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                onNotShowRequestPermission(requestCode);
            }
        } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            onNotShowRequestPermission(requestCode);
        }
    }
}
