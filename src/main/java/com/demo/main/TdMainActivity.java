/*
 * Hosts two swipeable pages, live video and remote playback, each driven by a custom view
 * (VideoPlay2 and RemotoPlay) that this activity acts as delegate for. initView builds the tabs,
 * pager, storage folders and permission prompt, while initData logs a device on, either with a
 * LogonParaMsInfo passed in the intent or, lacking one, with parameters built from camera details
 * fetched by a saved id. Every logon first passes init(1), which starts the PT SDK path, and two
 * flags keep PT and DDNS exclusive for the life of the activity. currentPage and moduleType,
 * changed by swipes and tab clicks, decide which module and device id the built logon info
 * carries.
 */
package com.demo.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.demo.remotoplay.RemotoPlay;
import com.demo.videoplay.VideoPlay2;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hm.moveztian.R;
import com.hm.moveztian.activitys.AreaCameraListActivity;
import com.hm.moveztian.activitys.AreaCameraListSecondActivity;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.OneCardQuestionActivity;
import com.hm.moveztian.activitys.VedioBoardActivity;
import com.hm.moveztian.domains.CameraDetailBean;
import com.hm.moveztian.utils.CrashHandler;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.business.BusinessController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TdMainActivity extends BasicActivity implements View.OnClickListener, VideoPlay2.VideoPlayDelegate, RemotoPlay.RemotePlayDelegate {

    /**
     * Requested all together by ask() when the write-storage permission alone is found missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to ask()'s request.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    /*通道号*/
    int channelNum;

    private ViewPager mViewPager;
    private LinearLayout videoPlayLl, remotoPlayLl;
    private TextView videoPlayTv, remotoPlayTv;
    private VideoPlay2 videoPlayRL;
    private RemotoPlay remotoPlayRL;

    //ViewPager的适配器
    private PagerAdapter mPagerAdapter;
    //存放ViewPager的子页面
    private List<View> mViews = new ArrayList<>();
    /**
     * Positions in mViews, fixed by the order initViewPage adds the two inflated pages.
     */
    private final int VEDIO_PLAY_INDEX = 0, REEMOTE_PLAY_INDEX = 1;

    private String dbPath = null;
    /**
     * Once set, init(2) refuses to start DDNS and shows the reboot toast instead.
     */
    private boolean isPTInitAlredy = false;//判断PT是否初始化
    /**
     * Once set, init(1) refuses to start PT, so no logon can happen in this activity.
     */
    private boolean isDDNSInitAlredy = false;//判断DDNS是否初始化

    /**
     * Stays -1 until the remote tab is clicked, which sets 132; getLoginInfoForPlay tests it
     * against 1 and 132.
     */
    private int moduleType = -1;

    /**
     * Updated only from onPageSelected, so it starts at 0 until the pager reports a selection.
     */
    private int currentPage;
    private String id;
    private LogonParaMsInfo param;
    /**
     * Filled only by the remote-control branch of getLoginInfoForPlay; initData reads its own
     * local value from the intent instead of this field.
     */
    private String hostStrId;

    /**
     * Root folder path with a trailing slash, set by filePath() before anything else in initView
     * can read it.
     */
    public static String APP_PATH;

    /**
     * File.mkdir creates one level only, so the root folder must be made before its two
     * subfolders, or their mkdir calls fail.
     */
    private void filePath(){
        String BusinessJNIPath = "SDKDemo";
        final File rootDir = new File("/sdcard/" + BusinessJNIPath);
        if (!rootDir.exists()) {rootDir.mkdir();}
        APP_PATH = rootDir.getAbsolutePath() + "/";

        String ccrashMsg = "/sdcard/" + BusinessJNIPath + "/CrashMeaasge/";
        File file_ccrashMsg = new File(ccrashMsg);
        if (!file_ccrashMsg.exists()) { file_ccrashMsg.mkdir(); }

        String businessJNIMessage = "/sdcard/" + BusinessJNIPath+ "/BusinessJNI/";
        File file_businessJNIMessage = new File(businessJNIMessage);
        if (!file_businessJNIMessage.exists()) { file_businessJNIMessage.mkdir(); }

        //崩溃文件收集
        CrashHandler.getInstance().init(getApplicationContext());
    }

    /**
     * 根据id访问绑定的设备详情
     */
    private void getItemById() {
        showProgressDialog("正在验证...");
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
        // Request body: a fixed user name plus the camera id read from shared preferences in
        // initData.
        dataMap.put("UserId", "admin");
        dataMap.put("objId", id);
        final RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(dataMap);
        requestBean.setParseClass(CameraDetailBean.class);


            // The server call is asynchronous; RunMainThread receives its result code with a
            // listener whose Success branch casts the result to CameraDetailBean, the class set as
            // parse target above.
            ServerUtil.getItemById(requestBean, new DataCallbackListener() {
                @Override
                public void processData(final int paramInt, final Object paramObject) {

                    RunMainThread(paramInt, new SuccessListener() {
                        @Override
                        public void Success() {
                            CameraDetailBean bean = (CameraDetailBean) paramObject;

                            // Kept in the field so biandaFullScreen can later pass the same logon
                            // info on to the full-screen screen.
                            param = getLoginInfoForPlay(bean);
                            // Logs off both views before logging one on, so only the page now
                            // showing holds a session.
                            if (init(1)) {
                                if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
                                    videoPlayRL.logOff();
                                    remotoPlayRL.logOff();
                                    videoPlayRL.logonDeviceForVedio(param);
                                    videoPlayRL.setChannelNum(channelNum);
                                } else if (mViewPager.getCurrentItem() == REEMOTE_PLAY_INDEX) {
                                    videoPlayRL.logOff();
                                    remotoPlayRL.logOff();
                                    remotoPlayRL.logonDeviceForRemotePlay(param, hostStrId);
                                    remotoPlayRL.setChannelNum(channelNum);
                                }
                            }

                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
            });

    }

    /**
     * Walks content, its parent (the device) and grandparent, returning null when that chain or
     * any of the five values is missing or empty. channelNum is set from the zero-based channel
     * before any check, e.g. ch 0 gives channel 1, so it changes even when null is returned.
     */
    private LogonParaMsInfo getLoginInfoForPlay(CameraDetailBean cameraDetailBean) {
        if (cameraDetailBean.getContent()==null || cameraDetailBean.getContent().getParentItem()==null || cameraDetailBean.getContent().getParentItem().getParentItem()==null){ return null; }
        // The platform IP comes from a string resource, not from the server reply.
        String ptIp = getString(R.string.dvr_quick_pt_ip);
        String ptPort = cameraDetailBean.getContent().getParentItem().getParentItem().getPort().trim();
        String ptDevId = cameraDetailBean.getContent().getParentItem().getId();
        String ptSupId = cameraDetailBean.getContent().getParentItem().getParentItem().getParentId().trim();
        String ptClientSupId = cameraDetailBean.getContent().getParentItem().getParentItem().getId().trim();
        UtilityTool.Logcat("ptIp:"+ptIp);
        UtilityTool.Logcat("ptPort:"+ptPort);
        UtilityTool.Logcat("ptDevId:"+ptDevId);
        UtilityTool.Logcat("ptSupId:"+ptSupId);
        UtilityTool.Logcat("ptClientSupId:"+ptClientSupId);
        channelNum = cameraDetailBean.getContent().getCh()+1;

        if (TextUtils.isEmpty(ptIp)) {
            return null;
        }
        if (TextUtils.isEmpty(ptPort)) {
            return null;
        }
        if (TextUtils.isEmpty(ptDevId)) {
            return null;
        }
        if (TextUtils.isEmpty(ptSupId)) {
            return null;
        }
        if (TextUtils.isEmpty(ptClientSupId)) {
            return null;
        }

        LogonParaMsInfo info = new LogonParaMsInfo();

        info.res_type = 1;//资源类型 1摄像机

        info.client_sup_id = ptSupId;

        // currentPage 0, or moduleType 1, gives camera module 1 with the device id; currentPage 1
        // with moduleType 132 gives remote-control module 132, logs on as the grandparent id and
        // keeps the device id as hostStrId. Other combinations leave module_s and dev_id unset.
        if (this.currentPage == 0 || this.moduleType == 1) {
            info.module_s = 1;//摄像机
            info.dev_id = ptDevId;//摄像机id
        }else if (this.currentPage==1 && this.moduleType==132) {//遥控器
            info.module_s = 132;
            info.dev_id = ptClientSupId;//设备的上级ID号（遥控器登录遥控器的id）
            hostStrId = ptDevId;
        }

        info.dev_sup_id = ptClientSupId;//设备的上级ID号(摄像机登录根目录id)
        info.client_sup_ip = ptIp;//设备ip
        // A port that passed the empty check but is not numeric makes parseInt throw
        // NumberFormatException here.
        info.client_sup_port = Integer.parseInt(ptPort);
        return info;
    }

    private void initEvent() {
        videoPlayLl.setOnClickListener(this);
        remotoPlayLl.setOnClickListener(this);
        // Keeps currentPage, tab colours and the active notify listener in step when the user
        // swipes rather than taps a tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
                switch (arg0) {
                    case VEDIO_PLAY_INDEX:
                        resetImg();
                        // Opaque green marks the active tab; resetImg first turns both tabs black.
                        videoPlayTv.setTextColor(0xFF00ff00);
                        videoPlayRL.setMainNotifyListener();
                        break;

                    case REEMOTE_PLAY_INDEX:
                        resetImg();
                        remotoPlayTv.setTextColor(0xFF00ff00);
                        remotoPlayRL.setMainNotifyListener();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * The adapter serves a fixed two-page list and returns each page view as its own key, which is
     * why isViewFromObject compares identity.
     */
    private void initViewPage() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View videoPlay = inflater.inflate(R.layout.table_video_play2, null);
        View remotoPlay = inflater.inflate(R.layout.table_remote_play, null);

        videoPlayRL = (VideoPlay2) videoPlay.findViewById(R.id.rl_video_play);
        videoPlayRL.setDelegate(this);

        FrameLayout czlay = (FrameLayout) videoPlay.findViewById(R.id.czlay);
        FrameLayout ntlay = (FrameLayout) videoPlay.findViewById(R.id.ntlay);

        czlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the quick-camera flag that changeVideo sets to 1 before opening the area
                // list.
                ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS");
                startActivity(new Intent(TdMainActivity.this, AreaCameraListSecondActivity.class));
            }
        });
        ntlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Hik player library and Utils are initialised here, just before
                // AreaCameraListActivity opens.
                HikVideoPlayerFactory.initLib(null, true);
                Utils.init(App.getInstance());
                ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS");
                startActivity(new Intent(TdMainActivity.this, AreaCameraListActivity.class));
            }
        });
        remotoPlayRL = (RemotoPlay) remotoPlay.findViewById(R.id.rl_remoto_play);
        remotoPlayRL.setDelegate(this);
        mViews.add(videoPlay);
        mViews.add(remotoPlay);
        mPagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The page leaves the container but stays in mViews, so instantiateItem can add
                // the same view back.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

        };

        //为viewpage添加Adapter
        mViewPager.setAdapter(mPagerAdapter);
        // The video page is shown first, so its listener is registered here to match the green tab
        // set in initView.
        videoPlayRL.setMainNotifyListener();
    }

    private void resetImg() {
        videoPlayTv.setTextColor(0xFF000000);
        remotoPlayTv.setTextColor(0xFF000000);
    }


    /**
     * Runs only above API 21 and checks just write-storage, but then asks for the whole
     * PERMISSIONS_STORAGE set.
     */
    public void ask(){
        // 检测是否有写的权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }
    }


    @Override
    public void biandaFullScreen() {
        // param stays null until initData or getItemById obtains logon info, so the toast asks the
        // user to pick a camera.
        if (param!=null){
            Intent data = new Intent(TdMainActivity.this, MainActivity.class);
            data.putExtra("ParamInfo", param);
            data.putExtra("KEY_VALUE", channelNum);
            startActivity(data);
        }else {
            showToastShort("请选择监控摄像头");
        }
    }

    @Override
    public void changeVideo() {
        // Sets the flag that the area-list buttons clear; request code 1 makes a RESULT_OK return
        // close this activity via onActivityResult.
        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS", 1);
        Intent intent=new Intent(TdMainActivity.this,VedioBoardActivity.class);
        startActivityForResult(intent, 1);

    }

    /**
     * Type 1 starts PT and any other type DDNS; true comes only when the SDK call returns 0 and
     * the other path has not started. After a successful init(2), init(1) shows the reboot toast
     * and returns false. The PT call runs again on each init(1), and the SDK type is set even on
     * failure.
     */
    public boolean init(int type) {
        if (type == 1) {//PT登录部分初始化
            if (isDDNSInitAlredy) {
                Toast.makeText(TdMainActivity.this, R.string.main_please_reboot_first, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (BusinessController.getInstance().ptInitEx() == 0) {
                videoPlayRL.setSdkType(type);
                isPTInitAlredy = true;
                return true;
            }
        } else {//DDNS登录部分初始化
            if (isPTInitAlredy) {
                Toast.makeText(TdMainActivity.this, R.string.main_please_reboot_first, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (BusinessController.getInstance().initSdkDemo() == 0) {
                videoPlayRL.setSdkType(type);
                isDDNSInitAlredy = true;
                return true;
            }
        }
        videoPlayRL.setSdkType(type);
        return false;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to channel 1 when the intent carries none.
        channelNum = intent.getIntExtra("ChannelNum", 1);
        param = (LogonParaMsInfo) intent.getSerializableExtra("ParamInfo");
        // Local variable shadowing the field; this intent value is the host id used for remote
        // playback below.
        String hostStrId = (String) intent.getSerializableExtra("HostStrId");

        if (param != null) {
            if (init(1)) {
                // Needs mViewPager and both play views, so initView must already have run.
                if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
                    videoPlayRL.logOff();
                    remotoPlayRL.logOff();
                    videoPlayRL.logonDeviceForVedio(param);
                    videoPlayRL.setChannelNum(channelNum);
                    UtilityTool.Logcat("channelNum:" + channelNum);
                    UtilityTool.Logcat("param:" + param.client_sup_ip + param.client_sup_port);
                } else if (mViewPager.getCurrentItem() == REEMOTE_PLAY_INDEX) {
                    videoPlayRL.logOff();
                    remotoPlayRL.logOff();
                    remotoPlayRL.logonDeviceForRemotePlay(param, hostStrId);
                    remotoPlayRL.setChannelNum(channelNum);
                }
            }
        } else {
            // 以便播发 id 获取视频。
            id = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAID");
            // With no saved id, nothing is logged on and the pages stay idle.
            if (ElementUtil.isNotNull(id)) {
                getItemById();
            }
        }

    }

    @Override
    protected void initView() {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_td);
        showBack();
        showTitle("视频监控");

        // 获取调测数据
        final String msg =getIntent().getStringExtra("KEY_MESSAGE");
        // The help icon appears only when a debug message came with the intent, and it forwards
        // that message.
        if (ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(TdMainActivity.this,OneCardQuestionActivity.class);
                    startActivity(intent.putExtra("KEY_MESSAGE",msg));
                }
            });
        }
        mViewPager = (ViewPager) findViewById(R.id.id_viewpage);

        videoPlayLl = (LinearLayout) findViewById(R.id.ll_video_play);
        remotoPlayLl = (LinearLayout) findViewById(R.id.ll_remoto_play);
        videoPlayTv = (TextView) findViewById(R.id.tv_video_play);
        videoPlayTv.setTextColor(0xFF00ff00);
        remotoPlayTv = (TextView) findViewById(R.id.tv_remoto_play);
        //用户名
        getIntent().getStringExtra("KEY_NAME");
        // Order matters: initViewPage needs mViewPager found above, and initEvent needs the play
        // views that initViewPage creates.
        filePath();
        initViewPage();
        initEvent();
        ask();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is used by changeVideo and remotePlayJumpTologin, so an OK result from
        // either closes this screen; videoPlayJumpTologin uses 0 and does not.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                back();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_video_play) {
            mViewPager.setCurrentItem(VEDIO_PLAY_INDEX);
            resetImg();
            videoPlayTv.setTextColor(0xFF00ff00);
            videoPlayRL.setMainNotifyListener();
        } else if (viewId == R.id.ll_remoto_play) {
            mViewPager.setCurrentItem(REEMOTE_PLAY_INDEX);
            resetImg();
            remotoPlayTv.setTextColor(0xFF00ff00);
            remotoPlayRL.setMainNotifyListener();
            // Only this tap sets the remote module type; a swipe to the same page leaves
            // moduleType unchanged.
            moduleType = 132;
        }

    }

    @Override
    public void remotePlayJumpTologin(int ptType) {
        Intent intent = new Intent();
        intent.putExtra("CurrentPage", 1);
        intent.putExtra("ModuleType", ptType);
        intent.setClass(this, ChooseConnectionType.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void videoPlayJumpTologin() {
        Intent intent = new Intent();
        intent.putExtra("CurrentPage", 0);
        intent.setClass(this, ChooseConnectionType.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are only logged; a denial changes nothing here.
        if (requestCode == REQUEST_PERMISSION_CODE)
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity","申请的权限为:"+permissions[i] + ",申请结果:"+grantResults[i]);
            }
    }
}
