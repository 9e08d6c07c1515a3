/*
 * A compound Android view that logs on to a recording device through BusinessController and plays
 * back recorded video for a typed time range onto its SurfaceView, with buttons for pause, single
 * step, fast-forward, audio and snapshot. A logon call stores logonFd, but playback is only
 * allowed once MainNotifyFun receives message type 3; setMainNotifyListener must therefore run
 * before logging on. Starting playback yields playFd, and the player controls also wait for
 * message type 41 to set isFirstFrame. While playing, a Timer polls the playback time every second
 * on its own thread and passes a Calendar through the Handler, which writes txtTime on the thread
 * that built the view.
 */
package com.demo.remotoplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.main.MainActivity;
import com.hm.moveztian.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RemotoPlay extends RelativeLayout implements View.OnClickListener,
        BusinessController.MainNotifyListener {

    /**
     * Message code the timer task sends and MyHandler switches on to refresh txtTime.
     */
    private static final int MESS_UPDATE_PLAY_TIME = 0;
    private View view;
    private int channelNum;
    private SurfaceView surfaceView = null;
    /**
     * Logon handle from sdkLogonHostByType; -1 means no logon is held, and sdkLogoffHost and
     * logOff reset it to -1.
     */
    private int logonFd = -1;
    /**
     * Playback handle from sdkHardplayStart; -1 means no player, and every player control returns
     * early on -1.
     */
    private int playFd = -1;
    private boolean isHardPlay = false;
    /**
     * True while the device player is paused; closeRemotePlay resumes it before stopping so the
     * next playback starts unpaused.
     */
    private boolean isPauseHardPlay = false;
    private boolean isSoundOpen = false;
    private boolean isLoginSuccess = false;
    /**
     * Set only by notification 41 and cleared by closeRemotePlay; sound, pause, fast-forward and
     * snapshot refuse to act until it is true.
     */
    private boolean isFirstFrame = false;
    private static final int PLAYBACK_TYPE_TIME = 1;//时间回放
    /**
     * Module type sent to the delegate for logon: 1 selects the VS icon and 132 the REC icon.
     */
    private int moduleTypeForLogon = -1;
    String strStartTime = null;
    String strEndTime = null;
    private EditText editStartTime;
    private EditText editEndTime;
    private TextView txtTime;
    private ImageView imgConnectVS;
    private ImageView imgConnectREC;

    private ImageView imgPlayRp;
    private ImageView imgCatchRp;
    private ImageView imgSoundRp;
    private ImageView imgFastRp;
    private ImageView imgSteppingRp;
    private ImageView imgPauseRemotePlay;
    private TextView txtPauseRemotePlay;
    private TextView txtPlayRp;
    private TextView txtSoundRp;
    private RelativeLayout rlConnectRemotePlay;
    private TextView txtRemotePlay;

    //快放时的播放速度
    private int currPlayRate = 2;
    //快放速度，计算数值对应下标
    private int[] playRateArray = {-4, -2, 0, 2, 4};
    /**
     * Used both as the timer period in milliseconds and as the divisor that turns a millisecond
     * time-zone offset into seconds.
     */
    private static final int TIMER_SECOND = 1000;
    private Timer timer;
    /**
     * Device id placed in HardPlayInfo.deviceId; an empty string is used when it is null.
     */
    private String hostStrId = null;

    /**
     * Receiver of logon requests when the connect area is tapped or the module is switched; those
     * taps do nothing while it is null.
     */
    private RemotePlayDelegate delegate;

    public interface RemotePlayDelegate {
        void remotePlayJumpTologin(int type);
    }

    public RemotoPlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = LayoutInflater.from(context).inflate(R.layout.remoteplay, this);
        // The handler is created before any timer can start, so updates run on the looper of the
        // thread that constructs the view.
        handler = new MyHandler();
        initView();
        addOnclickListing();
    }

    public RemotoPlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemotoPlay(Context context) {
        this(context, null);
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    private void initView() {
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView_videowindown);
        rlConnectRemotePlay = (RelativeLayout) findViewById(R.id.rl_connect_remote_play);
        txtRemotePlay = (TextView) findViewById(R.id.txt_please_connect_remote_play);
        editStartTime = (EditText) findViewById(R.id.edit_connect_start_time);
        editEndTime = (EditText) findViewById(R.id.edit_connect_end_time);
        txtTime = (TextView) findViewById(R.id.txt_time);
        imgPlayRp = (ImageView) findViewById(R.id.img_play_remote_play);
        imgCatchRp = (ImageView) findViewById(R.id.img_catch_remote_play);
        imgSoundRp = (ImageView) findViewById(R.id.img_sound_remote_play);
        imgFastRp = (ImageView) findViewById(R.id.img_fast_forward_remote_play);
        imgSteppingRp = (ImageView) findViewById(R.id.img_stepping_remote_play);
        txtPlayRp = (TextView) findViewById(R.id.txt_play_remote_play);
        txtSoundRp = (TextView) findViewById(R.id.txt_sound_remote_play);
        imgConnectVS = (ImageView) findViewById(R.id.img_connect_vs);
        imgConnectREC = (ImageView) findViewById(R.id.img_connect_rec);
        imgPauseRemotePlay = (ImageView) findViewById(R.id.img_pause_remote_play);
        txtPauseRemotePlay = (TextView) findViewById(R.id.txt_pause_remote_play);
        setData();
    }

    /**
     * Marks module 1 as the default selection and prefills the time fields with a sample range in
     * the text form passed to Client_DVR_TIME.
     */
    private void setData() {
        imgConnectVS.setImageResource(R.mipmap.record_vs_hover);
        moduleTypeForLogon = 1;
        editStartTime.setText("2018-10-26 18:00:00");
        editEndTime.setText("2018-10-26 23:59:59");
    }

    private void addOnclickListing() {
        rlConnectRemotePlay.setOnClickListener(this);
        imgPlayRp.setOnClickListener(this);
        imgConnectVS.setOnClickListener(this);
        imgConnectREC.setOnClickListener(this);
        imgSoundRp.setOnClickListener(this);
        imgCatchRp.setOnClickListener(this);
        imgFastRp.setOnClickListener(this);
        imgSteppingRp.setOnClickListener(this);
        imgPauseRemotePlay.setOnClickListener(this);
    }

    /**
     * Toggles playback: with a player running it stops it and resets the buttons, otherwise it
     * starts a new one; nothing happens before login has been confirmed.
     */
    private void onClickRemotePlay() {
        if (!isLoginSuccess) {
            L.e("!isLoginSuccess");
            return;
        }
        if (isHardPlay) {
            if (playFd == -1){
                L.e("playfd == -1");
                return;
            }
            // Audio and pause are undone before the stop call because those control calls need
            // playFd and isFirstFrame, which are still valid at this point.
            closeRemotePlay();
            // If the stop fails, isHardPlay and playFd stay set, so a later tap tries the stop
            // again; the timer has already been cancelled by then.
            if (BusinessController.getInstance().sdkHardplayStop(playFd) != 0) {
                L.e("playstop failed");
                return;
            }
            imgPlayRp.setImageResource(R.mipmap.btn_background);
            txtPlayRp.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
            txtPlayRp.setText(getResources().getString(R.string.play_start));
            isHardPlay = false;
            // Index 2 of playRateArray holds 0, the normal speed, so the next fast-forward begins
            // at index 3.
            currPlayRate = 2;//设置正常播放
            playFd = -1;
        } else {
            sdkHardplayStart();
        }
    }

    private void sdkHardplayStart() {
        // The text as typed, trimmed, is converted by Client_DVR_TIME and should keep the same
        // shape as the prefilled values.
        strStartTime = editStartTime.getText().toString().trim();
        strEndTime = editEndTime.getText().toString().trim();
        if (strStartTime == null || strEndTime == null) {
            L.e("strStartTime == null || strEndTime == null");
            return;
        }
        HardPlayInfo hardPlayInfo = new HardPlayInfo();
        hardPlayInfo.filename = "";
        hardPlayInfo.factory_index = 1;
        hardPlayInfo.m_iChannel = channelNum;
        hardPlayInfo.m_iDecodeType = 1;
        Client_DVR_TIME mClient_dvr_time_begin = new Client_DVR_TIME(strStartTime);
        Client_DVR_TIME mClient_dvr_time_end = new Client_DVR_TIME(strEndTime);
        hardPlayInfo.m_iStarttime = mClient_dvr_time_begin;
        hardPlayInfo.m_iStoptime = mClient_dvr_time_end;
        hardPlayInfo.m_iType = PLAYBACK_TYPE_TIME;
        // The player is identified to the SDK by the view id of the SurfaceView, and the
        // SurfaceView itself is passed to sdkHardplayStart.
        hardPlayInfo.m_lHwnd = surfaceView.getId();
        hardPlayInfo.m_iAlarmType = 4;
        hardPlayInfo.m_iVideoQuality = 0;
        hardPlayInfo.m_iRetransmit = 0;
        hardPlayInfo.m_iStreamType = 0;
        if (hostStrId != null){
            hardPlayInfo.deviceId = hostStrId;
        } else {
            hardPlayInfo.deviceId = "";
        }

        // Uses the stored logonFd; a result of -1 means the start failed and the button keeps its
        // "start" look.
        playFd = BusinessController.getInstance().sdkHardplayStart(logonFd,
                hardPlayInfo, surfaceView);
        if (playFd != -1) {
            // The timer starts at once, but it does not update txtTime until the SDK returns a
            // nonzero play time.
            startUpdateProgressTimer();
            imgPlayRp.setImageResource(R.mipmap.btn_background_press);
            txtPlayRp.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
            txtPlayRp.setText(getResources().getString(R.string.play_stop));
            isHardPlay = true;
        } else {
            isHardPlay = false;
        }
    }

    /**
     * Toggles audio only when a player exists and has shown its first frame; if the control call
     * fails, isSoundOpen and the button look stay unchanged.
     */
    private void onClickSound() {
        if (playFd == -1){
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame){
            L.e("!isFirstFrame");
            return;
        }
        if (isSoundOpen) {
            //声音关闭
            if (BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_CLOSE_AUDIO, null, 0, null) != 0) {
                L.e("audio close failed");
                return;
            } else {
                imgSoundRp.setImageResource(R.mipmap.btn_background);
                txtSoundRp.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
                isSoundOpen = false;
            }
        } else {
            //声音打开
            if (BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_OPEN_AUDIO, null, 0, null) != 0) {
                L.e("audio open failed");
                return;
            } else {
                imgSoundRp.setImageResource(R.mipmap.btn_background_press);
                txtSoundRp.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                isSoundOpen = true;
            }
        }
    }

    /**
     * Pause/resume toggle for a running player; a failed call shows a toast and leaves
     * isPauseHardPlay as it was.
     */
    private void onClickPlayPause() {
        if (playFd == -1){
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame){
            L.e("!isFirstFrame");
            return;
        }
        if (!isHardPlay){
            L.e("!isHardPlay");
            return;
        }
        if (isPauseHardPlay) {
            if (BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_PLAY, null, 0, null) != 0) {
                Toast.makeText(getContext(), R.string.play_video_failed, Toast.LENGTH_SHORT).show();
            } else {
                isPauseHardPlay = false;
                imgPauseRemotePlay.setImageResource(R.mipmap.btn_background);
                txtPauseRemotePlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
                // Resuming returns the device to normal speed, so the stored rate index is reset
                // to match.
                currPlayRate = 2;//设置正常播放
            }
        } else {
            if (BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_PAUSE, null, 0, null) != 0) {
                Toast.makeText(getContext(), R.string.remoteplay_player_pause_error, Toast.LENGTH_SHORT).show();
            } else {
                isPauseHardPlay = true;
                imgPauseRemotePlay.setImageResource(R.mipmap.btn_background_press);
                txtPauseRemotePlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                currPlayRate = 2;//设置正常播放
            }
        }
    }

    /**
     * Clears audio and pause through the same toggles the buttons use, then clears isFirstFrame.
     * That order is needed because both toggles return early once isFirstFrame is false.
     */
    private void closeRemotePlay() {
        if (isSoundOpen) {
            onClickSound();
        }
        if (isPauseHardPlay) {
            onClickPlayPause();
        }
        isFirstFrame = false;
        stopUpdateProgressTimer();
    }

    private void sdkLogoffHost() {
        // Does nothing while no login handle is held.
        if (logonFd == -1){
            L.e("logonFd == -1");
            return;
        }
        BusinessController.getInstance().sdkLogoffHost(logonFd);
        logonFd = -1;
    }

    /**
     * 步进
     */
    private void onClickStepping() {
        // Unlike the other controls, stepping does not check isFirstFrame; it only needs a paused
        // player.
        if (playFd == -1){
            L.e("playFd == -1");
            return;
        }
        if (isPauseHardPlay) {
            if (BusinessController.getInstance().sdkHardplayControl(playFd,
                    SDKMacro.PLAYER_STEP, null, 0, null) == 0) {
                // A successful step gives no feedback; only a failure or a non-paused player shows
                // a toast.
                return;
            } else {
                Toast.makeText(getContext(), R.string.remoteplay_player_stepping_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.remoteplay_please_pause_first, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 快放
     */
    private void onClickFastForward() {
        if (playFd == -1) {
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame) {
            L.e("!isFirstFrame");
            return;
        }
        // 确保快放的时候 一定是播放状态。
        if (isPauseHardPlay) {
            onClickPlayPause();
        }
        // 如果快放速度值超过最大值，则设置为 2.
        int playRate;
        // Walks playRateArray indices 2, 3, 4, then back to 2. For example, from 2 it goes to
        // index 3 (value 2), from 3 to index 4 (value 4), and from 4 it wraps to index 2 (value
        // 0).
        if (currPlayRate < 4 && currPlayRate >= 2) {
            playRate = currPlayRate + 1;
        } else {
            playRate = 2;
        }
        // With playRate kept between 2 and 4, the entry is 0, 2 or 4; its magnitude is sent as a
        // string such as "4".
        int exactRate = playRateArray[playRate];
        if (exactRate < 0) exactRate = -exactRate;
        int result = -1;
        // A rate of 0 means normal speed, so PLAYER_PLAY is sent instead of PLAYER_FAST.
        if (exactRate == 0) {
            result = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_PLAY, null, 0, null);
        } else {
            result = BusinessController.getInstance().sdkHardplayControl(playFd, SDKMacro.PLAYER_FAST, String.valueOf(exactRate),
                    0, null);
        }
        if (result == 0) {
            // The index is only saved after the SDK accepts it, so a failure leaves the next tap
            // trying the same step again.
            currPlayRate = playRate;
            if (playRate != 2)
                Toast.makeText(getContext(), playRateArray[playRate] + getResources().getString(R.string.remoteplay_player_fast_forward), Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(getContext(), R.string.remoteplay_player_normal, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.remoteplay_player_fast_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 抓拍
     */
    private void onClickCatch() {
        if (playFd == -1){
            L.e("playFd == -1");
            return;
        }
        if (!isFirstFrame){
            L.e("!isFirstFrame");
            return;
        }
        // The snapshot file name is APP_PATH followed by the current epoch milliseconds and
        // "-remote.jpg", so each capture gets a different name.
        String path = MainActivity.APP_PATH + System.currentTimeMillis() + "-remote" + ".jpg";
        if (BusinessController.getInstance().sdkHardplayCapturePic(playFd, 0, path) != 0) {
            L.e("sdkHardplayCapturePic -CapturePic failed");
            Toast.makeText(getContext(), R.string.catchpicture_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.catchpicture_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the module icons (1 for VS, 132 for REC; other values leave them as they are), stops
     * any running playback, then asks the delegate to log on with the new type.
     */
    private void onClickModule(int item) {
        if (item == 1) {
            imgConnectVS.setImageResource(R.mipmap.record_vs_hover);
            imgConnectREC.setImageResource(R.mipmap.record_rec);
        } else if (item == 132) {
            imgConnectVS.setImageResource(R.mipmap.record_vs);
            imgConnectREC.setImageResource(R.mipmap.record_rec_hover);
        }
        if (isHardPlay) {//如果正在视频，点击后则先关闭视频再切换
            onClickRemotePlay();
        }
        if (delegate != null) {
            delegate.remotePlayJumpTologin(item);
        }
    }

    /**
     * Logs on by device id with type 2. A null deviceId keeps the previous hostStrId; "hold on" is
     * shown only when the returned handle is non-negative.
     */
    public void logonDeviceForRemotePlay(LogonParaMsInfo logonParaMsInfo, String deviceId) {
        logonFd = BusinessController.getInstance().sdkLogonHostByType(logonParaMsInfo.dev_id, 2, logonParaMsInfo);
        if (deviceId != null){
            hostStrId = deviceId;
        }
        if (logonFd >= 0) {
            txtRemotePlay.setText(getResources().getString(R.string.hold_on));
        }
    }

    public void logonDDNSDeviceForRemotePlay(LogonHostInfo logon_para) {
        // A random UUID with its dashes removed (32 hex characters) serves as the logon id and is
        // then reused as the playback deviceId.
        String str = UUID.randomUUID().toString();
        String uuid = str.replace("-", "");
        logonFd = BusinessController.getInstance().sdkLogonHostByType(uuid, 1,
                logon_para);
        hostStrId = uuid;
        if (logonFd >= 0) {
            txtRemotePlay.setText(getResources().getString(R.string.hold_on));
        }
    }

    /**
     * Stops playback while playFd is still valid, then logs off; isLoginSuccess is only cleared
     * when a logon handle was held.
     */
    public void logOff(){
        // 只在正在回放时停止回放，避免登出时反而开始回放
        if (isHardPlay) {
            onClickRemotePlay();
        }
        if (logonFd != -1) {
            BusinessController.getInstance().sdkLogoffHost(logonFd);
            logonFd = -1;
            isLoginSuccess = false;
        }
    }

    /**
     * 停止更新回放时间的定时器.
     */
    private void stopUpdateProgressTimer() {
        // Cancelling the timer stops later polls, and the time label is reset to its default text
        // either way.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        txtTime.setText(getResources().getString(R.string.time_normal));
    }

    /**
     * 开启更新回放时间的定时器.
     */
    private void startUpdateProgressTimer() {
        // Any earlier timer is cancelled first, so at most one polling task runs per view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it reads playFd there; once playback stops, the
                // task returns without querying.
                if (playFd == -1) {
                    L.e("playFd == -1");
                    return;
                }
                int outValue[] = new int[1];
                int ret = BusinessController.getInstance().sdkHardplayControl(playFd,
                        SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX, null, 0, outValue);
                // A failed query or a zero time is skipped, so the label keeps its last value
                // until the player reports a time.
                if (ret == -1 || outValue[0] == 0) {
                    L.e("error ret = " + ret + " outValue=" + outValue[0]);
                    return;
                }
                Date date = new Date();
                // 获取本地时区
                TimeZone tz = TimeZone.getDefault();
                // The local zone offset in seconds, because the GMT0 offset is 0. For example,
                // UTC+8 gives 28800000 ms / 1000 = 28800.
                int currOs = (tz.getOffset(date.getTime()) - TimeZone.getTimeZone("GMT0").getOffset(date.getTime())) / TIMER_SECOND;
                // Subtracting the offset cancels the offset the default-zone Calendar adds back.
                // For example, 64800 - 28800 = 36000 (10:00 UTC), which reads as 18:00 in UTC+8,
                // so the device value shows unchanged.
                int outValueNew = outValue[0] - currOs;

                Calendar instance = Calendar.getInstance();
                Date time = new Date();
                time.setTime((long) (outValueNew) * 1000L);
                instance.setTime(time);
                Message message = new Message();
                message.what = MESS_UPDATE_PLAY_TIME;
                message.obj = instance;
                if (handler != null) {
                    // The Calendar is passed to the handler because txtTime may only be changed on
                    // the thread that owns the view.
                    handler.sendMessage(message);
                } else {
                    L.e("handler = null");
                }
            }
        };
        // The first poll runs one second after the start, then once per second.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void updatePlayTime(Calendar instance) {
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int second = instance.get(Calendar.SECOND);
        // Fields are not zero-padded; for example, 18, 5 and 3 display as "18:5:3".
        txtTime.setText(hour + ":" + minute + ":" + second);
    }

    public void setDelegate(RemotePlayDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_connect_remote_play:
                if (delegate != null) {
                    delegate.remotePlayJumpTologin(moduleTypeForLogon);
                }
                break;
            case R.id.img_connect_vs:
                // Tapping the module that is already selected returns early, so no repeated logon
                // request is sent.
                if (moduleTypeForLogon == 1) {
                    return;
                }
                moduleTypeForLogon = 1;
                onClickModule(moduleTypeForLogon);
                break;
            case R.id.img_connect_rec:
                if (moduleTypeForLogon == 132) {
                    return;
                }
                moduleTypeForLogon = 132;
                onClickModule(moduleTypeForLogon);
                break;
            case R.id.img_play_remote_play:
                onClickRemotePlay();
                break;
            case R.id.img_sound_remote_play:
                onClickSound();
                break;
            case R.id.img_catch_remote_play:
                onClickCatch();
                break;
            case R.id.img_pause_remote_play:
                onClickPlayPause();
                break;
            case R.id.img_fast_forward_remote_play:
                onClickFastForward();
                break;
            case R.id.img_stepping_remote_play:
                onClickStepping();
                break;
        }
    }

    /**
     * Reacts to SDK notifications by message type: 3 confirms login, 4 reports login failure and
     * tears everything down, 41 marks the first frame, and 14 reports a play failure.
     */
    @Override
    public void MainNotifyFun(int lLoginID, int messageType, String content, int length, Object reserve) {
        switch (messageType) {
            case 3:
                Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                txtRemotePlay.setText(getResources().getString(R.string.is_connect));
                isLoginSuccess = true;
                break;
            case 4:
                Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                txtRemotePlay.setText(getResources().getString(R.string.please_connect));
                // Playback is stopped and its state cleared before logging off, while playFd still
                // identifies the player.
                if (isHardPlay) {
                    onClickRemotePlay();
                }
                closeRemotePlay();
                sdkLogoffHost();
                isLoginSuccess = false;
                break;
            case 41:
                Toast.makeText(getContext(), R.string.play_success, Toast.LENGTH_SHORT).show();
                isFirstFrame = true;
                break;
            case 14:
                Toast.makeText(getContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
                // Only audio, pause, first-frame state and the timer are cleared here; isHardPlay
                // and playFd remain, so the play button still issues a stop.
                closeRemotePlay();
                break;
        }
    }

    /**
     * Registers this view as the receiver of SDK notifications; without this call, isLoginSuccess
     * never becomes true and playback cannot start.
     */
    public void setMainNotifyListener() {
        BusinessController.getInstance().setMainNotifyListener(this);
    }

     private Handler handler;

     /**
      * Handles only MESS_UPDATE_PLAY_TIME, whose message carries the Calendar built by the timer
      * task, and ignores all other codes.
      */
     private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESS_UPDATE_PLAY_TIME:
                    Calendar instance = (Calendar) msg.obj;
                    updatePlayTime(instance);
                    break;
                default:
                    break;
            }
        }
    }

}
