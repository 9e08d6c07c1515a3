/*
 * Shows live video from a remote device inside a RelativeLayout. It logs on to a host through the
 * BusinessController singleton, starts real-time playback onto its SurfaceView, and drives
 * snapshot, recording, sound, two-way talk and pan-tilt control from its buttons. Three integer
 * handles (logon, play, talk) link the SDK calls, with -1 meaning no handle is held. Boolean flags
 * mirror what is open, so the play, record, sound, talk and PTZ buttons act as toggles. Steps run
 * in order: logon, then a login notification starts playback, then a first-frame notification
 * unlocks the feature buttons. Closing play or logging off first closes the open features while
 * the play handle is still valid.
 */
package com.demo.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.main.MainActivity;
import com.hm.moveztian.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.UUID;

/**
 * Acts as its own click, touch and SDK-notification listener, so every event funnels into the
 * switch statements in onClick, onTouch and MainNotifyFun.
 */
public class VideoPlay2 extends RelativeLayout implements View.OnClickListener, BusinessController.MainNotifyListener, View.OnTouchListener {
    /**
     * True once sdkRealplayStart returned a handle other than -1; cleared by closeVedioPlay, a
     * successful stop, or logOff.
     */
    private boolean isPlay = false;
    private boolean isOpenRecord = false;
    private boolean isOpenSound = false;
    private boolean isOpenTalk = false;
    private boolean isLoginSuccess = false;
    /**
     * Set only by the first-frame notification (case 40). Snapshot, record, sound, talk and PTZ
     * all refuse to act while it is false, and closeVedioPlay clears it.
     */
    private boolean isFirstFrame = false;
    private SurfaceView surfaceView = null;

    /**
     * SDK handles, where -1 means none is held. playFd feeds every per-stream call, logonFd feeds
     * play and talk start, and talkFd feeds talk stop and talk control.
     */
    private int logonFd = -1;
    private int playFd = -1;
    private int talkFd = -1;

    private View view;
    private ImageView imgPlay, imgCatch, imgRecord, imgSound, imgTalk, imgPtz;
    private ImageView ptzUp, ptzDown, ptzLeft, ptzRight, ptzUpLeft, ptzUpRight, ptzDownLeft, ptzDownRight;
    private ImageView ptzFocusFar, ptzFocusNear, ptzLargen, ptzShorten;
    private TextView txtConnect, txtPlay, txtRecord, txtSound, txtTalk, txtPtz;
    private TextView txtPleaseConnect, change;
    private RelativeLayout rlConnectPlay;
    private ImageView bianda;
    /**
     * isOpenPTZ enables the direction buttons. isUsePTZ is true between a press and its release,
     * and blocks PTZ from being switched off meanwhile.
     */
    private boolean isOpenPTZ = false;
    private boolean isUsePTZ = false;

    /**
     * channelNum goes unchanged into playback but is reduced by one for talk when sdkType is 3;
     * both are set by the host through the setters.
     */
    private int channelNum;
    private int sdkType;
    /**
     * Speed sent with every PTZ command, including stop.
     */
    private final int PTZ_SPEED = 2;
    private VideoPlayDelegate delegate;

    /**
     * Callbacks to the host screen. onClick calls each one only when a delegate has been set, so
     * leaving it null makes those buttons do nothing.
     */
    public interface VideoPlayDelegate {
        void videoPlayJumpTologin();

        void changeVideo();

        void biandaFullScreen();
    }

    public VideoPlay2(Context context) {
        this(context, null);
    }

    public VideoPlay2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VideoPlay2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the layout and returns this view, so view and this resolve
        // the same child ids. initView must run before addOnclickListing, which dereferences the
        // views it finds.
        view = LayoutInflater.from(context).inflate(R.layout.videoplay2, this);

        initView();
        addOnclickListing();

    }


    /**
     * 给按钮设置监听
     */
    private void addOnclickListing() {
        imgPlay.setOnClickListener(this);
        bianda.setOnClickListener(this);
        change.setOnClickListener(this);
        imgCatch.setOnClickListener(this);
        imgRecord.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgTalk.setOnClickListener(this);
        imgPtz.setOnClickListener(this);
        rlConnectPlay.setOnClickListener(this);
        txtConnect.setOnClickListener(this);

        // 云台控制按钮设置监听
        ptzUp.setOnTouchListener(this);
        ptzDown.setOnTouchListener(this);
        ptzLeft.setOnTouchListener(this);
        ptzRight.setOnTouchListener(this);
        ptzUpRight.setOnTouchListener(this);
        ptzUpLeft.setOnTouchListener(this);
        ptzDownRight.setOnTouchListener(this);
        ptzDownLeft.setOnTouchListener(this);
        ptzFocusFar.setOnTouchListener(this);
        ptzFocusNear.setOnTouchListener(this);
        ptzLargen.setOnTouchListener(this);
        ptzShorten.setOnTouchListener(this);
    }

    /**
     * 关闭视频播放相关设备
     */
    private void closeVedioPlay() {
        // Each toggle below checks playFd and isFirstFrame first, so this must run before the play
        // handle is cleared or isFirstFrame is reset; otherwise open features would stay open.
        // Record and sound flip their flags only when the SDK call succeeds.
        if (isOpenSound) {
            onClickSound();
        }
        if (isOpenRecord) {
            onClickRecord();
        }
        if (isOpenTalk) {
            onClickTalk();
        }

        // The PTZ toggle returns early while a direction is held, so in that case PTZ stays open
        // here.
        if (isOpenPTZ) {
            //关闭云台
            onClickOpenPTZ();
        }

        // Cleared after the toggles have run, so the features stay locked until the next
        // first-frame notification.
        isFirstFrame = false;
        isPlay = false;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        surfaceView = view.findViewById(R.id.surfaceView_videowindown);
        imgPlay = view.findViewById(R.id.img_play);
        bianda = view.findViewById(R.id.bianda);
        change = view.findViewById(R.id.change);
        imgCatch = view.findViewById(R.id.img_catch);
        imgRecord = view.findViewById(R.id.img_record);
        imgSound = view.findViewById(R.id.img_sound);
        imgTalk = view.findViewById(R.id.img_talk);
        // findViewById on this finds the same views as view.findViewById, since view is this
        // layout.
        imgPtz = findViewById(R.id.img_ptz);
        txtConnect = view.findViewById(R.id.txt_connect);
        txtPtz = view.findViewById(R.id.txt_ptz);
        txtTalk = view.findViewById(R.id.txt_talk);
        txtSound = view.findViewById(R.id.txt_sound);
        txtRecord = view.findViewById(R.id.txt_record);
        txtPlay = view.findViewById(R.id.txt_play);
        txtPleaseConnect = view.findViewById(R.id.txt_please_connect);
        rlConnectPlay = findViewById(R.id.rl_connect_play);
        ptzFocusFar = findViewById(R.id.ptz_focus_far);
        ptzFocusNear = findViewById(R.id.ptz_focus_near);
        ptzLargen = findViewById(R.id.ptz_largen);
        ptzShorten = findViewById(R.id.ptz_shorten);
        ptzUp = findViewById(R.id.ptz_up);
        ptzDown = findViewById(R.id.ptz_down);
        ptzLeft = findViewById(R.id.ptz_left);
        ptzRight = findViewById(R.id.ptz_right);
        ptzUpRight = findViewById(R.id.ptz_right_up);
        ptzUpLeft = findViewById(R.id.ptz_left_up);
        ptzDownRight = findViewById(R.id.ptz_right_down);
        ptzDownLeft = findViewById(R.id.ptz_left_down);
    }

    /**
     * 抓拍逻辑判断
     */
    private void onClickCatchPicth() {
        // The same two guards as the other feature toggles: a play handle must exist and a frame
        // must have arrived.
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        // The name is APP_PATH, then the current epoch milliseconds, then -video.jpg; for example,
        // millisecond 1234 gives APP_PATH followed by 1234-video.jpg. Channel argument 0 is
        // passed, and any non-zero SDK result counts as failure.
        String picName = MainActivity.APP_PATH + System.currentTimeMillis() + "-video.jpg";
        if (BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, picName) != 0) {
            L.e("sdkRealplay -CapturePic failed");
            Toast.makeText(getContext(), R.string.catchpicture_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.catchpicture_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 云台逻辑判断
     */
    private void onClickOpenPTZ() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        // While a direction button is held the toggle is refused, so PTZ cannot be closed before
        // the stop command is sent.
        if (isUsePTZ) {
            L.e("isUsePTZ == -1");
            return;
        }

        // Only local state changes here; the SDK sees PTZ only through the commands sent from
        // onTouch.
        if (isOpenPTZ) {
            isOpenPTZ = false;
            txtPtz.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            imgPtz.setImageResource(R.mipmap.btn_background);
        } else {
            isOpenPTZ = true;
            txtPtz.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
            imgPtz.setImageResource(R.mipmap.btn_background_press);
            Toast.makeText(getContext(), R.string.ptz_can_use, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 录像逻辑判断
     */
    private void onClickRecord() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        // The flag and button look change only when the start or stop helper reports success, so a
        // failed attempt leaves the toggle where it was.
        if (isOpenRecord) {
            if (stopRecord()) {
                isOpenRecord = false;
                imgRecord.setImageResource(R.mipmap.btn_background);
                txtRecord.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            }
        } else {
            if (startRecord()) {
                isOpenRecord = true;
                imgRecord.setImageResource(R.mipmap.btn_background_press);
                txtRecord.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
            }
        }
    }

    /**
     * 音频逻辑判断
     */
    private void onClickSound() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }

        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }

        // Each branch flips isOpenSound only on a zero result from the SDK; on failure the flag
        // and button look stay unchanged and a toast reports it.
        if (isOpenSound) {
            if (BusinessController.getInstance().sdkRealplayCloseSound(playFd) != 0) {
                L.e("sdkRealplay audio close failed");
                Toast.makeText(getContext(), R.string.close_sound_fail, Toast.LENGTH_SHORT).show();
            } else {
                L.e("sdkRealplay audio close success");
                Toast.makeText(getContext(), R.string.close_sound_success, Toast.LENGTH_SHORT).show();
                imgSound.setImageResource(R.mipmap.btn_background);
                txtSound.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
                isOpenSound = false;
            }
        } else {
            if (BusinessController.getInstance().sdkRealplayOpenSound(playFd) != 0) {
                L.e("sdkRealplay audio open failed");
                Toast.makeText(getContext(), R.string.open_sound_fail, Toast.LENGTH_SHORT).show();
            } else {
                L.e("sdkRealplay audio open success");
                Toast.makeText(getContext(), R.string.open_sound_success, Toast.LENGTH_SHORT).show();
                imgSound.setImageResource(R.mipmap.btn_background_press);
                txtSound.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                isOpenSound = true;
            }
        }
    }

    /**
     * 语音逻辑判断
     */
    private void onClickTalk() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        TalkInfo talkInfo = new TalkInfo();
        talkInfo.factory_index = 1;
        talkInfo.m_blCapture = 1;//手机采集数据上报平台
        talkInfo.m_blPlay = 1;//手机也播放音频


        // Closing calls sdkStopTalk without checking its result, then clears the flag and the
        // button look.
        if (isOpenTalk) {
            //关闭对讲
            if (talkFd == -1) {
                L.e("talkFd == -1");
                return;
            }

            BusinessController.getInstance().sdkStopTalk(talkFd);
            imgTalk.setImageResource(R.mipmap.btn_background);
            txtTalk.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            isOpenTalk = false;
        } else {
            //打开对讲
            if (logonFd == -1) {
                L.e("logonFd == -1");
                return;
            }

            //打开语音对讲
            if (sdkType == 3) {
                talkFd = BusinessController.getInstance().sdkStartTalkByType(logonFd, channelNum - 1, talkInfo, 0, null);
            } else {
                talkFd = BusinessController.getInstance().sdkStartTalk(logonFd, talkInfo, 0, null);
            }
            // Only a positive handle counts as success here, so a returned 0 is treated as
            // failure. The device-open result arrives later as notification 17 or 18.
            if (talkFd > 0) {
                imgTalk.setImageResource(R.mipmap.btn_background_press);
                txtTalk.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                isOpenTalk = true;
            } else {
                Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 直播逻辑判断
     */
    private void onClickVideoPlay() {
        // Play is refused until login success has been notified (case 3 of MainNotifyFun).
        if (!isLoginSuccess) {
            L.e("!isLoginSuccess");
            return;
        }

        if (isPlay) {
            // Features are closed first, while playFd is still valid, because each toggle returns
            // early once the handle is -1.
            closeVedioPlay();
            // If stopping fails, the handle is kept and isPlay is restored so the next tap retries
            // the stop. The features closed above stay closed and isFirstFrame stays false.
            if (BusinessController.getInstance().sdkRealplayStop(playFd) != 0) {
                L.e("playstop failed");
                isPlay = true;
                return;
            } else {
                playFd = -1;
            }
            imgPlay.setImageResource(R.mipmap.btn_background);
            txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            txtPlay.setText(getResources().getString(R.string.play_start));

            isPlay = false;
        } else {
            startPlay();
        }

    }

    /**
     * 发送云台控制命令
     */
    private void onMoveEventPTZ(int cmd) {
        // Sends one command on the play handle with a fixed speed and param 0. The SDK result is
        // ignored, so a failed move gives no feedback.
        Client_PTZ_Command ptzCommand = new Client_PTZ_Command();
        ptzCommand.cmd = cmd;
        ptzCommand.speed = PTZ_SPEED;
        ptzCommand.param = 0;
        BusinessController.getInstance().sdkPTZControlEx2(playFd, ptzCommand, 0);
    }

    /**
     * 开启直播
     */
    private void startPlay() {
        // Uses stream type 0 with the SurfaceView's id as the window handle. The channel is
        // channelNum as set, not reduced by one as in talk for sdkType 3.
        RealPlayInfo realPlayInfo = new RealPlayInfo();
        realPlayInfo.factory_index = 1;
        realPlayInfo.m_iStream_type = 0;
        realPlayInfo.m_lHwnd = surfaceView.getId();
        realPlayInfo.m_iChannel = channelNum;
        try {
            // Only a handle other than -1 marks play as running; the features remain locked until
            // the first-frame notification sets isFirstFrame. An exception leaves playFd as it was
            // before the call.
            playFd = BusinessController.getInstance().sdkRealplayStart(logonFd, realPlayInfo, surfaceView);

            if (playFd != -1) {
                imgPlay.setImageResource(R.mipmap.btn_background_press);
                txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                txtPlay.setText(getResources().getString(R.string.play_stop));

                isPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启录像
     */
    private boolean startRecord() {

        // Named APP_PATH plus epoch milliseconds plus .sdv. Only an SDK result of exactly -1
        // counts as failure here, whereas stopRecord treats any non-zero result as failure.
        String recordName = MainActivity.APP_PATH + System.currentTimeMillis() + ".sdv";
        if (BusinessController.getInstance().sdkStartRecord(playFd, recordName) == -1) {
            L.e("sdkRealplay -Record start failed");
            Toast.makeText(getContext(), R.string.open_record_fail, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Toast.makeText(getContext(), R.string.open_record_success, Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    @Override
    public void MainNotifyFun(int arg0, int msgType, String arg2, int arg3, Object obj) {
        // msgType selects the event; the other arguments are not read.
        switch (msgType) {
            //登录成功
            case 3:
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                txtPleaseConnect.setText(getResources().getString(R.string.is_connect));

                // Set before performClick because onClickVideoPlay refuses to act until logged in.
                // The click then goes through onClick and starts playback, or stops it if playback
                // is already running.
                isLoginSuccess = true;
                imgPlay.performClick();
                break;
            //登录失败
            case 4:
                Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                txtPleaseConnect.setText(getResources().getString(R.string.please_connect));
                // closeVedioPlay runs first while the handles still exist; logOff then stops play
                // and logs off only if logonFd is not -1.
                closeVedioPlay();
                logOff();
                isLoginSuccess = false;
                break;
            //直播帧有数据
            case 40:
                Toast.makeText(getContext(), R.string.play_success, Toast.LENGTH_SHORT).show();
                // The only place that unlocks the feature toggles.
                isFirstFrame = true;
                break;
            //直播失败
            case 14:
                Toast.makeText(getContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
                // Goes through the play toggle. With isPlay true this closes the features and
                // stops the stream, releasing playFd; with isPlay false it would start playback
                // again.
                onClickVideoPlay();
                break;
            //语音对讲设备开启失败
            case 18:
                Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
                // onClickTalk is a toggle, so it is called only to close a talk that is still open.
                if (isOpenTalk) onClickTalk();
                break;
            //语音对讲设备开启成功
            case 17:
                Toast.makeText(getContext(), R.string.open_talk_success, Toast.LENGTH_SHORT).show();
                BusinessController.getInstance().sdkTalkControl(talkFd, 1, 1);//说话和放音都打开
                break;
            default:
                break;
        }
    }

    /**
     * 注销登录的设备
     */
    public void logOff() {
        // Does nothing when no logon handle is held. Features are closed before the play handle is
        // released, and the play stop result is ignored here, so the handle is always cleared.
        if (logonFd != -1) {
            closeVedioPlay();
            imgPlay.setImageResource(R.mipmap.btn_background);
            txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            txtPlay.setText(getResources().getString(R.string.play_start));

            isPlay = false;

            if (playFd != -1) {
                BusinessController.getInstance().sdkRealplayStop(playFd);
                playFd = -1;
            }

            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
            isLoginSuccess = false;
        }
    }

    /**
     * 注册普通IP登录
     */
    public void logonDDNSDeviceForVedio(LogonHostInfo device) {
        //接口调起接口无阻塞，成功失败都会在回调函数有相应内容

        String key = UUID.randomUUID().toString().replace("-", "");
        // The key is a random UUID with its four hyphens removed, leaving 32 hex characters. Type
        // 1 is passed, any result of 0 or more is kept as a handle, and the outcome arrives later
        // through MainNotifyFun.
        logonFd = BusinessController.getInstance().sdkLogonHostByType(key, 1, device);
        if (logonFd >= 0) {
            txtPleaseConnect.setText(getResources().getString(R.string.hold_on));
        }
    }

    /**
     * 注册PO或G登录
     */
    public void logonDeviceForVedio(LogonParaMsInfo device) {
        // Uses the device id as the key with type 2; the same handle rule and asynchronous outcome
        // apply as for the IP logon.
        logonFd = BusinessController.getInstance().sdkLogonHostByType(device.dev_id, 2, device);
        if (logonFd >= 0) {
            txtPleaseConnect.setText(getResources().getString(R.string.hold_on));

        }
    }

    /**
     * Public and unguarded, so callers must hold a valid playFd; onClickRecord calls it only after
     * its guards pass.
     */
    public boolean stopRecord() {
        if (BusinessController.getInstance().sdkStopRecord(playFd) != 0) {
            L.e("sdkRealplay -Record stop failed");
            Toast.makeText(getContext(), R.string.close_record_fail, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Toast.makeText(getContext(), R.string.close_record_success, Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The three entries that go through the delegate do nothing when it
        // is null.
        switch (v.getId()) {
            case R.id.change:
                if (delegate != null) {
                    delegate.changeVideo();
                }
                break;
            case R.id.bianda:
                if (delegate != null) {
                    delegate.biandaFullScreen();
                }
                break;
            case R.id.img_play:
                onClickVideoPlay();
                break;
            case R.id.rl_connect_play:
                if (delegate != null) {
                    delegate.videoPlayJumpTologin();
                }
                break;
            case R.id.img_catch:
                onClickCatchPicth();
                break;
            case R.id.img_record:
                onClickRecord();
                break;
            case R.id.img_sound:
                onClickSound();
                break;
            case R.id.img_talk:
                onClickTalk();
                break;
            case R.id.img_ptz:
                onClickOpenPTZ();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN with PTZ open marks isUsePTZ and starts the move for the pressed button.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOpenPTZ) {
            isUsePTZ = true;
            L.e("ptz start");
            switch (v.getId()) {
                case R.id.ptz_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UP);
                    break;
                case R.id.ptz_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWN);
                    break;
                case R.id.ptz_left:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_LEFT);
                    break;
                case R.id.ptz_right:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_RIGHT);
                    break;
                case R.id.ptz_right_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPRIGHT);
                    break;
                case R.id.ptz_left_up:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPLEFT);
                    break;
                case R.id.ptz_right_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNRIGHT);
                    break;
                case R.id.ptz_left_down:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNLEFT);
                    break;
                case R.id.ptz_focus_far:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_ON);
                    break;
                case R.id.ptz_focus_near:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_OUT);
                    break;
                case R.id.ptz_largen:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_IN);
                    break;
                case R.id.ptz_shorten:
                    onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_OUT);
                    break;
                default:
                    break;
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isOpenPTZ) {
            L.e("ptz stop");
            onMoveEventPTZ(SDKMacro.PTZ_CMD_STOP);
            isUsePTZ = false;
        } else if (!isOpenPTZ) {
            Toast.makeText(getContext(), R.string.open_ptz_first, Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes ACTION_DOWN, which Android requires for the later UP or CANCEL
        // of the same gesture to reach this listener.
        return true;
    }


    /**
     * Read when play or talk starts. Login success starts playback at once, so this should be set
     * before the logon completes.
     */
    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDelegate(VideoPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Registers this view as the controller's notify listener, the route by which login,
     * first-frame and talk events reach MainNotifyFun.
     */
    public void setMainNotifyListener() {
        BusinessController.getInstance().setMainNotifyListener(this);
    }

    /**
     * Only the value 3 changes behaviour, in onClickTalk.
     */
    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }
}
