/*
 * Plays back one camera's recording full-screen for a time range passed in the intent. initView
 * reads the camera code and a "start,end" time pair, turns them into millisecond bounds and sets
 * up a seek bar whose units are seconds after the start; initData looks up views of the layout
 * that initView sets, creates the player and asks the server for a playback URL, which is written
 * into the URI field before the start button is clicked in code. Playback starts on a worker
 * thread, and the player reports back through onPlayerStatus, which drives mPlayerStatus on the UI
 * thread. While that status is SUCCESS, a once-a-second task reads the on-screen time to move the
 * seek bar, and dragging the bar seeks the player to the matching absolute time on a worker
 * thread. Losing the surface or pausing the activity stops playback and marks it STOPPING, and
 * getting the surface back starts it again.
 */
package com.hikvision.open.app;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class ExceptionPlaybackFullActivity extends BasicActivity implements View.OnClickListener, HikVideoPlayerCallback, TextureView.SurfaceTextureListener {

    private static final String TAG = "PlaybackActivity";

    /**
     * Because this is static, a URL fetched by playbackURLs replaces it for the whole process, so
     * a later instance of this screen first shows the last fetched URL.
     */
    private static String playbackUri = App.getContext().getString(R.string.hk_playback_uri);

    protected TextInputLayout               textInputLayout;
    protected EditText                      playbackUriEdit;
    protected ProgressBar                   progressBar;

    protected TextureView                   textureView;
    protected TextView                      playHintText;
    protected TextView                      digitalScaleText;
    protected AutoHideView                  autoHideView;
    protected Button                        captureButton;
    protected Button                        recordButton;
    protected Button                        soundButton;
    protected Button                        pauseButton;
    protected Button                        start;
    protected Button                        stop;

    protected SwitchCompat                  decodeSwitch;
    protected SwitchCompat                  smartSwitch;

    private TextView                        mRecordFilePathText;
    /**
     * Toggle flags that follow the button labels; each changes only after the matching player call
     * succeeds, and resetExecuteState uses them to switch each feature off when playback stops.
     */
    private boolean                         mSoundOpen   = false;
    private boolean                         mRecording   = false;
    private boolean mLoadPending = false;//a start is still waiting for its result
    private boolean                         mPausing     = false;
    private boolean                         mDigitalZooming = false;

    /**
     * Read from the edit field by getPlaybackUri just before each start, then passed to the player
     * by startPlayback.
     */
    private String                          mUri;
    private Calendar                        mStartCalendar;
    private Calendar                        mEndCalendar;
    /**
     * Reused for every drag step, so each drag target is formatted through the same instance.
     */
    private Calendar                        mSeekCalendar = Calendar.getInstance();
    private DecimalFormat                   decimalFormat;
    private HikVideoPlayer                  mPlayer;

    /**
     * Every write to this field happens on UI-thread code (click handlers, surface callbacks and
     * the runnable posted by onPlayerStatus), and several handlers act only in SUCCESS or LOADING.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    /**
     * Clip bounds in epoch milliseconds, parsed in initView; seek bar progress is whole seconds
     * after startL.
     */
    private long startL;//开始时间
    private long endL;//结束时间
    private TextView startTv;
    private TextView endTv;
    private ImageView suoxiao;//返回
    private ImageView voiceopator;//语音
    private SeekBar mPageLoadingProgressBar;
    /**
     * Latest drag target in milliseconds, written on the UI thread and read by the seek worker
     * threads to drop stale seeks, hence volatile.
     */
    private volatile long seekBarosdTime;
    /**
     * Seek workers hold this lock so that only one seekAbsPlayback call runs at a time.
     */
    private final Object mSeekLock = new Object();
    /**
     * Raw time strings from the intent, sent unchanged to the URL request and to the player's
     * startPlayback.
     */
    private String startTime;
    private String endTime;
    private LinearLayout progresslay;//底部栏
    private String start_endtime;
    private String cameraCode;

    protected PlayWindowContainer frameLayout;

    /**
     * Shows the player's current on-screen time and sets progress to the whole seconds elapsed
     * since startL, then schedules itself again through startUpdateTime, so it repeats every
     * second while status stays SUCCESS. For example osdTime = startL + 90,500 gives diff 90 and
     * progress 90; the spare 500 ms is dropped by integer division. Once the status changes, the
     * next run does nothing and the chain ends.
     */
    private final Runnable mGetOSDTimeTask = new Runnable() {
        public void run() {
            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                long osdTime = mPlayer.getOSDTime();
                startTv.setText(UtilityTool.getDefineDayDateString(osdTime, "HH:mm:ss"));
                long diff = (osdTime - startL) / 1000;
                startUpdateTime();
                mPageLoadingProgressBar.setProgress((int) diff);
            }
        }
    };

    private boolean seekflag = false;

    /**
     * The tick is posted on playHintText's handler, so it is removed from the same one.
     */
    private void cancelUpdateTime() {
        playHintText.getHandler().removeCallbacks(mGetOSDTimeTask);
    }

    /**
     * Saves a still to the path from MyUtils.getCaptureImagePath; a toast appears only when the
     * capture succeeds, and a failure shows nothing.
     */
    private void executeCaptureEvent(){
        if(mPlayerStatus != PlayerStatus.SUCCESS){
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        String filePath = MyUtils.getCaptureImagePath(this);
        if(mPlayer.capturePicture(filePath)){
            ToastUtils.showShort("抓图成功");
        }
    }

    /**
     * Toggles digital zoom. Switching it on installs a scale listener on the play window, which
     * forwards each zoom rectangle to the player and shows the scale; switching it off removes the
     * listener and closes the player's zoom. resetExecuteState and the pinch listener also call
     * this to switch zoom off.
     */
    private void executeDigitalZoom(){
        if(mPlayerStatus != PlayerStatus.SUCCESS){
            ToastUtils.showShort("没有视频在播放");
        }
        if(decimalFormat == null){
            decimalFormat = new DecimalFormat("0.0");
        }
        if(!mDigitalZooming){
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching back under 1x calls this method again, which takes the closing
                    // branch because mDigitalZooming is still true.
                    if(scale < 1 && mDigitalZooming){
                        executeDigitalZoom();
                    }
                    if(scale >= 1){
                        // With the "0.0" pattern a scale of 2.34 shows as "2.3X".
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
                }

                @Override
                public void onDigitalRectChange(CustomRect oRect, CustomRect realRect) {
                    mPlayer.openDigitalZoom(oRect, realRect);
                }
            });

            ToastUtils.showShort("电子放大开启");

            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1.0)));
        } else {
            ToastUtils.showShort("电子放大关闭");

            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * Flips pause and resume; the flag and label change only when the player reports success, so a
     * failed call leaves both as they were.
     */
    private void executePauseEvent() {
        if(mPlayerStatus != PlayerStatus.SUCCESS){
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if(!mPausing){
            if(mPlayer.pause()){
                ToastUtils.showShort("暂停播放");
                mPausing = true;
                pauseButton.setText(R.string.resume);
            }
        } else {
            if(mPlayer.resume()){
                ToastUtils.showShort("恢复播放");
                mPausing = false;
                pauseButton.setText(R.string.pause);
            }
        }

    }

    /**
     * When nothing is playing this still goes on if a recording is running, so that recording can
     * be stopped; starting one needs a playing stream.
     */
    private void executeRecordEvent(){
        if(mPlayerStatus != PlayerStatus.SUCCESS){
            ToastUtils.showShort("没有视频在播放");
            if(!mRecording){
                return;
            }
        }
        if(!mRecording){
            // The old path is cleared first, so a failed start leaves the field empty rather than
            // showing an earlier file.
            mRecordFilePathText.setText(null);
            String recordFilePath = MyUtils.getLocalRecordPath(this);
            if(mPlayer.startRecord(recordFilePath)){
                ToastUtils.showShort("开始录像");
                mRecording = true;
                recordButton.setText(R.string.close_record);

                mRecordFilePathText.setText(MessageFormat.format("当前本地录像路径:{0}", recordFilePath));
            }
        } else {
            // The stop result is not checked, so the flag and label always return to "not
            // recording".
            mPlayer.stopRecord();
            ToastUtils.showShort("关闭录像");
            mRecording = false;
            recordButton.setText(R.string.start_record);
        }

    }

    private void executeSoundEvent() {
        if(mPlayerStatus != PlayerStatus.SUCCESS){
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if(!mSoundOpen){
            if(mPlayer.enableSound(true)){
                ToastUtils.showShort("声音开");
                mSoundOpen = true;
                soundButton.setText(R.string.sound_close);
            }
        } else {
            if(mPlayer.enableSound(false)){
                ToastUtils.showShort("声音关");
                mSoundOpen = false;
                soundButton.setText(R.string.sound_open);
            }
        }

        // Keeps the full-screen voice icon in step with mSoundOpen, including when the player call
        // failed and the flag stayed unchanged.
        voiceopator.setSelected(mSoundOpen);
    }

    /**
     * Copies the edit field into mUri and accepts it only if it is not empty and contains "rtsp"
     * anywhere; for an empty field it shows an error on the field and returns false, so no start
     * happens.
     */
    private boolean getPlaybackUri() {
        mUri = playbackUriEdit.getText().toString();
        if (TextUtils.isEmpty(mUri)) {
            playbackUriEdit.setError("URI不能为空");
            return false;
        } else if(!mUri.contains("rtsp")){
            playbackUriEdit.setError("非法URI");
            return false;
        }
        return true;
    }

    @Override
    protected void back() {
        if (stop != null) {
            // The stop handler acts only in SUCCESS, so in any other state this click does nothing
            // before the screen closes.
            stop.performClick();
        }
        super.back();
    }

    @Override
    protected void initData() {
        textureView = (TextureView) findViewById(R.id.texture_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        playHintText = (TextView) findViewById(R.id.result_hint_text);
        digitalScaleText = (TextView) findViewById(R.id.digital_scale_text);
        autoHideView = (AutoHideView) findViewById(R.id.auto_hide_view);
        captureButton = (Button) findViewById(R.id.capture_button);
        mRecordFilePathText = (TextView) findViewById(R.id.record_file_path_text);
        captureButton.setOnClickListener(this);
        recordButton = (Button) findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);
        soundButton = (Button) findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);
        pauseButton = (Button) findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(this);

        textInputLayout = (TextInputLayout) findViewById(R.id.playback_input_layout);
        playbackUriEdit = (EditText) findViewById(R.id.playback_uri_edit);
        start = (Button) findViewById(com.boc.pbpspay.R.id.start);
        start.setOnClickListener(this);
        stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(this);

        textureView.setSurfaceTextureListener(this);
        playbackUriEdit.setText(playbackUri);
        decodeSwitch = (SwitchCompat) findViewById(R.id.decode_switch);
        smartSwitch = (SwitchCompat) findViewById(R.id.smart_switch);
        // Decoding mode can change only before playback; while loading or playing the switch is
        // flipped back so it keeps matching what the player was given.
        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS){
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    decodeSwitch.setChecked(!isChecked);
                } else {
                    ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                    mPlayer.setHardDecodePlay(isChecked);
                }
            }
        });
        smartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS){
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    smartSwitch.setChecked(!isChecked);
                } else {
                    ToastUtils.showShort(isChecked ? "智能信息开" : "智能信息关");
                    mPlayer.setSmartDetect(isChecked);
                }
            }
        });
        initPlayWindowContainer();
        // The player is made after the switches are bound, and their current states are applied at
        // once so the player starts with the settings shown.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());

        // Asks for the central-storage URL first ("0"), allowing one retry with device storage if
        // none comes back.
        playbackURLs(cameraCode,"0",true);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_playfullback);

        cameraCode = getIntent().getStringExtra("KEY_ID");
        start_endtime = getIntent().getStringExtra("KEY_VALUE");
        startTv = (TextView) findViewById(R.id.startTv);
        endTv = (TextView) findViewById(R.id.endTv);
        suoxiao = (ImageView) findViewById(R.id.suoxiao);
        voiceopator = (ImageView) findViewById(R.id.voiceopator);


        // KEY_VALUE: "startTime,endTime"
        if (start_endtime.split(",").length == 2){
            startTime = start_endtime.split(",")[0];
            endTime = start_endtime.split(",")[1];

            // Both bounds must match this ISO-8601 pattern with milliseconds and a zone offset to
            // give the millisecond values the seek bar math relies on.
            startL = UtilityTool.getDefineTimeLong(startTime, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            endL = UtilityTool.getDefineTimeLong(endTime, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
            startTv.setText(UtilityTool.getDefineDayDateString(startL, "HH:mm:ss"));
            endTv.setText(UtilityTool.getDefineDayDateString(endL, "HH:mm:ss"));

            suoxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            voiceopator.setSelected(false);
            voiceopator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The voice icon reuses the sound button's handler, so both controls share one
                    // path and one flag.
                    soundButton.performClick();
                }
            });
            // RESULT_OK is set only once the time range has parsed.
            setResult(RESULT_OK);
            initProgressBar();
            return;
        }
        showToastShort("时间数据异常！");
        back();
    }

    /**
     * Sets the bar maximum to the clip length in seconds; bounds 3,600,000 ms apart give a maximum
     * of 3600.
     */
    private void initProgressBar() {
        mPageLoadingProgressBar = (SeekBar) findViewById(R.id.progressBar1);
        long maxProgress = (endL - startL)/1000;
        UtilityTool.Logcat("进度条最大值："+maxProgress);
        mPageLoadingProgressBar.setMax((int)maxProgress);
        //显示进度条
        mPageLoadingProgressBar.setVisibility(View.VISIBLE);
        mPageLoadingProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                UtilityTool.Logcat("fromUser"+fromUser);
                if (fromUser) {
                    // Only user drags seek; progress 90 gives a target of startL + 90,000 ms.
                    seekBarosdTime = startL + (progress * 1000L);
                    mSeekCalendar.setTimeInMillis(seekBarosdTime);
                    UtilityTool.Logcat("快速推进到："+UtilityTool.getDefineDayDateString(seekBarosdTime,"yyyy-MM-dd HH:mm:ss"));

                    UtilityTool.Logcat("onTimePickedCallback: currentTime = " + CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ
                            (mSeekCalendar));

                    String sTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar);

                    // The loading spinner shows until the next status from the player reaches
                    // onPlayerStatus, which hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    final long target = seekBarosdTime;
                    // Stops the once-a-second tick so it does not move the thumb while seeking; a
                    // SUCCESS status restarts it through startUpdateTime.
                    cancelUpdateTime();
                    // Each drag step starts its own thread, and the threads queue on mSeekLock.
                    new Thread(() -> {
                        synchronized (mSeekLock) {
                            // Only the newest drag target is sought; older steps are skipped.
                            if (target != seekBarosdTime) {
                                return;
                            }
                            // A failed seek goes through the same callback as player reports,
                            // which posts the handling to the UI thread.
                            if (!mPlayer.seekAbsPlayback(sTime, ExceptionPlaybackFullActivity.this)) {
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

    /**
     * Binds the play window: a single tap shows or hides the bottom bar, and the zoom gesture
     * calls executeDigitalZoom. That gesture is allowed only after a SUCCESS status and is turned
     * off again in resetExecuteState.
     */
    private void initPlayWindowContainer() {
        frameLayout = (PlayWindowContainer) findViewById(R.id.frame_layout);
        progresslay = (LinearLayout) findViewById(R.id.progresslay);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
                UtilityTool.Logcat("我被点击了");
                if (progresslay.getVisibility() == View.VISIBLE){
                    progresslay.setVisibility(View.INVISIBLE);
                }else {
                    progresslay.setVisibility(View.VISIBLE);
                }

            }
        });

        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                executeDigitalZoom();
            }
        });


    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.capture_button){
            executeCaptureEvent();
        } else if(v.getId() == R.id.record_button){
            executeRecordEvent();
        } else if(v.getId() == R.id.sound_button){
            executeSoundEvent();
        } else if(v.getId() == R.id.pause_button){
            executePauseEvent();
        } else if(v.getId() == com.boc.pbpspay.R.id.start){
            // Start is ignored while a stream is already loading or playing.
            if(mPlayerStatus != PlayerStatus.SUCCESS && mPlayerStatus != PlayerStatus.LOADING){
                // Playback starts only when the URI field passes getPlaybackUri, using the texture
                // view's current surface.
                if (getPlaybackUri()){
                    startPlayback(textureView.getSurfaceTexture());
                }

            }

        }else if(v.getId() == R.id.stop){
            // Stopping works only while playing. resetExecuteState runs while the status is still
            // SUCCESS, because executeSoundEvent returns early in any other state and would leave
            // sound on.
            if(mPlayerStatus == PlayerStatus.SUCCESS){
                mRecordFilePathText.setText(null);
                progressBar.setVisibility(View.GONE);
                playHintText.setVisibility(View.VISIBLE);
                playHintText.setText("");//结束回放重置文本
                cancelUpdateTime();
                resetExecuteState();
                // The status becomes IDLE before stopPlay, so the start button can be used again
                // afterwards.
                mPlayerStatus = PlayerStatus.IDLE;
                mPlayer.stopPlay();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    /**
     * Portrait shows the system bars and controls at a 250 dp window height; landscape hides both
     * and sizes the window to the screen height less 60 dp.
     */
    private void layoutViews(){
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            showSystemUI();
            params.height = SizeUtils.dp2px(250);

            showOrHideControlArea(true);

        } else if (ScreenUtils.isLandscape()) {
            hideSystemUI();
            showOrHideControlArea(false);
            params.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(60);
        }
    }

    /**
     * On API 19 and later it sets immersive sticky flags that hide the status and navigation bars,
     * and the fullscreen window flag is added on every version.
     */
    private void hideSystemUI() {
        //隐藏内容
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            // 注意一定要判断系统版本, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY这个属性是からKITKAT才加上的；
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears every system UI flag on API 16 and later and drops the fullscreen window flag,
     * bringing the bars back.
     */
    private void showSystemUI(){
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.setSystemUiVisibility(
                    0);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The parameter is true in portrait, where every control is shown; in landscape all of them
     * are removed from the layout.
     */
    private void showOrHideControlArea(boolean isPortrait){

        int visibleState = isPortrait ? View.VISIBLE : View.GONE;

        captureButton.setVisibility(visibleState);
        recordButton.setVisibility(visibleState);
        soundButton.setVisibility(visibleState);
        pauseButton.setVisibility(visibleState);
        textInputLayout.setVisibility(visibleState);
        start.setVisibility(visibleState);
        stop.setVisibility(visibleState);
        decodeSwitch.setVisibility(visibleState);
        smartSwitch.setVisibility(visibleState);
        mRecordFilePathText.setVisibility(visibleState);

    }

    /**
     * Turns each active feature off through its own handler, so the player, the flags and the
     * button labels stay in step. Pause is only reset locally without calling resume, because the
     * stop follows at once.
     */
    private void resetExecuteState(){
        if(mPausing){
            mPausing = false;
            pauseButton.setText(R.string.pause);
        }
        if(mDigitalZooming){
            executeDigitalZoom();
        }
        if(mSoundOpen){
            executeSoundEvent();
        }
        if(mRecording){
            executeRecordEvent();
        }
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    /**
     * The first tick runs one second after this call.
     */
    private void startUpdateTime() {
        // Only one chain runs, however many seeks report success.
        playHintText.getHandler().removeCallbacks(mGetOSDTimeTask);
        playHintText.getHandler().postDelayed(mGetOSDTimeTask, 1000);
    }

    /**
     * Status and mLoadPending are set before the worker starts, so a surface loss while loading is
     * seen as LOADING. The player's blocking start call runs off the UI thread, and a false result
     * is passed to onPlayerStatus as FAILED with the player's last error.
     */
    private void startPlayback(SurfaceTexture surfaceTexture){
        mPlayerStatus = PlayerStatus.LOADING;
        mLoadPending = true;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(surfaceTexture);
        new Thread(() -> {
            if(!mPlayer.startPlayback(mUri, startTime, endTime, ExceptionPlaybackFullActivity.this)){
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    @Override
    @WorkerThread
    public void onPlayerStatus(@NonNull final Status status, final int errorCode) {
        Log.d(TAG, "onPlayerStatus: 画面回调回来了"+status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadPending = false;
                progressBar.setVisibility(View.GONE);
                // The zoom gesture is allowed only while a stream is showing.
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS:
                        if(mPlayerStatus == PlayerStatus.STOPPING){
                            // The screen was left while loading, so stop; resume starts it again.
                            mPlayer.stopPlay();
                            frameLayout.setAllowOpenDigitalZoom(false);
                            break;
                        }
                        // On success the hint is hidden, the screen is kept on and the position
                        // tick starts.
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);

                        startUpdateTime();
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        // The error code is shown in hex, so 255 appears as "ff".
                        playHintText.setText(MessageFormat.format("回放失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case FINISH:
                        // FINISH shows a toast without stopping the player; the position tick ends
                        // at its next run because the status is no longer SUCCESS.
                        mPlayerStatus = PlayerStatus.FINISH;
                        ToastUtils.showShort("没有录像片段了");
                        break;
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        Log.d(TAG, "onPlayerStatus: 取流出现异常了");
                        // The stream is stopped at once after an exception, and the code is shown
                        // in hex as for FAILED.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if(mPlayerStatus == PlayerStatus.STOPPING){
            if (mLoadPending) {
                // The start from before the pause is still loading: its result is taken.
                mPlayerStatus = PlayerStatus.LOADING;
            } else {
                // A new start plays from startTime, not from the last position.
                startPlayback(textureView.getSurfaceTexture());
            }
            Log.d(TAG, "onSurfaceTextureAvailable: startPlayback");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(mPlayerStatus == PlayerStatus.LOADING){
            mPlayerStatus = PlayerStatus.STOPPING;
        }
        if(mPlayerStatus == PlayerStatus.SUCCESS){
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            cancelUpdateTime();

            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }

        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(textureView.isAvailable()){
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(textureView.isAvailable()){
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    /**
     * Request body for the playback URL call, placed under the "dataJSON" key; the fields without
     * setters keep the defaults given here.
     */
    public class PlayBackViewBean {
        private String cameraIndexCode;
        private String beginTime;
        private String endTime;
        private String recordLocation ="0";//0，CVR中心录像，1 存储设备录像
        private String protocol ="rtsp";//此字段必填 结果中rtsp放回url
        private String expand = "streamform=rtp";
        private String streamform = "ps";
        private int lockType = 0;

        /**
         * Leaves both times and the fields not passed in at their defaults.
         */
        public PlayBackViewBean(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public PlayBackViewBean(String cameraIndexCode, String beginTime, String endTime, String recordLocation) {
            this.cameraIndexCode = cameraIndexCode;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.recordLocation = recordLocation;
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

    /**
     * Fetches a playback URL for the camera and clip range. A non-empty URL is written into the
     * field and the start button is clicked in code, so the normal start checks apply. With no URL
     * and cvrIsNull true it retries once with device storage and cvrIsNull false, so at most two
     * requests are sent for one call. The fail callback does nothing.
     */
    private void playbackURLs(String cameraIndexCode,String recordLocation,boolean cvrIsNull) {
        showProgressDialog("正在获取...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("url", App.getContext().getResources().getString(R.string.playbackURLs));
        map.put("dataJSON", new PlayBackViewBean(cameraIndexCode, startTime, endTime, recordLocation));

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(HkBackTreeBean.class);
        ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int enumNum, Object paramObject) {
                RunMainThread(enumNum, new SuccessListener() {
                    @Override
                    public void Success() {
                        // The response is checked link by link, so a null body, message, data or
                        // URL leads to the retry branch instead of an exception.
                        HkBackTreeBean entity = (HkBackTreeBean) paramObject;
                        if (entity!=null&&entity.getMsg()!=null&&entity.getMsg().getData()!=null&&ElementUtil.isNotNull(entity.getMsg().getData().getUrl())){
                            playbackUri = entity.getMsg().getData().getUrl();
                            playbackUriEdit.setText(playbackUri);
                            start.performClick();
                        }else {
                            if (cvrIsNull){
                                // no CVR recording address, retry with device storage
                                playbackURLs(cameraIndexCode,"1",false);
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
}
