/*
 * Hosts the app's five bottom tabs and runs the logged-in session's background work. initView
 * builds the tabs, choosing activities by the login bean's auth state, then logs into the IM
 * connection and wires its callbacks so incoming messages, delivery acks and send errors are
 * stored through DBManager and announced as local broadcasts. initData starts the SDKs and fetches
 * push tags, the address book, the map PDF list and, after an upgrade, a fresh login. Once the map
 * reply is handled, quanxian asks for permissions, and a grant starts the screenshot listener,
 * which watermarks each shot and offers to share it. State is shared through fields (loginbean,
 * mapBean, the screenshot manager, the download observer and request id) and through UtilityTool's
 * static login bean and opentime.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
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
import android.provider.Settings;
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

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.internal.JConstants;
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
import com.hm.moveztian.net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import com.hm.moveztian.net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces.ConnectionLoginListener;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces.MessageSendErrorListener;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.net.openmob.mobileimsdk.server.protocal.Protocal;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.CrashHandler;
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

/**
 * Builds on ElementTabActivity, whose contentLayout, currentTabId, currenttab, isleft, exitTime
 * and showTab(int, Class) are used here but defined there.
 */
public class MainActivity extends ElementTabActivity {
    private LinearLayout tab_zero;
    private LinearLayout lineTab;
    private LinearLayout stationTab;
    private LinearLayout planTab;
    private LinearLayout forthTab;
    private TextView msgNums;
    private TextView tabname;

    /**
     * Set in initView and cleared in back() just before finish, so getInstance returns null before
     * the first initView and after the user exits with a double back press.
     */
    private static MainActivity instance;
    /**
     * The screenshot listener manager, replaced by each initScreenShotListener call. The DBManager
     * locals named manager inside several callbacks shadow this field, so inside those blocks the
     * name refers to the database.
     */
    private ScreenShotListenManager manager;

    /**
     * A snapshot taken in initView; UpdateLogin later replaces UtilityTool's login bean but does
     * not update this field, so tab choices keep using the bean read at start.
     */
    private LoginParserBean loginbean;
    private MessageReceiver mMessageReceiver;
    /**
     * Set by UpdateMap only when the server's map list is newer than the stored one or its first
     * PDF is missing; quanxian and the request-17 grant path download its PDFs only while it is
     * non-null.
     */
    private UpdateMapParserBean mapBean;
    private ImageView redpoint;
    private final static String TAG = MainActivity.class.getName();

    /**
     *  下载
     */
    private DownloadObserver mDownloadObserver;
    /**
     * Both are set by downloadfile; each enqueue overwrites mRequestId, so queryDownloadStatus
     * always reports on the most recently enqueued download only.
     */
    private DownloadManager mDownloadManager;
    private long mRequestId;

    /**
     * Returns the static instance, which may be null, so callers outside this activity must check
     * before use.
     */
    public static MainActivity getInstance(){
        return instance;
    }

    @Override
    protected void initData() {
        // Logs the package name so the running build can be confirmed in logcat.
        UtilityTool.Logcat("包名："+UtilityTool.getPackbage());
        // Restores the time the 30-minute window in receiveOneMsg counts from; back() saves it on
        // the first back press. The default "0" makes the first received message start a new
        // window, and a stored value that isn't a number makes Long.valueOf throw here.
        UtilityTool.opentime = Long.valueOf(ElementUtil.getStringFromMainSP(this,"SP_MAIN_OPENTIME","0"));
        /**
         *  初始化SDK
         */
        initSdk();
        /**
         *  获取推送标签
         */
        getPushTags();
        /**
         * 地址簿
         */
        getLocations(-1);
        // UpdateMap's reply is handled on the UI thread one second later, and it is that handler
        // that calls quanxian, so the permission request and map download follow the network reply
        // rather than this call.
        UpdateMap();
        /**
         * 版本更新后重新登录
         */
        if (ElementUtil.getCurrentVersionCode(App.getContext()) > ElementUtil.getIntFromMainSP(App.getContext(),"SP_MAIN_VersionVode",0)){
            // Runs when the installed version code is above the saved "SP_MAIN_VersionVode"
            // (default 0, so a first start counts too); for example saved 0 and current 12
            // triggers it. UpdateLogin saves the new code only on a "0000" reply, so a failed
            // login repeats on the next start.
            String userAccount = ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_UserAccount");
            String userpassWord = ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_Password");
            if (ElementUtil.isNotNull(userAccount) && ElementUtil.isNotNull(userpassWord))
                UpdateLogin(userAccount,userpassWord);
        }

        //首次安装，引导设置手势密码弹窗
        if (ElementUtil.getIntFromMainSP(App.getContext(),"SP_MAIN_GESTURE_DIALOG"+UtilityTool.getLoginParserBean().getData().getAccount(),0) == 0) {
            // The guide dialog is keyed per account via "SP_MAIN_GESTURE_DIALOG" plus the account.
            // The flag is written as 1 right after show, so it appears once even if the user
            // closes it without acting. The lookup dereferences the login bean's data with no null
            // check.
            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, R.layout.dialog_secury);
            dialog.show();
            setDialogSecruyClick(dialog);
            ElementUtil.saveIntToMainSP(this,"SP_MAIN_GESTURE_DIALOG"+UtilityTool.getLoginParserBean().getData().getAccount(),1);
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, and registerMessageReceiver
        // runs first so no local broadcast sent during setup is missed; onDestroy unregisters it.
        setContentView(R.layout.activity_main);
        registerMessageReceiver();
        instance = this;
        // contentLayout is inherited from ElementTabActivity and is assigned here from this
        // layout.
        contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);

        tab_zero = (LinearLayout) findViewById(R.id.main_tab_zero);
        lineTab = (LinearLayout) findViewById(R.id.main_tab_line);
        stationTab = (LinearLayout) findViewById(R.id.main_tab_station);
        planTab = (LinearLayout) findViewById(R.id.main_tab_plan);
        forthTab = (LinearLayout) findViewById(R.id.main_tab_forth);

        msgNums = (TextView) findViewById(R.id.msgNums);
        tabname = (TextView) findViewById(R.id.tabname);
        redpoint = (ImageView) findViewById(R.id.redpoint);

        // All five tabs share onClick, which forwards the clicked view's id to showTab(int).
        tab_zero.setOnClickListener(this);
        lineTab.setOnClickListener(this);
        stationTab.setOnClickListener(this);
        planTab.setOnClickListener(this);
        forthTab.setOnClickListener(this);

        // loginbean may be null here; the label, IM login and offline fetch below are skipped in
        // that case, but showTab(int) dereferences it without a check.
        loginbean = UtilityTool.getLoginParserBean();
        if (loginbean != null){
            // Auth states 0, 1 and 10 label the first tab "现场管理"; any other value labels it
            // "企业服务". The same test is repeated in showTab(int) and backToMainTab.
            int type = loginbean.getData().getAuthState();
            if (type == 1 || type == 10 || type == 0) {
                tabname.setText("现场管理");
            }else {
                tabname.setText("企业服务");
            }
        }
        // Goes through showTab(int), which switches only when the id differs from currentTabId,
        // and needs loginbean to be non-null.
        showTab(R.id.main_tab_zero);
        /**
         * 登录IM
         */
        if (loginbean != null)
        ConnectionManager.getInstance(MainActivity.this).login(UtilityTool.getLoginParserBean().getData().getAccount(),
                EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(UtilityTool.getLoginParserBean().getData().getAccount()+UtilityTool.getDeviceId())));
        //获取离线消息
        if (loginbean != null)
        GetOfflineUserInfoByImId(loginbean.getData().getImId());
        /**
         * 接收消息
         */
        ConnectionManager.getInstance(MainActivity.this).setChatTransDataEvent(new ChatTransDataEvent() {
            @Override
            public void onTransBuffer(final String fingerPrintOfProtocal, final String fromUserId, final String msg, final String appid) {
                // Frames with an empty sender or appid are dropped. The Base64 payload is decoded
                // once and stored as JSON text; insertLatestMessage makes sure a conversation row
                // exists, then an unknown sender's profile is fetched first and only that reply
                // stores the message, while a known sender's message is stored at once.
                if (ElementUtil.isNotNull(fromUserId) && ElementUtil.isNotNull(appid)) {
                    DBManager manager = DBManager.getInstance(MainActivity.this);
                    // Decoded again on the next line only for the log; both calls see the same
                    // msg.
                    String decodeStr = EncryptUtils.Base64DecodeToString(msg);
                    UtilityTool.Logcat("收到消息内容" + EncryptUtils.Base64DecodeToString(msg));
                    insertLatestMessage(fromUserId, decodeStr);
                    if (manager.queryUserListbyImid(fromUserId).size() == 0)
                    //TODO 1 根据imid 获取用户信息
                    getUserInfoByImId(fromUserId, appid, decodeStr, fromUserId, fingerPrintOfProtocal);
                    else
                    receiveOneMsg(fingerPrintOfProtocal, fromUserId, decodeStr);
                }

            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                // Transport errors are only logged; no retry or re-login starts here.
                UtilityTool.Logcat("onErrorResponse" + errorCode);
            }
        });

        /**
         * 登录状态回调
         */

        ConnectionManager.getInstance(MainActivity.this).setLoginListener(new ConnectionLoginListener() {
            @Override
            public void onLoginMessage(String dwUserId, int dwErrorCode) {
                // Error code 0 means the login succeeded; both outcomes are only logged, and a new
                // login happens only through the "MESSAGE_UPDATE_OFFLINE" broadcast.
                if (dwErrorCode == 0) {
                    UtilityTool.Logcat("登录成功");
                } else {
                    UtilityTool.Logcat("登录失败了");

                }
            }

            @Override
            public void onLinkCloseMessage(int dwErrorCode) {
                // A closed link is only logged; nothing reconnects from this callback.
                UtilityTool.Logcat("   登录失败了 ;" + dwErrorCode);
            }
        });

        /**
         * 消息发送是否成功
         */
        ConnectionManager.getInstance(MainActivity.this).setMessageQosEvent(new MessageQoSEvent() {

            @Override
            public void messagesLost(ArrayList<Protocal> lostMessages) {
                // Lost messages are logged by count only, and their stored status is left
                // unchanged.
                UtilityTool.Logcat("消息未送达" + lostMessages.size());
            }

            @Override
            public void messagesBeReceived(String fingerPrint) {
                // A delivery ack finds the stored message by fingerprint, marks only the first
                // match with status 1 and broadcasts its fingerprint as KEY_ID; an unknown
                // fingerprint changes nothing and sends no broadcast.
                DBManager manager = DBManager.getInstance(MainActivity.this);
                List<MessageBean> msgBeanList = manager.queryMessageBeanListByFingerPrint(fingerPrint);
                if (msgBeanList.size() > 0) {
                    msgBeanList.get(0).setStatus(1);
                    manager.updateMessage(msgBeanList.get(0));
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_RECEIVED_ACTION").putExtra("KEY_ID", fingerPrint));
                }
            }
        });

        ConnectionManager.getInstance(MainActivity.this).setSendErrorListener(new MessageSendErrorListener() {

            @Override
            public void onMessageSendError(Protocal messageBean, Integer errorCode) {
                // A send error sends the same action and KEY_ID as a successful ack but leaves the
                // stored status as it was, so receivers must re-read the status from the database
                // to tell the two apart.
                UtilityTool.Logcat(messageBean.getFp() + "消息发送失败" + errorCode);
                /**
                 *  根据fp找到这次发送消息的指纹信息，显示在ui上
                 */
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_RECEIVED_ACTION").putExtra("KEY_ID", messageBean.getFp()));
            }
        });
        // Checked on every initView; when notifications are off, the dialog's "去设置" button opens
        // the notification settings through setDialogClick.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()){
            //引导去设置
            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this,R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog,"检测到您的应用未打开通知提醒");
        }
        // The alias is the device id with hyphens removed, the same string initSdk logs as alias;
        // tags are passed as null here, while getPushTags later passes tags with a null alias.
        String alias = UtilityTool.getDeviceId().replace("-","");
        new PushSetUtil(this).setTagAliasAction(null, alias, 2,true);

    }

    @Override
    public void onClick(View v) {
        // Every registered tab view lands here, so its id must be one of the five cases in
        // showTab(int) to have any effect.
        int id = v.getId();
        showTab(id);
    }

    /**
     * 默认选中界面
     */
    @Override
    public void showTab(int id) {
        // Dereferences loginbean with no null check, so initView must have stored a non-null bean
        // before any call. The label is refreshed on every call, even when the tab does not
        // change.
        int type = loginbean.getData().getAuthState();
        if (type == 1 || type == 10 || type == 0) {
            tabname.setText("现场管理");
        }else {
            tabname.setText("企业服务");
        }
        // Tapping the tab already shown does nothing; currentTabId comes from ElementTabActivity.
        if (id != currentTabId) {
            switch (id) {
                case R.id.main_tab_zero:
                // isleft records the slide direction: false when moving from a higher tab index to
                // a lower one, true otherwise. Example: currenttab 3, tap this tab (0): 3 > 0, so
                // isleft is false.
                if (currenttab > 0){
                    isleft = false;
                }else {
                    isleft = true;    //从右滑动进去
                }
                currenttab = 0;
                // Auth states 0, 1 and 10 get TabZeroActivity2_0, others TabZeroActivity; with a
                // null loginbean currenttab still becomes 0 but no activity is shown.
                if (loginbean != null){
                    int type1 = loginbean.getData().getAuthState();
                    if (type1 == 1 || type1 == 10 || type1 == 0) {
                        showTab(R.id.main_tab_zero, TabZeroActivity2_0.class);
                    }else {
                        showTab(R.id.main_tab_zero, TabZeroActivity.class);
                    }
                }
                    break;
                case R.id.main_tab_line:
                    if (currenttab > 1){
                        isleft = false;
                    }else {
                        isleft = true;    //从右滑动进去
                    }
                    currenttab = 1;
                    if (loginbean != null) {
                        int type1 = loginbean.getData().getAuthState();
                        // Unlike tab zero, only states 1 and 10 get XcglAppTabActivity here; state
                        // 0 falls through to TabOneActivity.
                        if (type1 == 1 || type1 == 10) {
                            showTab(R.id.main_tab_line, XcglAppTabActivity.class);
                        }else {
                            showTab(R.id.main_tab_line, TabOneActivity.class);
                        }
                    }
                    break;
                case R.id.main_tab_station:
                    if (currenttab > 2){
                        isleft = false;
                    }else {
                        isleft = true;    //从右滑动进去
                    }
                    currenttab = 2;
                    // Tabs two to four open the same activity for every auth state and do not read
                    // loginbean.
                    showTab(id, TabTwoActivity.class);
                    break;
                case R.id.main_tab_plan:
                    if (currenttab > 3){
                        isleft = false;
                    }else {
                        isleft = true;    //从右滑动进去
                    }
                    currenttab = 3;
                    showTab(id, TabThreeActivity.class);
                    break;
                case R.id.main_tab_forth:
                    // currenttab never exceeds 4, so this test is never true and isleft always
                    // ends up true for the last tab.
                    if (currenttab > 4){
                        isleft = false;
                    }else {
                        isleft = true;    //从右滑动进去
                    }
                    currenttab = 4;
                    showTab(id, TabFourActivity.class);
                    break;
            }
        }
    }
    @Override
    protected void changeTabUI(int tabId, boolean isSelect) {
        // Called with a tab id and a flag; toggles that tab view's selected state so its selector
        // drawable shows it as active or not.
        findViewById(tabId).setSelected(isSelect);
    }
    @Override
    protected void onDestroy() {
        // Undoes what this activity registered: the local receiver, the screenshot listener and
        // the download observer, before the superclass teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (manager != null)
            manager.stopListen();
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
        super.onDestroy();
    }

    /**
     * TODO 获取用户信息ById
     * @param imId
     * @param appid
     */
    private void getUserInfoByImId(String imId, String appid, final String receivemsg,final String fromUserId,final String fingerPrintOfProtocal) {
        // The LinkedHashMap keeps insertion order, so the request fields go out as imId, appid,
        // userId, token. A device id lookup that throws falls back to the token "android_monitor".
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("imId",imId);
        param.put("appid",appid);
        param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            param.put("token",UtilityTool.getDeviceId());
        }catch (Exception e){
            param.put("token","android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(ChatUserInfoBean.class);
        ServerUtil.getUserInfoByImId(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                ChatUserInfoBean bean = (ChatUserInfoBean) paramObject;
                // Only a "0000" reply with data stores the message; otherwise the message is
                // dropped, although insertLatestMessage already created its conversation row.
                if (bean != null && "0000".equals(bean.getCode()) && bean.getData() != null){
                    //TODO 1 保存用户资料到本地DB
                    DBManager manager = DBManager.getInstance(MainActivity.this);
                    // Looks up by user id, not by IM id, so a profile already stored under that id
                    // is not inserted again and the message is stored directly.
                    if (manager.queryUserList(bean.getData().getId()).size() == 0) {
                        //插入用户信息到DB
                        long id = insertUser(bean);
                        // insertUser's return value must be above zero for the message to be
                        // stored; a failed insert drops it.
                        if (id > 0){
                            receiveOneMsg(fingerPrintOfProtocal,fromUserId,receivemsg);
                        }
                    }else {
                        receiveOneMsg(fingerPrintOfProtocal,fromUserId,receivemsg);
                    }
                }
            }
        });
    }
    /**
     * TODO 获取推送标签
     */
    private void getPushTags(){
        // Sends the user id and device token; the reply's tag list then replaces the push tags.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            param.put("token",UtilityTool.getDeviceId());
        }catch (Exception e){
            param.put("token","android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(PushTagsParserBean.class);
        ServerUtil.getPushTags(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                // The reply is moved to the UI thread, and from there a Handler created on the
                // main looper runs the tag update one second later.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //根据UI线程的不同，来做延时处理
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A null reply leaves the tags as they were. A non-null reply
                                // replaces them with the server list through a HashSet, which
                                // drops duplicates, while passing a null alias.
                                if (paramObject != null) {
                                    UtilityTool.Logcat("刷新tag");
                                    PushTagsParserBean bean = (PushTagsParserBean) paramObject;
                                    List<String> setList = bean.getData();
                                    // 推送设置
                                    PushSetUtil pushSetUtil = new PushSetUtil(MainActivity.this);
                                    pushSetUtil.setTagAliasAction(new HashSet<>(setList), null, 2,false);
                                }
                            }
                        }, 1000);//延时1000ms
                    }
                });
            }
        });
    }
    /**
     * 获取有离线消息的发送者，并逐个拉取离线消息
     */
    private void GetOfflineUserInfoByImId(String imId) {
        // The appid is fixed as "zt-mobile". The reply lists senders who have offline messages for
        // this IM id, and each sender then gets its own paged pull through getOfflineMsg.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("imId",imId);
        param.put("appid","zt-mobile");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(OfflineUserBeanByImIdParser.class);
        ServerUtil.GetOfflineUserInfoByImId(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (paramObject != null) {
                                    OfflineUserBeanByImIdParser parser = (OfflineUserBeanByImIdParser) paramObject;
                                    // The reply's data list is read without a null check; a reply
                                    // with an empty list starts no pulls.
                                    for (int i = 0; i < parser.getData().size(); i++) {
                                        OfflineUserBeanByImIdParser.OfflineUserBeanByImIdDataParser user = parser.getData().get(i);
                                        // Locks on each list item while starting its pull;
                                        // getOfflineMsg only queues a request, so the lock is held
                                        // only for that call.
                                        synchronized (user) {
                                            getOfflineMsg(user.getSender());
                                        }
                                    }
                                }
                            }
                        }, 1000);//延时1000ms
                    }
                });
            }
        });
    }
    /**
     *
     * TODO 获取离线消息
     */
    private void getOfflineMsg(final String formuserid) {
        // Starts a sender's pull with an empty fingerprint list, so the first request acknowledges
        // nothing.
        getOfflineMsg(formuserid, new ArrayList<String>());
    }

    /**
     * The list passed here is shared by every page request of one sender and is changed in place
     * by the reply handler.
     */
    private void getOfflineMsg(final String formuserid, final List<String> fps) {
        // Offline messages are pulled page by page. Each request sends the fingerprints in
        // fps, which hold the previous page of this loop. A "0000" reply clears that
        // list, and this page's fingerprints are then added to it. The method calls itself again
        // while the list is non-empty, so the loop stops only when a reply has null or empty data.
        // Each sender loop started from GetOfflineUserInfoByImId has its own list.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        // Asks for messages sent by formuserid to the logged-in user's IM id.
        param.put("imId", UtilityTool.getLoginParserBean().getData().getImId());
        param.put("sender",formuserid);
        param.put("fps", fps);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(OfflineMsgParserBean.class);
        ServerUtil.GetOfflineMsgByImId(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OfflineMsgParserBean bean = (OfflineMsgParserBean) paramObject;
                        //TODO 清空指纹数据
                        if (bean != null && bean.getCode().equals("0000") && fps.size() > 0)
                            fps.clear();
                        if (bean == null || bean.getData() == null)
                            return;

                        // Sorts ascending by id so messages are stored oldest first and the
                        // conversation row ends with the highest id. The comparator never returns
                        // 0, so equal ids compare as -1. Example: ids 7, 3, 5 become 3, 5, 7.
                        Collections.sort(bean.getData(), new Comparator<OfflineMsgParserBean.OfflineMsgParserDataBean>() {//按id升序

                            @Override
                            public int compare(OfflineMsgParserBean.OfflineMsgParserDataBean o1, OfflineMsgParserBean.OfflineMsgParserDataBean o2) {
                                if (o1.getId() > o2.getId())
                                {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }

                        });

                        if (bean.getData() != null && bean.getData().size() > 0){
                            for (OfflineMsgParserBean.OfflineMsgParserDataBean obean:bean.getData()) {
                                // Skips a fingerprint already in the list so a page repeating an
                                // id sends it only once next time.
                                if (!fps.contains(obean.getFp())) {
                                    fps.add(obean.getFp());
                                }
                                // Each offline message takes the same path as a live one:
                                // conversation row first, then a profile fetch or a direct store.
                                DBManager manager = DBManager.getInstance(MainActivity.this);
                                String decodeStr = EncryptUtils.Base64DecodeToString(obean.getMsg());
                                UtilityTool.Logcat("收到离线消息内容"+decodeStr);
                                insertLatestMessage(obean.getSender(),decodeStr);
                                if (manager.queryUserListbyImid(obean.getSender()).size() == 0)
                                //TODO 1 根据imid 获取用户信息
                                    getUserInfoByImId(obean.getSender(),obean.getFromAppid(),decodeStr,obean.getSender(),obean.getFp());
                                else
                                    receiveOneMsg(obean.getFp(),obean.getSender(),decodeStr);
                            }
                            if (fps.size() > 0){
                                getOfflineMsg(formuserid, fps);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * TODO 接收一条消息
     */
    private void receiveOneMsg(String receivemsg,String formuserid,String content){
        // receivemsg holds the fingerprint the callers pass in; it becomes the stored fingerPrint
        // and the broadcast KEY_ID, while content is the decoded JSON text.
        Gson gson = new Gson();
        DBManager manager = DBManager.getInstance(MainActivity.this);
        MessageBean msgbean = new MessageBean();
        msgbean.setFingerPrint(receivemsg);
        // Status 1 is the same value a delivery ack sets in messagesBeReceived.
        msgbean.setStatus(1);
        msgbean.setContent(content);
        msgbean.setFromId(formuserid);
        // The chat id is the sender's IM id, and both the owner and recipient ids are the
        // logged-in user's IM id.
        msgbean.setMsgChatId(formuserid);
        msgbean.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        msgbean.setToId(UtilityTool.getLoginParserBean().getData().getImId());
        // Starts a new 30-minute window when more than 1,800,000 ms have passed since opentime:
        // opentime moves to now and showtime turns true. Example: opentime 0 means any message
        // opens a window; a message 10 minutes later finds showtime false.
        if (System.currentTimeMillis() - UtilityTool.opentime > 30 * 60 * 1000){
            UtilityTool.opentime = System.currentTimeMillis();
            UtilityTool.showtime = true;
        }else {
            UtilityTool.showtime = false;
        }
        // Parses the content as JSON into BaseMessageBean for its timestamp; Gson throws on text
        // that isn't valid JSON, which ends this method before anything is stored.
        BaseMessageBean b1 = gson.fromJson(content,BaseMessageBean.class);
        if (UtilityTool.showtime)
            msgbean.setCreatetime(b1.getTimestamp());
        manager.insertMessage(msgbean);
        // Sent right after the insert so an open chat can load the new message by its fingerprint.
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_RECEIVED_ACTION").putExtra("KEY_ID",receivemsg));
        //更新最新消息列表
        List<UserInfoDBBean> users = manager.queryUserListbyImid(formuserid);
        LatestMessage message = new LatestMessage();
        message.setContent(content);
        // A new row's title is the nickname plus the full name in full-width brackets when one is
        // stored; the update branch uses ASCII parentheses instead.
        if (users.size()>0){
            message.setIcon(users.get(0).getHeadImg());
            String userLevel = "";
            if (ElementUtil.isNotNull(users.get(0).getFullName())){
                userLevel = "（"+users.get(0).getFullName()+"）";
            }
            message.setTitle(users.get(0).getNickName()+userLevel);
            message.setAppid(users.get(0).getAppid());
        }
        message.setMsgChatId(formuserid);
        message.setCreatetime(b1.getTimestamp());
        // A new conversation row starts at one unread.
        message.setNums(1);
        message.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        // Both callers run insertLatestMessage first, so a row usually exists by now and the
        // update branch runs, adding one to whatever count the row holds.
        List<LatestMessage> list = manager.queryLatestMessageList(message.getMsgOwnId(),message.getMsgChatId());
        if (list.size() == 0){
            UtilityTool.Logcat("插入一条最新消息");
            manager.insertLatestMessage(message);
        }else {
            UtilityTool.Logcat("更新一条最新消息");
            // Reads users.get(0) without a size check, so the sender must already be in the user
            // table when a conversation row exists.
            list.get(0).setIcon(users.get(0).getHeadImg());
            String userLevel = "";
            if (ElementUtil.isNotNull(users.get(0).getFullName())){
                userLevel = "("+users.get(0).getFullName()+")";
            }
            list.get(0).setTitle(users.get(0).getNickName()+userLevel);
            list.get(0).setAppid(users.get(0).getAppid());
            list.get(0).setContent(content);
            list.get(0).setCreatetime(b1.getTimestamp());
            list.get(0).setNums(list.get(0).getNums()+1);
            manager.updateLatestMessage(list.get(0));
        }
        // The first broadcast refreshes the conversation list; the second is handled by
        // MessageReceiver here, which recounts the unread badge.
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_UPDATE_RECEIVED_ACTION"));
        //通知主页显示未读消息数
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_UPDATE_LATESTMSGNUMS"));
    }
    /**
     * TODO 插入最新一条消息
     */
    private void insertLatestMessage(String formuserid,String msg){
        // Only creates a conversation row when none exists for this owner and chat; an existing
        // row is left untouched, and receiveOneMsg updates it afterwards.
        DBManager manager = DBManager.getInstance(MainActivity.this);
        List<LatestMessage> list = manager.queryLatestMessageList(UtilityTool.getLoginParserBean().getData().getImId(),formuserid);
        LatestMessage message = new LatestMessage();
        message.setContent(msg);
        Gson gson = new Gson();
        // The same Gson parse as in receiveOneMsg, here only for the row's timestamp.
        BaseMessageBean b1 = gson.fromJson(msg,BaseMessageBean.class);
        message.setMsgChatId(formuserid);
        message.setCreatetime(b1.getTimestamp());
        message.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        if (list.size() == 0){
            UtilityTool.Logcat("插入一条最新消息");
            manager.insertLatestMessage(message);
        }
    }
    /**
     * TODO 保存用户信息
     */
    private long insertUser(ChatUserInfoBean infoBean){
        // Copies the profile field by field into a database row; company and department are set
        // only when the reply carries an org or dept object.
        DBManager manager = DBManager.getInstance(this);
        UserInfoDBBean UserInfo = new UserInfoDBBean();
        UserInfo.setId(infoBean.getData().getId());
        UserInfo.setAccount(infoBean.getData().getAccount());
        UserInfo.setImId(infoBean.getData().getImId());
        UserInfo.setAppid(infoBean.getData().getAppid());
        UserInfo.setAuthState(infoBean.getData().getAuthState());
        UserInfo.setAreaId(infoBean.getData().getAreaId());
        UserInfo.setCityId(infoBean.getData().getCityId());
        UserInfo.setCreateTime(infoBean.getData().getCreateTime());
        UserInfo.setProId(infoBean.getData().getProId());
        UserInfo.setNickName(infoBean.getData().getNickName());
        UserInfo.setFullName(infoBean.getData().getFullName());
        UserInfo.setHeadImg(infoBean.getData().getHeadImg());
        UserInfo.setLastLoginTime(infoBean.getData().getLastLoginTime());
        UserInfo.setStatus(infoBean.getData().getStatus());
        UserInfo.setType(infoBean.getData().getType());
        UserInfo.setPlatform(infoBean.getData().getPlatform());
        if (infoBean.getData().getOrg() != null)
            UserInfo.setCompany(infoBean.getData().getOrg().getName());
        if (infoBean.getData().getDept()!= null)
            UserInfo.setDept(infoBean.getData().getDept().getName());
        // The returned row id is what getUserInfoByImId compares with zero to decide whether to
        // store the pending message.
        long id = manager.insertUser(UserInfo);//判断插入成功
        return id;
    }
    /**
     *TODO 开启通知广播
     */
    public void registerMessageReceiver() {
        // Registered on LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        // Each of the six actions added here has a branch in MessageReceiver;
        // "MESSAGE_SERVERMSGNUMS" shares the badge branch.
        filter.addAction("MESSAGE_UPDATE_LATESTMSGNUMS");
        filter.addAction("MESSAGE_UPDATE_OFFLINE");
        filter.addAction("MESSAGE_UPDATE_PUSHTAGS");
        filter.addAction("MESSAGE_STARTSHOT");
        filter.addAction("MESSAGE_STOPSHOT");
        filter.addAction("MESSAGE_SERVERMSGNUMS");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Handles the local broadcasts registered above on the main thread; its branches update the
     * badge, reload offline messages and log in again, refresh push tags, or start and stop
     * screenshot listening.
     */
    public class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in a branch is swallowed by the empty catch, so a failure leaves the
            // badge and listeners as they were.
            try {
                // The badge shows the sum of nums over all the user's conversation rows plus the
                // count saved under "SP_MAIN_LATESTNUMS". Example: rows with 2 and 3 and a saved
                // "4" show 9; totals of zero hide it.
                if(intent.getAction().equals("MESSAGE_UPDATE_LATESTMSGNUMS") || intent.getAction().equals("MESSAGE_SERVERMSGNUMS")) {
                    // A fresh DBManager is built here, unlike the getInstance calls used
                    // elsewhere.
                    DBManager manager = new DBManager(MainActivity.this);
                    List<LatestMessage> list = manager.queryLatestMessageList(UtilityTool.getLoginParserBean().getData().getImId());
                    int nums = 0;
                    for (LatestMessage bean:list) {
                        nums = nums + bean.getNums();
                    }
                    int sNums = 0;
                    String latestNums = ElementUtil.getStringFromMainSP(MainActivity.this,"SP_MAIN_LATESTNUMS");
                    if (ElementUtil.isNotNull(latestNums)){
                        // A saved value that isn't a number throws here and ends the handler
                        // through the empty catch.
                        sNums = Integer.valueOf(latestNums);
                    }
                    if (nums > 0 || sNums>0) {
                        nums = nums + sNums;
                        msgNums.setText(nums + "");
                        msgNums.setVisibility(View.VISIBLE);
                    } else {
                        msgNums.setVisibility(View.GONE);
                    }
                }else if (intent.getAction().equals("MESSAGE_UPDATE_OFFLINE")){
                    // Pulls offline messages again and repeats the IM login; the login call reads
                    // the login bean without the null check used on the line above.
                    if (UtilityTool.getLoginParserBean() != null)
                        GetOfflineUserInfoByImId(UtilityTool.getLoginParserBean().getData().getImId());
                    ConnectionManager.getInstance(MainActivity.this).login(UtilityTool.getLoginParserBean().getData().getAccount(),
                            EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(UtilityTool.getLoginParserBean().getData().getAccount()+UtilityTool.getDeviceId())));
                }else if (intent.getAction().equals("MESSAGE_UPDATE_PUSHTAGS")){
                    getPushTags();
                }else if (intent.getAction().equals("MESSAGE_STARTSHOT")) {
                    // Replaces any running listener with a new one; "MESSAGE_STOPSHOT" only stops
                    // the current one.
                    initScreenShotListener();
                }else if (intent.getAction().equals("MESSAGE_STOPSHOT")) {
                    if (manager != null)
                        manager.stopListen();
                }
            }catch (Exception e){
            }
        }
    }
    /**
     * 初始化文件
     */
    private File getLocalFile(String localFileName) {
        // 获取下载好的文件(存放在SDCard的Download文件夹)
        File myDownloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The same public Downloads path that downloadfile writes to, so the delete calls before a
        // download remove the earlier copy of that file.
        File destFile = new File(myDownloadsDir, localFileName);
        return destFile;
    }
    /**
     *  初始化SDK
     */
    private void initSdk() {
        // The crash handler is installed before the other SDKs are set up.
        CrashHandler.getInstance().init(getApplicationContext());

        /**
         *  活体检测初始化
         */
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Liveness checks ask for eye and mouth actions; the init callbacks are empty, so success
        // or failure of the face SDK has no effect here.
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        ParaFaceSdk.initSdk(this, InitParam.newBuilder()
                .host(getString(R.string.face_host))
                .livenessList(livenessList)//添加要检测的动作（参考上面）
                .licenseId("YOUR_FACE_LICENSE_ID")//授权码编号
                .licenseFileName("idl-license.face-android")//授权码文件
                .build(), new Callback() {
            @Override
            public void onSuccess(String s) {
            }

                @Override
                public void onFailed(Exception e) {
                }
                });

        //初始化加密工具（全局只需要调用一次）
        EncryptUtils.initContext(getApplicationContext());
        //初始化图片控件
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).memoryCache(new WeakMemoryCache()).build();
        //初始化长连接
        ConnectionManager.getInstance(MainActivity.this);
        // The image loader uses the configuration built above: lowered thread priority, one cached
        // size per image, MD5 file names, LIFO task order and a weak memory cache.
        ImageLoader.getInstance().init(configuration);
        //极光推送
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // These flags turn on the push SDK's full logging.
        JCoreInterface.setDebugMode(true);
        JPushInterface.init(this);
        JConstants.CMD_TO_PRINT_ALL_LOG = true;
        // Logs the push alias and the registration id for matching this device on the push server.
        UtilityTool.Logcat("alias:"+UtilityTool.getDeviceId().replace("-","")+" regid:"+JPushInterface.getRegistrationID(this));

        // 配置腾讯X5内核
        QbSdk.setDownloadWithoutWifi(true);//允许用户在非wifi环境下加载内核
        //内核初始化回调
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }
            @Override
            public void onInstallFinish(int i) {
            }
            @Override
            public void onDownloadProgress(int i) {
                // Only download progress of the web kernel is logged; finish and install events
                // are ignored.
                Log.i(TAG, "Core Downloading: "+i);
            }
        });
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        });

        //版本检测
        new PgyerSDKManager.Init()
                .setContext(App.getContext())
                .start();

        // Only a new version opens a dialog; failure and no-update callbacks are ignored.
        PgyerSDKManager.checkVersionUpdate(this, new CheckoutCallBack() {

            @Override
            public void onFail(String des) {
            }
            @Override
            public void onNewVersionExist(final CheckSoftModel model) {
                String deviceManufacturer = SystemUtil.getDeviceBrand();
                UtilityTool.Logcat("手持机品牌:"+deviceManufacturer);
                // "".contains(x) is true only when x is empty, so the dialog opens for any
                // non-empty brand. Example: brand "ABC" gives "".contains("ABC") false, negated to
                // true, and the dialog shows.
                if (!"".contains(deviceManufacturer)) {//品牌为空时不弹窗
                    final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(MainActivity.this, R.layout.version_dialog);
                    dialog.show();
                    setDialogVersionClick(dialog, model);
                }
            }

            @Override
            public void onNonentityVersionExist(String des) {
            }
        });
    }

    private void downloadfile(String durl, String tagetName){
        // Reads the enabled state of the system download provider; any of the three disabled
        // states opens a dialog leading to its settings page instead of downloading.
        int stateCode = this.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (stateCode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || stateCode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                stateCode == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
            //引导去设置
            final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this,R.layout.reldialog);
            dialog.show();
            setDialogClick(dialog,"检测到您的系统下载管理程序已关闭，请重新打开");

        }else {

                    if (mDownloadObserver == null) {
                    mDownloadObserver = new DownloadObserver(new Handler());
                    getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),true,mDownloadObserver);
                    }
                    mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    // The link is passed through UtilityTool.getImageUrl before use, and the file
                    // goes to the public Downloads folder under tagetName.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(UtilityTool.getImageUrl(durl)));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tagetName);//指定下载到SD卡的Download目录
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    // Each enqueue overwrites mRequestId; when the map loop downloads several
                    // files, only the last one is tracked.
                    mRequestId = mDownloadManager.enqueue(request);
        }
    }

    /**
     * Created with a Handler from downloadfile's thread, so onChange runs on that thread's looper.
     */
    private class DownloadObserver extends ContentObserver {
        private DownloadObserver(Handler handler){
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i("downloadUpdate: ", "onChange(boolean selfChange, Uri uri)");
            queryDownloadStatus();
        }
    }

    /**
     *  显示通知设置弹窗
     */
    private void setDialogClick(final Dialog dialog, String des){
        // The Ok button's action depends on des: the exact download-manager text opens the
        // download provider's app details, and any other text opens this app's notification
        // settings.
        Button btCancle = (Button) dialog.findViewById(R.id.cancel_action);
        Button btOk = (Button) dialog.findViewById(R.id.OkBtn);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.content);
        btOk.setText("去设置");
        tvmsg.setText(des);

        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Must match the text passed in downloadfile character for character; any other
                // string takes the notification branch.
                if ("检测到您的系统下载管理程序已关闭，请重新打开".equals(des)){
                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    MainActivity.this.startActivity(localIntent);
                }else {
                    try {
                        // Oreo and up uses the official notification settings action; Lollipop to
                        // Nougat uses the action string with "app_package" and "app_uid" extras;
                        // KitKat and older open the app details page, the oldest path in a new
                        // task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            MainActivity.this.startActivity(intent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            UtilityTool.Logcat("Build.VERSION_CODES.LOLLIPOP");
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            MainActivity.this.startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            UtilityTool.Logcat("Build.VERSION_CODES.KITKAT");
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            MainActivity.this.startActivity(intent);
                        } else {
                            UtilityTool.Logcat("Build.VERSION_CODES.Other");
                            //4.4以下
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            MainActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A failed start, for example when no activity handles the intent, is only
                        // logged.
                        UtilityTool.Logcat("Build.VERSION_CODES.Exception");
                    }
                }
            }
        });

        btCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void queryDownloadStatus() {
        // Looks up the most recent enqueued download by its id; the cursor is closed in finally
        // even if a column lookup throws.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mRequestId);
        Cursor c = null;
        try {
            c = mDownloadManager.query(query);
            // A missing row, such as a removed download, logs nothing.
            if(c != null && c.moveToFirst()) {
                int currentBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Log.i("downloadUpdate: ", currentBytes + " "+ totalBytes + " " + status);
                UtilityTool.Logcat("正在下载："+currentBytes+"/"+totalBytes);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void back(){
       // Off the home tab, back returns to it. On the home tab a second press within 2000 ms
       // exits. Example: exitTime 0, press at 10,000 ms shows the toast and sets exitTime to
       // 10,000; a press at 11,500 ms is 1,500 ms later and exits.
       if (currentTabId != R.id.main_tab_zero) {
            backToMainTab();
        } else if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
            // opentime is saved only on the first press of the pair, for initData to restore next
            // start.
            ElementUtil.saveStringToMainSP(this,"SP_MAIN_OPENTIME",""+UtilityTool.opentime);
        } else {
            if (manager != null)
                manager.stopListen();
            // Exiting stops screenshot listening, logs out of the IM connection and clears the
            // static instance before finish.
            ConnectionManager.getInstance(MainActivity.this).logOut();
            instance = null;
            finish();
        }
    }
    /**
     * 回退到主导航
     */
    public void backToMainTab() {
        // Uses the same direction and auth-state rules as the tab-zero case of showTab(int), but
        // skips the currentTabId check and the label refresh.
        if (currenttab > 0){
            isleft = false;
        }else {
            isleft = true;    //从右滑动进去
        }
        /*
         * 默认退回到第一个Tab
         */
        currenttab = 0;
        if (loginbean != null) {
            int type = loginbean.getData().getAuthState();
            if (type == 1 || type == 10 || type == 0) {
                showTab(R.id.main_tab_zero, TabZeroActivity2_0.class);
            }else {
                showTab(R.id.main_tab_zero, TabZeroActivity.class);
            }
        }
    }

    /**
     * Overwrites outPath with a quality-100 JPEG and asks the media scanner to index it. It
     * returns false only when the file cannot be opened; an error while closing is printed and
     * still returns true.
     */
    public static boolean saveImg(Bitmap bmp2, String outPath, Context context) {
        try {
            File file = new File(outPath);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bmp2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 加文字水印
     *@param bitmap 需要添加水印的Bitmap
     *@param watermark 水印文字
     *@param fontSize 字号
     *@param fontColor 颜色资源id
     *@param paddingLeft 左
     *@param paddingTop  上
     *@param isRecycler  是否回收原图片
     *@return 返回添加水印后的图片
     */
    public static Bitmap addTextWatermark(Bitmap bitmap, String watermark, int fontSize, int fontColor, float paddingLeft, float paddingTop, boolean isRecycler) {
        /*
         *  如果原图或者 水印为空的时候我们就不做处理直接返回null
         */
        if (bitmap == null || watermark == null) {
            // A null bitmap or null text returns null with nothing drawn.
            return null;
        }

        /*
         *  复制一份可修改的原图
         */
        Bitmap bm = bitmap.copy(bitmap.getConfig(),true);

        /*
         *  抗锯齿画笔
         */
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The canvas draws on the mutable copy, so the source bitmap is never changed.
        Canvas canvas=new Canvas(bm);

        // fontColor is a color resource id resolved through the app context, not a color value.
        paint.setColor(App.getContext().getResources().getColor(fontColor));
        paint.setTextSize(fontSize);

        Rect bounds = new Rect();


        paint.getTextBounds(watermark, 0, watermark.length(), bounds);

        /*
         *  在复制的位图上绘制水印文字
         */
        canvas.drawText(watermark,paddingLeft, paddingTop, paint);

        /*
         *  回收bitmap(原图)
         */
        if (isRecycler && !bitmap.isRecycled()) {
            // The source is recycled only on request; callers that pass true must not draw it
            // afterwards.
            bitmap.recycle();
        }
        return bm;
    }
    /**
     *  版本更新弹窗
     */
    private void setDialogVersionClick(final Dialog dialog, final CheckSoftModel bean){
        // The dialog cannot be dismissed by back or outside touch. btCancle is the R.id.OkBtn view
        // and only dismisses; btOK is the R.id.cancel_action view and starts the download.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvInfo = (TextView) dialog.findViewById(R.id.versioninfo);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.content);
        Button btCancle = (Button) dialog.findViewById(R.id.OkBtn);
        Button btOK = (Button) dialog.findViewById(R.id.cancel_action);
        tvInfo.setText("最新版本号："+bean.buildVersion);
        tvmsg.setText(bean.buildUpdateDescription);
        // A forced update hides the dismiss button, leaving only the download button.
        if (bean.needForceUpdate) {
            btCancle.setVisibility(View.GONE);
        }else {
            btCancle.setVisibility(View.VISIBLE);
            btOK.setVisibility(View.VISIBLE);
        }
        btCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Starting the download does not dismiss the dialog; DialogUtil.download handles the
        // progress from here.
        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //自定义进度下载对话框
                new DialogUtil().download(MainActivity.this,bean.downloadURL);
            }
        });

    }
    /**
     * 初始化截屏监听器
     */
    private void initScreenShotListener() {
        // Stopping the previous manager first keeps at most one listener running, since this is
        // called again on each grant and each "MESSAGE_STARTSHOT".
        if (manager != null)
            manager.stopListen();
        manager = ScreenShotListenManager.newInstance(MainActivity.this);
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            // Fallback capture of this window's decor view saved as a PNG under the external
            // "movezt" folder with a timestamped name; it returns "" when the drawing cache is
            // null or writing fails.
            private String screenshot() {
                View rootView = MainActivity.this.getWindow().getDecorView();
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                Bitmap obmp = rootView.getDrawingCache();
                if (obmp != null) {
                    String strFileName = "";
                    try {
                        String dirName = Environment.getExternalStorageDirectory().getPath()+"/movezt/";
                        File file_dir = new File(dirName);  //目录转化成文件夹
                        if (!file_dir.exists()) {              //如果不存在，那就建立这个文件夹
                            file_dir.mkdirs();
                        }

                        // The date pattern gives names such as
                        // "2000_01_02_03_04_05_screenshot.png" for each capture second.
                        strFileName = dirName + File.separator + UtilityTool.getDefineDayDateString(System.currentTimeMillis(),"yyyy_MM_dd_HH_mm_ss_") + "screenshot.png";
                        File myCaptureFile = new File(strFileName);

                        FileOutputStream fos = new FileOutputStream(myCaptureFile);
                        obmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        Uri contentUri;
                        contentUri = Uri.fromFile(myCaptureFile);
                        MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                        if (obmp != null && !obmp.isRecycled()) {
                            obmp.recycle();
                        }
                    } catch (Exception e) {
                        return "";
                    }
                    return strFileName;
                }
                return "";
            }

            @Override
            public void onShot(String imagePath) {
                // When the reported file does not exist, the in-app capture is used instead; an
                // empty path then decodes to null in HandleShotImage and nothing is shown.
                if (!new File(imagePath).exists()){
                    imagePath = screenshot();
                }
                HandleShotImage(imagePath);
            }

        });
        //开始监听
        manager.startListen();
    }

    /**
     *  权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass gets the result first, then request codes 17 to 20 are handled below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 17 comes from quanxian. It asks for four permissions in a fixed order:
        // write storage, read storage, phone state, camera. This branch reads grantResults[0] to
        // [3] and so assumes all four results are present. Each denial shows its own tip: 17, 19,
        // 20, and 18 only when write was granted, as 17 shows the same text.
        if(requestCode == 17) {
            // Check Permissions Granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("写Result权限被允许"+grantResults[0]);
                // Each map PDF of mapBean is downloaded again into Downloads as "<name>.pdf".
                if (mapBean != null) {
                    // Re-downloads every map PDF once write access is granted, since quanxian
                    // skipped the download without it.
                    for (UpdateMapParserBean.UpdateMapItemParserBean temp : mapBean.getData()) {
                        getLocalFile(temp.getName()+".pdf").delete();
                        downloadfile(temp.getUrl(), temp.getName()+".pdf");
                    }
                }
                // Screen capture listening starts only when write access is granted, as the
                // watermarked image is written back to storage.
                initScreenShotListener();
            } else {
                UtilityTool.Logcat("写Result权限被拒绝");
                onNotShowRequestPermission(requestCode);
            }
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许"+grantResults[1]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                // 17 and 18 show the same storage tip, so 18 shows only when 17 did not.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onNotShowRequestPermission(18);
            }
            if (grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("读Result权限被允许"+grantResults[2]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(19);
            }
            if (grantResults.length > 0 && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("相机读写权限读Result权限被允许"+grantResults[3]);
                // The camera grant tells other screens to start face verification.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(20);
            }
        }else if (requestCode == 19 ? grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED
                : grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Other codes, such as 20 from CameraQuanxian, only show a tip when the first
            // requested permission is refused. Code 19 checks phone state, the second one.
            onNotShowRequestPermission(requestCode);
        }
    }
    /**
     * Codes 17 to 20 each show the dialogtip layout with the text setTipDialog sets for that code;
     * any other code shows nothing.
     */
    protected void onNotShowRequestPermission(int requestCode) {
        if (requestCode == 17) {
            final Dialog dialog1 = DialogUtil.showSelfDefineViewDialog(this,R.layout.dialogtip);
            dialog1.show();
            setTipDialog(dialog1, requestCode);
        }else if (requestCode == 18) {
            final Dialog dialog2 = DialogUtil.showSelfDefineViewDialog(this,R.layout.dialogtip);
            dialog2.show();
            setTipDialog(dialog2, requestCode);
        }else if (requestCode == 19) {
            final Dialog dialog3 = DialogUtil.showSelfDefineViewDialog(this,R.layout.dialogtip);
            dialog3.show();
            setTipDialog(dialog3, requestCode);
        }else if (requestCode == 20) {
            final Dialog dialog4 = DialogUtil.showSelfDefineViewDialog(this,R.layout.dialogtip);
            dialog4.show();
            setTipDialog(dialog4, requestCode);
        }
    }
    /**
     * 显示分享弹窗
     */
    private void setScreenDialog(final Dialog dialog, final String imagePath){
        // Shows the saved image in the dialog; tapping it opens a share chooser for it.
        ImageView ivimage = (ImageView) dialog.findViewById(R.id.screenshot);
        ivimage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        ivimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePath != null) {
                    dialog.dismiss();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    Uri imageUri;
                    File file = new File(imagePath);
                    // 兼容Android7.0 使用共享文件的形式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getPackageName() + ".fileProvider", file);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    Intent mIntent= Intent.createChooser(shareIntent, "分享截屏至");
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mIntent);
                    }
                }else
                    Toast.makeText(MainActivity.this,"先截屏，再分享",Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * 显示引导手势密码弹窗
     */
    private void setDialogSecruyClick(final Dialog dialog){
        // Ok opens the gesture editor only when no "SP_MAIN_GESTURE_STATUS" value is stored for
        // this account, first setting the per-account first-setup flag to 1; close jumps to the
        // fourth tab.
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button btOk = (Button) dialog.findViewById(R.id.okBtn);
        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                /**
                 * 跳转到手势密码设置页面
                 */
                if (ElementUtil.isNull(ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_GESTURE_STATUS"+UtilityTool.getLoginParserBean().getData().getAccount()))){
                    ElementUtil.saveIntToMainSP(MainActivity.this,"SP_MAIN_FIRST_GESTURE_STATUS"+UtilityTool.getLoginParserBean().getData().getAccount(),1);
                    startActivity(new Intent(MainActivity.this, GestureEditActivity.class));


                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Goes through showTab(int), so the fourth tab shows only if it is not already
                // current.
                showTab(R.id.main_tab_forth);
            }
        });

    }
    /**
     * Codes 17 and 18 set the same storage text, 19 the phone-info text and 20 the camera text;
     * other codes leave the layout's default text.
     */
    private void setTipDialog(final Dialog dialog, int requestCode){
        TextView tvTip = (TextView)dialog.findViewById(R.id.Tipdes);
        if (requestCode == 17)
            tvTip.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        else if (requestCode == 18)
            tvTip.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        else if (requestCode == 19)
            tvTip.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启读取手机信息权限");
        else if (requestCode == 20)
            tvTip.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启相机权限，否则可能导致人脸和相机功能无法使用");
    }

    /**
     * 截屏处理
     */
    private void HandleShotImage(String imagePath){
        // A path that cannot be decoded, including "", shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null){
            // Draws SystemUtil.getAllInfo() in the orange color resource at 20 dp size and
            // offsets, recycles the decoded original and writes the result over the same path.
            Bitmap mbitmap = addTextWatermark(bitmap,SystemUtil.getAllInfo(), ElementUtil.dip2px(this,20),R.color.colorWelcomOrange,ElementUtil.dip2px(this,20),ElementUtil.dip2px(this,20),true);
            saveImg(mbitmap,imagePath,MainActivity.this);
            // addTextWatermark already recycled bitmap because true was passed, so this check
            // skips a second recycle.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The dialog is attached to MyActivityManager's current activity, which may be another
            // activity shown over this one.
            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(MyActivityManager.getInstance().getCurrentActivity(),R.layout.dialogscreen);
            dialog.show();
            //监听图片，分享截屏
            setScreenDialog(dialog,imagePath);
        }

    }

    /**
     * TODO 更新地址簿
     * @param mversion
     */
    private void getLocations(int mversion){
        // The caller passes -1 as the version. The reply is kept only when it has a "0000" code
        // and a non-empty location list; otherwise the stored address book stays as it was.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("version",mversion);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(LocationsParserBean.class);
        ServerUtil.getLocations(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                if (paramObject != null) {
                    LocationsParserBean bean = (LocationsParserBean) paramObject;
                    if ("0000".equals(bean.getCode()) && bean.getData() != null && bean.getData().getLocations() != null && bean.getData().getLocations().size() > 0){
                        UtilityTool.setLocationsParserBean(bean);
                    }
                }
            }
        });
    }

    /**
     * TODO 版本更新后重新登录
     */
    private void UpdateLogin(String username ,String password){
        // The phone field carries the saved account.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("phone",username);
        // The password is stored already encrypted by EncryptPassword and is sent as stored; the
        // platform is sent as "2".
        param.put("password", password);
        try {
            param.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            param.put("token","android_monitor");
        }
        param.put("platform","2");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(LoginParserBean.class);

        ServerUtil.Login(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                LoginParserBean bean = (LoginParserBean) paramObject;
                // A "0000" reply replaces UtilityTool's login bean and saves the current version
                // code so the upgrade check in initData stops firing; other replies change
                // nothing.
                if (bean != null && "0000".equals(bean.getCode())){
                    UtilityTool.setLoginParserBean(bean);
                    ElementUtil.saveIntToMainSP(App.getContext(),"SP_MAIN_VersionVode", ElementUtil.getCurrentVersionCode(App.getContext()));
                }
            }
        });
    }
    /**
     * TODO 更新最新地图
     */
    private void UpdateMap(){
        // Sends the user id and device token; the map list in the reply is compared with the one
        // stored in UtilityTool.
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            param.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            param.put("token","android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(param);
        requestBean.setParseClass(UpdateMapParserBean.class);
        ServerUtil.updateMap(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //根据UI线程的不同，来做延时处理
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first item's name and version are compared. Example:
                                // stored "3", server "3" and the file present means only quanxian
                                // runs; server "4" or a missing file sets mapBean, deletes the old
                                // file, stores the new list, then calls quanxian.
                                UpdateMapParserBean bean = (UpdateMapParserBean) paramObject;
                                UpdateMapParserBean obean = UtilityTool.getMapParserBean();
                                //比对本地与服务端的地图版本，版本不同或文件不存在时更新地图信息
                                if (obean != null && obean.getData() != null && obean.getData().size() > 0 && bean != null && bean.getData() != null && bean.getData().size() > 0){
                                    File file = getLocalFile(bean.getData().get(0).getName()+".pdf");
                                    // This same-version branch does not check the reply code and
                                    // leaves mapBean unset, so quanxian downloads nothing unless
                                    // an earlier reply set it.
                                    if ((bean.getData().get(0).getVer().equals(obean.getData().get(0).getVer())) && file.exists()){
                                        MainActivity.this.quanxian();
                                    }else if (bean != null && bean.getCode().equals("0000") && bean.getData() != null && bean.getData().size() > 0){
                                        mapBean = bean;
                                        if (file.exists())
                                            file.delete();
                                        UtilityTool.setMapParserBean(bean);
                                        MainActivity.this.quanxian();
                                    }
                                }else if (bean != null && bean.getCode().equals("0000") && bean.getData() != null && bean.getData().size() > 0){
                                    // With no stored list, any "0000" reply with items is treated
                                    // as new.
                                    mapBean = bean;
                                    File file = getLocalFile(bean.getData().get(0).getName()+".pdf");
                                    if (file.exists())
                                        file.delete();
                                    UtilityTool.setMapParserBean(bean);
                                    MainActivity.this.quanxian();
                                }
                            }
                        }, 1000);//延时1000ms
                    }
                });
            }
        });
    }
    /**
     * TODO 版本拦截后安卓权限设置
     */
    private void quanxian() {
        // Downloads every map PDF at once when mapBean is set and write access is already held or
        // the platform is older than API 23; otherwise the downloads wait for the request-17
        // result.
        if (mapBean != null && (Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            for (UpdateMapParserBean.UpdateMapItemParserBean temp : mapBean.getData()) {
                getLocalFile(temp.getName()+".pdf").delete();
                downloadfile(temp.getUrl(), temp.getName()+".pdf");
            }
        }
        // Request code 17 asks for all four permissions only when none of them is granted, because
        // the test joins all four with &&.
        if (Build.VERSION.SDK_INT >= 23) { //检测是否有读写权限：只在安卓6.0及以上做处理
            String[] mPermission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA};
            //如果没有操作权限,则先申请权限,如果有权限则进行以下操作
            if (checkSelfPermission(mPermission[0]) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(mPermission[1]) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(mPermission[2]) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(mPermission[3]) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(mPermission, 17);
            } else {
                // With some permissions granted, the first denied one among write, phone and
                // camera shows its tip; read access is not checked. Example: write granted and
                // camera denied shows tip 20.
                if (checkSelfPermission(mPermission[0]) == PackageManager.PERMISSION_DENIED) {
                    onNotShowRequestPermission(17);
                } else if (checkSelfPermission(mPermission[2]) == PackageManager.PERMISSION_DENIED) {
                    onNotShowRequestPermission(19);
                } else if (checkSelfPermission(mPermission[3]) == PackageManager.PERMISSION_DENIED) {
                    onNotShowRequestPermission(20);
                } else {

                    // All checked permissions held: screenshot listening starts and face
                    // verification is signalled.
                    initScreenShotListener();
                    UtilityTool.Logcat("发送广播人脸识别");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
                }
            }

        } else if (Build.VERSION.SDK_INT < 23) {//6.0以下直接进行
            // Below API 23 permissions are granted at install, so the listener and face signal
            // start directly.
            initScreenShotListener();
            UtilityTool.Logcat("发送广播人脸识别");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MESSAGE_STARTAUTHFACE"));
        }
    }

    /**
     * Returns true only when camera and phone access are both held, or below API 23. Both requests
     * list camera first and phone second; camera is requested first under code 20, and phone under
     * code 19 only once camera is held.
     */
    public boolean CameraQuanxian(){

        if (Build.VERSION.SDK_INT >= 23) { //检测是否有相机和手机信息权限：只在安卓6.0及以上做处理
            String[] mPermissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE};
            if (checkSelfPermission(mPermissions[0]) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(mPermissions, 20);
                UtilityTool.Logcat(mPermissions[0] + "权限被通过");
                return false;
            }else if (checkSelfPermission(mPermissions[1]) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(mPermissions, 19);
                UtilityTool.Logcat(mPermissions[1] + "权限被通过");
                return false;
            }else if (checkSelfPermission(mPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(mPermissions[1]) == PackageManager.PERMISSION_GRANTED){
                // Both granted lets the caller continue at once; a false return means a request is
                // pending or was already refused.
                UtilityTool.Logcat(" 两权限被通过");
                return true;
            }else {
                return false;
            }

        }else {
            UtilityTool.Logcat("权限被通过");
            return true;
        }
    }
}
