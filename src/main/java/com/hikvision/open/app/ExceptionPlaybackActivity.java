/*
 * Plays back one camera's recorded segment, bounded by a start and end time from the launching
 * intent, on a TextureView driven by HikVideoPlayer. initView splits the "start,end" extra into
 * time strings and epoch millis and sizes a seek bar in whole seconds. initData wires the controls
 * and creates the player, then playbackURLs asks the server for a stream URI, writes it into the
 * edit box and clicks start. Loading and seeking run on worker threads and report through
 * onPlayerStatus, which moves mPlayerStatus and starts a once-a-second OSD-time poll that drives
 * the clock text and the seek bar. Pause and resume reuse the surface callbacks, with STOPPING and
 * mLoadPending stopping and restarting playback around a load.
 */
package com.hikvision.open.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.hikvision.open.app.widget.AutoHideView;
import com.hikvision.open.app.widget.PlayWindowContainer;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.domains.HkBackTreeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Acts as its own click listener, player status callback and surface listener, so all three kinds
 * of event share the state fields below; onPlayerStatus may be called from other threads and posts
 * its work to the UI thread.
 */
public class ExceptionPlaybackActivity extends BasicActivity implements View.OnClickListener, HikVideoPlayerCallback,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "PlaybackActivity";
    /**
     * Static, so every instance of this activity shares it; it starts from a string resource read
     * through the application context when the class is initialised, and playbackURLs overwrites
     * it with each URI the server returns.
     */
    private static String playbackUri = App.getContext().getString(R.string.hk_exception_playback_uri);
    protected TextureView textureView;
    protected ProgressBar progressBar;
    protected TextView playHintText;
    protected TextView digitalScaleText;
    protected AutoHideView autoHideView;
    protected Button captureButton;
    protected Button recordButton;
    protected Button soundButton;
    protected Button pauseButton;
    protected TextInputLayout textInputLayout;
    protected EditText playbackUriEdit;
    protected SwitchCompat decodeSwitch;
    protected SwitchCompat smartSwitch;
    protected PlayWindowContainer frameLayout;
    protected Button start;
    protected Button stop;
    private TextView mRecordFilePathText;
    /**
     * Epoch millis of the newest drag target; volatile because the UI thread writes it while seek
     * threads read it to drop stale targets.
     */
    private volatile long seekBarosdTime;
    /**
     * Serialises the seek threads so that only one seekAbsPlayback call runs at a time.
     */
    private final Object mSeekLock = new Object();
    private String cameraCode;
    /**
     * Raw KEY_VALUE extra in the form "start,end"; it is also forwarded unchanged to the
     * full-screen activity.
     */
    private String start_endtime;
    private String startTime;
    private String endTime;
    /**
     * Epoch millis parsed from startTime and endTime; the seek bar position is whole seconds since
     * startL.
     */
    private long startL;
    private long endL;
    private TextView startTv,endTv;
    private ImageView bianda,voiceopator;
    /**
     * 当前是否已经打开了声音
     */
    private boolean mSoundOpen = false;
    /**
     * 当前是否已经打开了录像
     */
    private boolean mRecording = false;
    /**
     * Set by startPlayback and cleared by any result in onPlayerStatus; onSurfaceTextureAvailable
     * reads it so that a resume does not start a second load while the first is still unanswered.
     */
    private boolean mLoadPending = false;//a start is still waiting for its result
    /**
     * 当前是否处于暂停状态
     */
    private boolean mPausing = false;
    /**
     * 当前是否正在电子放大
     */
    private boolean mDigitalZooming = false;
    /**
     * Created on first use by executeDigitalZoom with one decimal place, so a scale of 2 shows as
     * "2.0X".
     */
    private DecimalFormat decimalFormat;
    /**
     * 当前时间
     */
    private Calendar mSeekCalendar;
    /**
     * 开始时间
     */
    private Calendar mStartCalendar;
    /**
     * 结束时间
     */
    private Calendar mEndCalendar;

    /**
     * 播放器
     */
    private HikVideoPlayer mPlayer;
    /**
     * 当前的播放的视频的状态
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

    /**
     * 从输入框读取的回放uri
     */
    private String mUri;

    // 进度条
    private SeekBar mPageLoadingProgressBar;

    /**
     * Only the seek calendar is created here; it is reused by every drag to build the seek time
     * string.
     */
    public ExceptionPlaybackActivity() {
        mSeekCalendar = Calendar.getInstance();
    }

    /**
     * Runs on the UI thread through playHintText's handler. While status is SUCCESS it reads the
     * player's OSD time, shows it as HH:mm:ss, schedules itself again one second later and moves
     * the bar to whole seconds since startL; in any other state it does not reschedule, so the
     * chain ends on its own. Example: OSD time 10:02:15.800 with startL at 10:00:00.000 gives
     * progress 135800 ms and bar position 135.
     */
    private final Runnable mGetOSDTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                long osdTime = mPlayer.getOSDTime();
                startTv.setText(UtilityTool.getDefineDayDateString(osdTime, "HH:mm:ss"));
                long progress = osdTime - startL;

                startUpdateTime();

                // Integer division drops the milliseconds. Because this is a programmatic change,
                // the bar listener sees fromUser false and no seek starts.
                mPageLoadingProgressBar.setProgress((int) (progress /1000));
            }

        }
    };
    private boolean seekflag = false;

    /**
     * Drops any queued OSD poll so the clock and bar stop moving; only startUpdateTime begins a
     * new chain.
     */
    private void cancelUpdateTime() {
        playHintText.getHandler().removeCallbacks(mGetOSDTimeTask);
    }

    /**
     * Acts only while playing; the player writes the picture to the path from MyUtils, and the
     * success toast appears only when capturePicture returns true.
     */
    private void executeCaptureEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (mPlayer.capturePicture(MyUtils.getCaptureImagePath(this))) {
            ToastUtils.showShort("抓图成功");
        }
    }

    /**
     * Toggles digital zoom. Turning it on installs a scale listener on the play window that
     * forwards each crop rectangle to the player and shows the current scale; turning it off
     * removes that listener and closes zoom in the player. It is reached from the play window's
     * zoom-open callback, from the listener itself, and from resetExecuteState.
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalRectChange(CustomRect realRect, CustomRect showRect) {
                    mPlayer.openDigitalZoom(realRect, showRect);
                }

                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching back below 1x while zoomed calls this method again, which takes the
                    // off branch and closes zoom.
                    if (scale < 1 && mDigitalZooming) {
                        // 说明在缩小
                        executeDigitalZoom();
                    }
                    // Example: a scale of 2.5 is shown as "2.5X"; scales below 1 leave the text
                    // unchanged.
                    if (scale >= 1) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
                }
            });
            ToastUtils.showShort("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1)));
        } else {
            ToastUtils.showShort("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * 操作暂停
     */
    private void executePauseEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // The flag and the button label change only when pause or resume returns true, so a failed
        // call leaves the state as it was.
        if (!mPausing) {
            if (mPlayer.pause()) {
                ToastUtils.showShort("暂停播放");
                mPausing = true;
                pauseButton.setText(R.string.resume);
            }
        } else {
            if (mPlayer.resume()) {
                ToastUtils.showShort("恢复播放");
                mPausing = false;
                pauseButton.setText(R.string.pause);
            }
        }
    }

    /**
     * 操作录像，开始录像以及关闭录像
     */
    private void executeRecordEvent() {
        // With nothing playing, the method returns only when no recording is running; a running
        // recording still reaches the stop branch.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            if (!mRecording) {
                return;
            }
        }
        if (!mRecording) {
            // The old path text is cleared first and is filled again only when startRecord
            // succeeds.
            mRecordFilePathText.setText(null);
            String localRecordPath = MyUtils.getLocalRecordPath(this);
            if (mPlayer.startRecord(localRecordPath)) {
                ToastUtils.showShort("开始录像");
                mRecording = true;
                recordButton.setText(R.string.close_record);
                mRecordFilePathText.setText(MessageFormat.format("当前本地录像路径:{0}", localRecordPath));
            }
        } else {
            // The result of stopRecord is not checked; the flag and label are reset in any case.
            mPlayer.stopRecord();
            ToastUtils.showShort("关闭录像");
            mRecording = false;
            recordButton.setText(R.string.start_record);
        }
    }

    /**
     * 操作声音开或关
     */
    private void executeSoundEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // As with pause, the flag and label follow only a successful enableSound call.
        if (!mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                ToastUtils.showShort("声音开");
                mSoundOpen = true;
                soundButton.setText(R.string.sound_close);
            }
        } else {
            if (mPlayer.enableSound(false)) {
                ToastUtils.showShort("声音关");
                mSoundOpen = false;
                soundButton.setText(R.string.sound_open);
            }
        }
        // The icon mirrors mSoundOpen after the toggle, so it keeps its state when enableSound
        // fails.
        voiceopator.setSelected(mSoundOpen);
    }

    /**
     * 开始回放-----获取URL
     */
    private boolean getPlaybackUri() {
        // Stores the edit box text in mUri, which startPlayback reads. Any non-empty text
        // containing "rtsp" anywhere is accepted; otherwise an error is set on the field and false
        // is returned, which makes the start click do nothing.
        mUri = playbackUriEdit.getText().toString();
        if (TextUtils.isEmpty(mUri)) {
            playbackUriEdit.setError("URI不能为空");
            return false;
        }
        if (!mUri.contains("rtsp")) {
            playbackUriEdit.setError("非法URI");
            return false;
        }
        return true;
    }

    /**
     * Used in landscape; the sticky immersive flags need KitKat, while the window fullscreen flag
     * is added on every version.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏导航栏和状态栏
            int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(flag);
        }
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initPlayWindowContainer() {
        frameLayout = findViewById(R.id.frame_layout);
        // Single clicks on the play window have no effect.
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
            }
        });

        // The play window reports a zoom gesture here, and the toggle turns zoom on.
        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                executeDigitalZoom();
            }
        });
    }


    /**
     * Must run after startL and endL are set, as initView does. The bar counts whole seconds of
     * the segment; a 5 min 30 s segment gives max 330, and the int cast drops any fraction.
     */
    private void initProgressBar() {
        mPageLoadingProgressBar = (SeekBar) findViewById(R.id.progressBar1);
        long i = (endL - startL) / 1000;
        UtilityTool.Logcat("进度条最大值："+i);
        mPageLoadingProgressBar.setMax((int) i);
        mPageLoadingProgressBar.setVisibility(View.VISIBLE);

        // 拖动事件
        mPageLoadingProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                UtilityTool.Logcat("fromUser" + fromUser);
                if (fromUser) {
                    // Example: progress 90 with startL at 10:00:00.000 gives a target of
                    // 10:01:30.000.
                    seekBarosdTime = startL + (progress * 1000L);
                    mSeekCalendar.setTimeInMillis(seekBarosdTime);
                    UtilityTool.Logcat("快速推进到：" + UtilityTool.getDefineDayDateString(seekBarosdTime,"yyyy-MM-dd HH:mm:ss"));
                    UtilityTool.Logcat("onTimePickedCallback: currentTime = "
                            + CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar));
                    String currentTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar);
                    // Only onPlayerStatus and the stop button hide this spinner again.
                    progressBar.setVisibility(View.VISIBLE);
                    // Seeking blocks, so it runs off the UI thread, and each drag step starts its
                    // own thread. The pending OSD update is dropped first, on the UI thread, so a
                    // stale time does not move the bar back. Failures go through onPlayerStatus,
                    // which returns to the UI thread.
                    final long target = seekBarosdTime;
                    cancelUpdateTime();
                    new Thread(() -> {
                        synchronized (mSeekLock) {
                            // Only the newest drag target is sought; older steps are skipped.
                            if (target != seekBarosdTime) {
                                return;
                            }
                            // The activity is the callback, so a successful seek also reports
                            // SUCCESS, and onPlayerStatus then restarts the OSD poll that was
                            // cancelled above.
                            if (!mPlayer.seekAbsPlayback(currentTime, ExceptionPlaybackActivity.this)) {
                                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                UtilityTool.Logcat("开始拖动滑块");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UtilityTool.Logcat("结束拖动滑块");
            }
        });
    }
    private void initTimeBarView() {
        RecordSegment segment = new RecordSegment();
        segment.setBeginTime(startTime);
        segment.setEndTime(endTime);
    }
    @Override
    protected void initData() {
        textureView = findViewById(R.id.texture_view);
        progressBar = findViewById(R.id.progress_bar);
        playHintText = findViewById(R.id.result_hint_text);
        digitalScaleText = findViewById(R.id.digital_scale_text);
        autoHideView = findViewById(R.id.auto_hide_view);
        captureButton = findViewById(R.id.capture_button);
        mRecordFilePathText = findViewById(R.id.record_file_path_text);
        captureButton.setOnClickListener(this);
        recordButton = findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);
        soundButton = findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(this);
        textInputLayout = findViewById(R.id.playback_input_layout);
        playbackUriEdit = findViewById(R.id.playback_uri_edit);
        start = findViewById(com.boc.pbpspay.R.id.start);
        start.setOnClickListener(this);
        stop = findViewById(R.id.stop);
        stop.setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);
        decodeSwitch = findViewById(R.id.decode_switch);
        smartSwitch = findViewById(R.id.smart_switch);
        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is passed to the player only when it is neither loading nor playing;
                // otherwise the switch is set back so that it keeps showing the setting the player
                // already uses.
                if (mPlayerStatus != PlayerStatus.LOADING && mPlayerStatus != PlayerStatus.SUCCESS) {
                    ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                    mPlayer.setHardDecodePlay(isChecked);
                } else {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    // do reverse
                    decodeSwitch.setChecked(!isChecked);
                }
            }
        });
        smartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayerStatus != PlayerStatus.LOADING && mPlayerStatus != PlayerStatus.SUCCESS) {
                    ToastUtils.showShort(isChecked ? "智能信息开" : "智能信息关");
                    mPlayer.setSmartDetect(isChecked);
                } else {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    smartSwitch.setChecked(!isChecked);
                }
            }
        });

        initPlayWindowContainer();

        // The player is created after the switches exist, so it starts with their current states.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());
        // Playback begins from this request: a returned URI is written into the edit box and start
        // is clicked, which reads it back through getPlaybackUri.
        playbackURLs(cameraCode,"0",true);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_playback);
        showBack();
        showTitle("异常录像回放");
        cameraCode = getIntent().getStringExtra("KEY_ID");
        start_endtime = getIntent().getStringExtra("KEY_VALUE");
        startTv = findViewById(R.id.startTv);
        endTv = findViewById(R.id.endTv);
        bianda = findViewById(R.id.bianda);
        voiceopator = findViewById(R.id.voiceopator);
        if (start_endtime.split(",").length==2){
            startTime = start_endtime.split(",")[0];
            endTime = start_endtime.split(",")[1];
            // Parsed as ISO-8601 with milliseconds and a zone offset, giving epoch millis.
            startL = (UtilityTool.getDefineTimeLong(startTime, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
            endL = (UtilityTool.getDefineTimeLong(endTime, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
            startTv.setText(UtilityTool.getDefineDayDateString(startL, "HH:mm:ss"));
            endTv.setText(UtilityTool.getDefineDayDateString(endL, "HH:mm:ss"));
            UtilityTool.Logcat(startTime+"-------"+endTime);
            bianda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops playback here first (the stop branch acts only while SUCCESS), then
                    // opens the full-screen activity with the same extras; request code 0 is what
                    // onActivityResult checks before starting again.
                    stop.performClick();
                    startActivityForResult(new Intent(ExceptionPlaybackActivity.this,ExceptionPlaybackFullActivity.class)
                            .putExtra("KEY_ID",cameraCode)
                            .putExtra("KEY_VALUE",start_endtime),0);
                }
            });
            voiceopator.setSelected(false);
            voiceopator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the sound button's handler, which also sets this icon's
                    // selected state.
                    soundButton.performClick();
                }
            });
            initProgressBar();
        }else {
            showToastShort("时间数据异常！");
            back();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // The start click does nothing while status is SUCCESS or LOADING, or when the URI in the
      // edit box is rejected.
      if (resultCode== Activity.RESULT_OK&&requestCode==0){
          start.performClick();
      }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_button) {
            executeCaptureEvent();
        } else if (v.getId() == R.id.record_button) {
            executeRecordEvent();
        } else if (v.getId() == R.id.sound_button) {
            executeSoundEvent();
        } else if (v.getId() == R.id.pause_button) {
            executePauseEvent();
        } else if (v.getId() == com.boc.pbpspay.R.id.start) {
            // Start is ignored while loading or playing, so a second click cannot begin a second
            // load.
            if (mPlayerStatus != PlayerStatus.SUCCESS && mPlayerStatus != PlayerStatus.LOADING) {
                if (getPlaybackUri()) {
                    startPlayback(textureView.getSurfaceTexture());
                }
            }
        } else if (v.getId() == R.id.stop) {
            // The OSD polling is cancelled and resetExecuteState ends recording, sound and zoom
            // while the status is still SUCCESS. Status then becomes IDLE and stopPlay is called.
            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                mRecordFilePathText.setText(null);
                progressBar.setVisibility(View.GONE);
                playHintText.setVisibility(View.VISIBLE);
                playHintText.setText("");
                cancelUpdateTime();
                resetExecuteState();
                mPlayerStatus = PlayerStatus.IDLE;
                // Status is already IDLE when stopPlay runs, so any OSD poll that still fires sees
                // a non-SUCCESS state and does not reschedule.
                mPlayer.stopPlay();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // layoutViews resizes the play window and shows or hides the controls for the new
        // orientation.
        layoutViews();
    }

    /**
     * Pause is routed through the surface-destroyed path. Playback that is running or still
     * loading is marked STOPPING, and onResume then restarts it from that state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only when the surface still exists; onResume makes the same check before restarting.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            this.onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    @WorkerThread
    @Override
    public void onPlayerStatus(@NonNull Status status, int error) {

        Log.d(TAG, "onPlayerStatus: 画面回调回来了" + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any result ends the pending load, including results that come from seeks.
                mLoadPending = false;
                progressBar.setVisibility(View.GONE);
                // Zoom gestures are allowed only while the newest result is SUCCESS.
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS: {
                        if (mPlayerStatus == PlayerStatus.STOPPING) {
                            // The screen was left while loading, so stop; resume starts it again.
                            mPlayer.stopPlay();
                            frameLayout.setAllowOpenDigitalZoom(false);
                            break;
                        }
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);

                        //更新时间
                        startUpdateTime();
                        break;
                    }
                    case FAILED: {
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        // The error code is shown in hex, so 255 appears as "ff".
                        playHintText.setText(MessageFormat.format("回放失败，错误码：{0}", Integer.toHexString(error)));
                        break;
                    }
                    case EXCEPTION: {
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        Log.d(TAG, "onPlayerStatus: 取流出现异常了");
                        // The player is stopped here; the OSD poll ends on its next run because
                        // status is no longer SUCCESS.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(error)));
                        break;
                    }
                    case FINISH: {
                        // 说明当前录像回放已经播完了
                        mPlayerStatus = PlayerStatus.FINISH;
                        ToastUtils.showShort("没有录像片段了");
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            // Calls the availability callback directly, so a pause that marked STOPPING restarts
            // playback on resume.
            this.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Other states are left alone, so the first creation of the surface does not start
        // playback; that start comes from playbackURLs.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            if (mLoadPending) {
                // The start from before the pause is still loading: its result is taken.
                mPlayerStatus = PlayerStatus.LOADING;
            } else {
                // No load is pending, so a fresh one starts with the same mUri and times.
                startPlayback(textureView.getSurfaceTexture());
            }
            Log.d(TAG, "onSurfaceTextureAvailable: startPlayback");
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A load in progress is not cancelled, only marked; its SUCCESS result is then stopped in
        // onPlayerStatus.
        if (mPlayerStatus == PlayerStatus.LOADING) {
            mPlayerStatus = PlayerStatus.STOPPING;
        }
        // Playing stops at once and the OSD poll is dropped; FAILED, EXCEPTION, FINISH and IDLE
        // stay as they are and are not restarted on resume.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            cancelUpdateTime();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }

        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 重置操作状态
     */
    private void resetExecuteState() {
        // Runs from the stop button while status is still SUCCESS, because the sound toggle
        // returns early in any other state. Each active feature is switched off by calling its own
        // toggle; pause is only reset in the flag and label, without calling resume.
        if (mPausing) {
            // 此时点击了暂停
            mPausing = false;
            pauseButton.setText(R.string.pause);
        }
        if (mDigitalZooming) {
            // 电子放大了
            executeDigitalZoom();
        }
        if (mSoundOpen) {
            // 声音开着呢
            executeSoundEvent();
        }
        if (mRecording) {
            // 录像开着呢
            executeRecordEvent();
        }
        // 已经关闭了，那屏幕上的就是最后一帧了，就不允许电子放大了，必须要播放后才允许
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    /**
     * 显示或隐藏控制区域
     */
    private void showOrHideControlArea(boolean show) {
        // Portrait shows all these controls, and landscape hides them so the play window can take
        // the screen.
        int visibility = show ? View.VISIBLE : View.GONE;
        captureButton.setVisibility(visibility);
        recordButton.setVisibility(visibility);
        soundButton.setVisibility(visibility);
        pauseButton.setVisibility(visibility);
        textInputLayout.setVisibility(visibility);
        start.setVisibility(visibility);
        stop.setVisibility(visibility);
        decodeSwitch.setVisibility(visibility);
        smartSwitch.setVisibility(visibility);
        mRecordFilePathText.setVisibility(visibility);
    }


    /**
     * Used in portrait; it clears the system UI flags on Jelly Bean and later and always removes
     * the window fullscreen flag.
     */
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 显示出来
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets LOADING and mLoadPending before the worker starts, so a click or pause in between
     * already sees the load. The blocking startPlayback call runs on its own thread with mUri and
     * the segment times; its result comes back through onPlayerStatus, and a false return is
     * reported there as FAILED with the player's last error.
     */
    private void startPlayback(SurfaceTexture surfaceTexture) {
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayerStatus = PlayerStatus.LOADING;
        mPlayer.setSurfaceTexture(surfaceTexture);
        mLoadPending = true;
        new Thread(() -> {
            if (!mPlayer.startPlayback(mUri,startTime,endTime, ExceptionPlaybackActivity.this)) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }
    /**
     * 开启OSD时间的定时更新
     */
    private void startUpdateTime() {
        // The handler is null while the view is detached, and then no poll is scheduled.
        if (playHintText != null && playHintText.getHandler() != null) {
            // Only one chain runs, however many seeks report success.
            playHintText.getHandler().removeCallbacks(mGetOSDTimeTask);
            playHintText.getHandler().postDelayed(mGetOSDTimeTask, 1000);
        }
    }

    /**
     * Portrait fixes the play window at 250 dp; landscape uses the screen height minus 60 dp, so a
     * 1080 px tall screen at 3x density gives 900 px.
     */
    private void layoutViews() {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            this.showSystemUI();
            layoutParams.height = SizeUtils.dp2px(250.0F);
            showOrHideControlArea(true);
        } else if (ScreenUtils.isLandscape()) {
            this.hideSystemUI();
            showOrHideControlArea(false);
            layoutParams.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(60.0F);
        }
    }

    /**
     * 获取回放取流地址，获取失败时以 recordLocation 为 "1" 重试一次
     */
    private void playbackURLs(String index, String type,boolean retry){
        // Builds the request body from a PlayBackViewBean with the camera code, the two time
        // strings and the recordLocation type, asks for the reply to be parsed into
        // HkBackTreeBean, and hands the outcome to RunMainThread, which calls Success or fail.
        showProgressDialog("正在获取...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("url",App.getContext().getResources().getString(R.string.playbackURLs));
        map.put("dataJSON", new ExceptionPlaybackActivity.PlayBackViewBean(index,startTime,endTime,type));
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(HkBackTreeBean.class);
        ServerUtil.Hk2_0Root(bean, new DataCallbackListener() {
            @Override
            public void processData(int i, Object o) {
                RunMainThread(i, new SuccessListener() {
                    @Override
                    public void Success() {
                        HkBackTreeBean bean = (HkBackTreeBean) o;
                        // Each step of the reply is checked for null and the URL must pass
                        // ElementUtil.isNotNull before it is used.
                        if (bean != null &&bean.getMsg()!= null&&bean.getMsg().getData()!=null&& ElementUtil.isNotNull(bean.getMsg().getData().getUrl())) {
                            playbackUri = bean.getMsg().getData().getUrl();
                            playbackUriEdit.setText(playbackUri);
                            start.performClick();
                        }else {
                            // The retry passes false, so at most two requests are made per call; a
                            // second empty reply, or fail(), ends the chain without starting
                            // playback.
                            if (retry)
                                playbackURLs(index,"1",false);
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
     * Request body for the playback URL query. Only cameraIndexCode, beginTime, endTime and
     * recordLocation have accessors; protocol, expand, streamform and lockType keep the values set
     * here.
     */
    public class PlayBackViewBean{
        private String cameraIndexCode;
        private String beginTime;
        private String endTime;
        /**
         * Replaced by the four-argument constructor; the one-argument constructor keeps "0" and
         * leaves both times null.
         */
        private String recordLocation = "0";
        private String protocol = "rtsp";
        private String expand = "streamform=rtp";
        private String streamform = "ps";
        private int lockType = 0;

        public PlayBackViewBean(String index, String startTime, String endTime, String recordLocation) {
            this.cameraIndexCode = index;
            this.beginTime = startTime;
            this.endTime = endTime;
            this.recordLocation =recordLocation;
        }

        public PlayBackViewBean(String index) {
            this.cameraIndexCode = index;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getCameraIndexCode() {
            return cameraIndexCode;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRecordLocation() {
            return recordLocation;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setCameraIndexCode(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setRecordLocation(String recordLocation) {
            this.recordLocation = recordLocation;
        }
    }

}
