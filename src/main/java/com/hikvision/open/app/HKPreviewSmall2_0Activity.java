/*
 * Shows a live camera stream in a TextureView and adds snapshot, local recording, sound and
 * digital zoom on top of it, plus entry points to playback, exception lists, an enlarged preview
 * and a video board. On startup it asks the server for a preview URL for cameraCode, writes it
 * into reviewUriEdit and clicks start, so the first stream goes through getPreviewUri and then
 * startRealPlay. The player reports back on a worker thread through onPlayerStatus, which moves to
 * the UI thread and updates mPlayerStatus. That status field is shared by all the controls: start,
 * stop, capture, record, sound and the decode switches each check it. The surface callbacks use
 * the STOPPING status to pause a running stream and resume it later with the same mUri. A separate
 * request looks up exception records and adds an 异常 button when any exist.
 */
package com.hikvision.open.app;

import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.hikvision.open.app.widget.AutoHideView;
import com.hikvision.open.app.widget.PlayWindowContainer;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BackPlayTimeListActivity;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.ExceptionTimeListActivity;
import com.hm.moveztian.activitys.VedioBoardActivity;
import com.hm.moveztian.domains.ExceptionTimeBean;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class HKPreviewSmall2_0Activity extends BasicActivity implements View.OnClickListener,
        HikVideoPlayerCallback, TextureView.SurfaceTextureListener {

    private static final String TAG = "PreviewActivity";
    /**
     * Fallback value from a string resource, overwritten by the URL the server returns in
     * previewURLs; the play path itself reads mUri, not this field.
     */
    private String previewUri = App.getContext().getString(R.string.hk_preview_uri_2_0);//直播地址
    private HikVideoPlayer mPlayer;
    /**
     * The URI actually handed to the player. Only getPreviewUri sets it, and
     * onSurfaceTextureAvailable reuses it unchanged when it restarts a paused stream.
     */
    private String mUri;
    //是否打开声音
    private boolean mSoundOpen = false;
    //是否正在进行录像
    private boolean mRecording = false;
    //是否开启电子放大
    private boolean mDigitalZooming = false;

    private DecimalFormat decimalFormat;

    private TextView mRecordFilePathText;
    //播放状态
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

    protected ProgressBar progressBar;
    protected TextureView textureView;
    protected PlayWindowContainer frameLayout;
    protected Button captureButton;
    protected Button recordButton;
    protected Button soundButton;
    protected AutoHideView autoHideView;

    protected TextInputLayout textInputLayout;
    protected EditText reviewUriEdit;
    protected Button start;
    protected Button stop;

    protected SwitchCompat decodeSwitch;
    protected SwitchCompat smartSwitch;
    protected TextView playHintText;
    protected TextView digitalScaleText;
    private String cameraCode;
    private String cameraName;
    private ImageView voiceopator;
    /**
     * The 回放 title button sets this so that the date picker result opens the playback list instead
     * of the exception list; no line in this class sets it back to false.
     */
    private boolean isplayback = false;
    /**
     * Set in onDestroy so that a SUCCESS callback arriving after destruction stops the player
     * instead of marking it as playing.
     */
    private boolean mDestroyed = false;

    @Override
    protected void initData() {
        TextView changeView = (TextView) findViewById(R.id.change);
        ImageView biandaView = (ImageView) findViewById(R.id.bianda);
        voiceopator = (ImageView) findViewById(R.id.voiceopator);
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
        textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        reviewUriEdit = (EditText) findViewById(R.id.review_uri_edit);
        // The start id comes from another package's R class, and onClick compares against that
        // same id, so the layout must hold a view with it.
        start = (Button) findViewById(com.boc.pbpspay.R.id.start);
        stop = (Button) findViewById(R.id.stop);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        decodeSwitch = (SwitchCompat) findViewById(R.id.decode_switch);
        smartSwitch = (SwitchCompat) findViewById(R.id.smart_switch);
        // Hardware decoding is fixed when a stream starts. A change made while LOADING or SUCCESS
        // is undone by flipping the switch back, and only a change made at other times reaches
        // mPlayer.
        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS) {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    decodeSwitch.setChecked(!isChecked);
                    return;
                }
                ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                mPlayer.setHardDecodePlay(isChecked);
            }
        });

        // Smart detection follows the same rule: it reaches the player only while no stream is
        // loading or playing.
        smartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS) {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    smartSwitch.setChecked(!isChecked);
                    return;
                }
                ToastUtils.showShort(isChecked ? "智能信息开" : "智能信息关");
                mPlayer.setSmartDetect(isChecked);
            }
        });
        // Registered before any playback so that onPause and onResume can stop and restart the
        // stream through the surface callbacks.
        textureView.setSurfaceTextureListener(this);
        initPlayWindowContainer();
        // The switch listeners only fire on later changes, so the new player is seeded here with
        // the switches' current states.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());
        // Requests a stream type 1 URL for the cameraCode read in initView. On success that
        // request fills the URI box and clicks start, so playback begins with no user input.
        previewURLs(cameraCode, 1, true);

        biandaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The small view's stream is stopped first. Request code 0 lets onActivityResult
                // restart it when the enlarged preview returns RESULT_OK.
                if (stop != null) {
                    stop.performClick();
                }
                startActivityForResult(new Intent(HKPreviewSmall2_0Activity.this, PreviewActivity.class).putExtra("KEY_ID", cameraCode), 0);
            }
        });
        voiceopator.setSelected(false);
        voiceopator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the sound button's path, so the icon toggles through executeSoundEvent
                // and its selected state follows mSoundOpen.
                soundButton.performClick();
            }
        });

        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores 1 under SP_MAIN_QUICKCAMERASTATUS before opening the board. Request code
                // 1 makes onActivityResult stop playback and leave when the board returns
                // RESULT_OK.
                ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS", 1);
                startActivityForResult(new Intent(HKPreviewSmall2_0Activity.this, VedioBoardActivity.class), 1);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initView() {
        // Android requires a window feature to be requested before content is set, so this line
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hkpreview_small);
        showBack();
        // The camera code and title come from the launching intent. If no code was passed, the
        // code saved under SP_MAIN_QUICKCAMERAHK is used instead.
        cameraCode = getIntent().getStringExtra("KEY_ID");
        cameraName = getIntent().getStringExtra("KEY_TITLE");
        showTitle(cameraName);
        // Initializes the player library; initData obtains the player instance itself from the
        // same factory.
        HikVideoPlayerFactory.initLib(null, true);
        Utils.init(App.getInstance());
        if (ElementUtil.isNull(cameraCode))
            cameraCode = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAHK");
        // Opens the date picker preset to the current minute and marks the choice as a playback
        // request.
        showRightBtn("回放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isplayback = true;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                customDatePicker.show(now);
            }
        });
        // The 回放 click handler calls customDatePicker.show, so the picker is built here before any
        // tap can reach it.
        initDatePicker();
        // Today's date as yyyy-MM-dd becomes the last day of the exception search window.
        String today=UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
        ExceptionSearch(today);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the video board: a confirmed result stops the stream and closes this screen.
        // Code 0 is the enlarged preview: a confirmed result clicks start, which reuses the URI
        // still in the edit box to restart the stream stopped before it opened.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (stop != null) {
                stop.performClick();
            }
            back();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            start.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Start is ignored while a stream loads or plays. Otherwise the edit box URI is checked,
        // and only a valid one starts playback on the TextureView's current surface.
        if (v.getId() == com.boc.pbpspay.R.id.start) {
            if (mPlayerStatus != PlayerStatus.SUCCESS && mPlayerStatus != PlayerStatus.LOADING) {
                if (getPreviewUri()) {
                    startRealPlay(textureView.getSurfaceTexture());
                }
            }
        } else if (v.getId() == R.id.stop) {
            // Stop only acts on a playing stream. resetExecuteState must run while the status is
            // still SUCCESS, because executeSoundEvent returns early for any other status and
            // would leave sound on; only after that is the status set to IDLE and the player
            // stopped.
            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                mRecordFilePathText.setText(null);
                progressBar.setVisibility(View.GONE);
                playHintText.setVisibility(View.VISIBLE);
                playHintText.setText("");
                resetExecuteState();
                mPlayerStatus = PlayerStatus.IDLE;
                mPlayer.stopPlay();
            }
        } else if (v.getId() == R.id.capture_button) {
            executeCaptureEvent();
        } else if (v.getId() == R.id.record_button) {
            executeRecordEvent();
        } else if (v.getId() == R.id.sound_button) {
            executeSoundEvent();
        }
    }

    /**
     * Capture needs a playing stream. The toast appears only when capturePicture returns true, so
     * a failed capture shows nothing.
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
     * Toggles on mRecording. When no stream is playing it still goes on if recording is already
     * active, so a recording can be closed after playback ended; starting a recording requires
     * SUCCESS.
     */
    private void executeRecordEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            if (!mRecording) {
                return;
            }
        }
        if (!mRecording) {
            mRecordFilePathText.setText(null);
            // The path is shown only after startRecord returns true. On false, mRecording stays
            // false and the button text is left unchanged.
            String localRecordPath = MyUtils.getLocalRecordPath(this);
            if (mPlayer.startRecord(localRecordPath)) {
                ToastUtils.showShort("开始录像");
                mRecording = true;
                recordButton.setText(R.string.close_record);
                mRecordFilePathText.setText(MessageFormat.format("当前本地录像路径: {0}", localRecordPath));
            }
        } else {
            // The flag and button text are reset to idle without checking the outcome of
            // stopRecord.
            mPlayer.stopRecord();
            ToastUtils.showShort("关闭录像");
            mRecording = false;
            recordButton.setText(R.string.start_record);
        }
    }

    /**
     * Sound flips only when enableSound returns true, so mSoundOpen and the button text stay in
     * step with the player. The speaker icon mirrors mSoundOpen in both cases.
     */
    private void executeSoundEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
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
        voiceopator.setSelected(mSoundOpen);
    }

    /**
     * Toggles digital zoom on mDigitalZooming. The first call creates the one-decimal formatter,
     * which the scale label then reuses.
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            // While zoom is on, the container reports pinch scale and rectangles. A scale under 1
            // closes zoom by calling this method again, which takes the else branch. A scale of 1
            // or more updates the label, so 2.37 shows as 2.4X. Each rectangle change is passed to
            // openDigitalZoom.
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    if (scale < 1f && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale >= 1f) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
                }

                @Override
                public void onDigitalRectChange(CustomRect oldRect, CustomRect currentRect) {
                    mPlayer.openDigitalZoom(oldRect, currentRect);
                }
            });
            ToastUtils.showShort("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1f)));
        } else {
            ToastUtils.showShort("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    private boolean getPreviewUri() {
        mUri = reviewUriEdit.getText().toString();
        if (TextUtils.isEmpty(mUri)) {
            reviewUriEdit.setError("URI不能为空");
            return false;
        } else {
            if (!mUri.contains("rtsp")) {
                reviewUriEdit.setError("非法URI");
                return false;
            }
        }
        return true;
    }

    /**
     * Single clicks on the play window do nothing. A zoom-open gesture toggles digital zoom, and
     * onPlayerStatus enables zoom opening on the container only for a SUCCESS status.
     */
    private void initPlayWindowContainer() {
        frameLayout = (PlayWindowContainer) findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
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
    protected void onResume() {
        super.onResume();
        // Calls the available callback by hand when the surface still exists, so a stream that
        // onPause marked STOPPING restarts.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the destroyed callback by hand, which stops a playing stream and marks it
        // STOPPING. The true it returns is ignored here, so this call does not release the
        // surface.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDestroyed is set before the stop click, so a stream that is still loading gets stopped
        // when its SUCCESS arrives. The click itself only stops a stream that is already in
        // SUCCESS.
        mDestroyed = true;
        if (stop != null) {
            stop.performClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    /**
     * Portrait gives the play window a fixed 250 dp height and shows the controls and system bars.
     * Landscape hides both and sets the height to the full screen height. Any other orientation
     * leaves the layout as it is.
     */
    private void layoutViews() {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            showSystemUI();
            layoutParams.height = SizeUtils.dp2px(250);
            showOrHideControlArea(true);
        } else if (ScreenUtils.isLandscape()) {
            hideSystemUI();
            showOrHideControlArea(false);
            layoutParams.height = ScreenUtils.getScreenHeight();
        }
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // The immersive flags are applied only on KitKat and later. FLAG_FULLSCREEN is added on
        // every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //隐藏状态栏和导航栏，并进入沉浸式粘性模式
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
    }

    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        // Clears the immersive flags on Jelly Bean and later. The fullscreen window flag is
        // cleared on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //显示状态栏
    }

    private void showOrHideControlArea(boolean isShow) {
        // GONE is used rather than INVISIBLE, so the hidden controls give up their space.
        int code = isShow ? View.VISIBLE : View.GONE;
        captureButton.setVisibility(code);
        recordButton.setVisibility(code);
        soundButton.setVisibility(code);
        textInputLayout.setVisibility(code);
        start.setVisibility(code);
        stop.setVisibility(code);
        decodeSwitch.setVisibility(code);
        smartSwitch.setVisibility(code);
        mRecordFilePathText.setVisibility(code);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only a stream paused by onSurfaceTextureDestroyed restarts here; IDLE, FAILED and
        // EXCEPTION wait for a start click. It reuses mUri and reads the surface from textureView
        // rather than from the argument.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Only a playing stream is stopped here, and it is marked STOPPING rather than IDLE so that
     * onSurfaceTextureAvailable knows to restart it when the surface returns. Returning true
     * tells TextureView to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * mUri must already be set by getPreviewUri. The status becomes LOADING before the thread
     * starts, so the decode and smart switches refuse changes at once and a second start click is
     * ignored while loading.
     */
    private void startRealPlay(SurfaceTexture surfaceTexture) {
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        // The surface is attached on the UI thread before the worker thread starts playing into
        // it.
        mPlayer.setSurfaceTexture(surfaceTexture);
        // startRealPlay runs on a new thread so the UI thread is not blocked. A false return is
        // reported as FAILED, with getLastError as the code, through the same callback the player
        // uses, and that callback posts back to the UI thread.
        new Thread(() -> {
            if (!mPlayer.startRealPlay(mUri, HKPreviewSmall2_0Activity.this)) {
                HKPreviewSmall2_0Activity.this.onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    @WorkerThread
    @Override
    public void onPlayerStatus(@NonNull final Status status, final int errorCode) {
        // Player callbacks and the failure path in startRealPlay both arrive off the UI thread, so
        // all view and state changes are posted with runOnUiThread. A status other than the three
        // handled cases only hides the progress bar and disallows digital zoom.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    // EXCEPTION stops the player and shows the code in hex, so 255 appears as ff.
                    // FAILED only shows the code.
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case SUCCESS:
                        // A success that arrives after onDestroy stops the player and returns to
                        // IDLE, leaving the hint and the screen-on flag untouched.
                        if (mDestroyed) {
                            mPlayerStatus = PlayerStatus.IDLE;
                            mPlayer.stopPlay();
                            break;
                        }
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        // Keeps the screen awake while the TextureView shows the stream.
                        textureView.setKeepScreenOn(true);
                        break;
                }
            }
        });
    }

    /**
     * 当播放成功之后点击停止需重置执行状态，包括声音，录像，电子放大在内的状态都需要归位。
     */
    private void resetExecuteState() {
        // Each toggle is called only when its flag is set, so each one flips from on to off. Sound
        // relies on the status still being SUCCESS, while record and zoom act regardless of
        // status.
        if (mDigitalZooming) {
            executeDigitalZoom();
        }
        if (mSoundOpen) {
            executeSoundEvent();
        }
        if (mRecording) {
            executeRecordEvent();
        }
        // Blocks new zoom gestures until a later SUCCESS enables them again.
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    /**
     * 查询异常记录，有记录时显示“异常”按钮
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void ExceptionSearch(String date) {
        // The window runs from a fixed start instant to the last second of the given day, so a
        // date D ends at D 23:59:59. Both ends are turned into timestamps with
        // UtilityTool.getISO8601Timestamp.
        String eTime=date+" 23:59:59";
        long sNow=UtilityTool.getDefineTimeLong("2020-12-30 00:00:00","yyyy-MM-dd HH:mm:ss");
        long eNow=UtilityTool.getDefineTimeLong(eTime,"yyyy-MM-dd HH:mm:ss");
        showProgressDialog("正在获取...");
        final LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("url", App.getContext().getResources().getString(R.string.exceptionsearch));
        // Asks for page 1 with page size 30, limited to this one camera code.
        linkedHashMap.put("dataJSON", new ExceptionRequestBean("1","30",cameraCode, UtilityTool.getISO8601Timestamp(new Date(sNow)),UtilityTool.getISO8601Timestamp(new Date(eNow))));
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(ExceptionTimeBean.class);
        ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int code, Object paramObject) {
                // setParseClass asks for an ExceptionTimeBean, and the result is cast back to it
                // here. The 异常 button is added only when the list is non-empty, and its handler
                // computes today's date at click time.
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        ExceptionTimeBean object = (ExceptionTimeBean) paramObject;
                        if (object == null) {
                            return;
                        }
                        if(object.getMsg().getData() != null && object.getMsg().getData().getList().size() > 0){
                            showRightBtn2("异常", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String today=UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
                                   startActivity(new Intent(HKPreviewSmall2_0Activity.this,  ExceptionTimeListActivity.class).putExtra("KEY_ID", cameraCode).putExtra("KEY_TITLE",cameraName).putExtra("KEY_VALUE",today));

                                }
                            });
                        }
                    }

                    // A failed lookup adds no button and leaves the title bar unchanged.
                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * 构造异常查询的请求数据
     */
    class ExceptionRequestBean {

        /**
         * Page number and page size are kept as strings, just as ExceptionSearch passes them.
         */
        private String pageNo;
        private String pageSize;
        /**
         * The resource type is fixed to camera.
         */
        private String[] resTypes = new String[]{"camera"};
        /**
         * Array with a single slot; the constructor writes the one camera code into it.
         */
        private String[] resIndexCodes=new String[1];
        /**
         * Defaults only: the constructor always replaces both times with the window computed in
         * ExceptionSearch.
         */
        private String startTime = "2021-04-11T16:08:08.868+08:00";
        private String endTime = "2021-12-30T16:08:08.868+08:00";

        public String getEndTime() {
            return endTime;
        }

        public String getPageNo() {
            return pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String[] getResIndexCodes() {
            return resIndexCodes;
        }

        public String[] getResTypes() {
            return resTypes;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setResIndexCodes(String[] resIndexCodes) {
            this.resIndexCodes = resIndexCodes;
        }

        public void setResTypes(String[] resTypes) {
            this.resTypes = resTypes;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * Writes resIndexCode into slot 0 of the pre-sized array, so exactly one camera is queried
         * unless setResIndexCodes replaces the array.
         */
        public ExceptionRequestBean(String pageNo, String pageSize, String resIndexCode,String startTime,String endTime) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.resIndexCodes[0]=resIndexCode;
            this.startTime=startTime;
            this.endTime=endTime;
        }

    }

    /**
     * 预览获取URL
     *
     * @param cameraIndexCode 监控点编号
     * @param streamType      码流类型
     * @param isBan           获取失败时是否以码流类型1重试一次
     */

    private void previewURLs(String cameraIndexCode, int streamType, boolean isBan) {
        showProgressDialog("正在获取...");
        final LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("url", App.getContext().getResources().getString(R.string.previewURLs));
        // Only the camera code and stream type vary; transmode and protocol keep PreViewBean's
        // defaults.
        PreViewBean preViewBean = new PreViewBean(cameraIndexCode);
        preViewBean.setStreamType(streamType);
        linkedHashMap.put("dataJSON", preViewBean);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(HkTreeBean.class);
        ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int code, Object paramObject) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        HkTreeBean object = (HkTreeBean) paramObject;
                        // A missing or empty URL retries once when isBan is true, passing stream
                        // type 1 and isBan false, so at most two requests go out. For example,
                        // (code, 1, true) finds no URL, then (code, 1, false) finds none and
                        // stops.
                        if (object == null || object.getMsg() == null || object.getMsg().getData() == null || !ElementUtil.isNotNull(object.getMsg().getData().getUrl())) {
                            if (isBan)
                                previewURLs(cameraIndexCode, 1, false);
                            return;
                        }
                        // The URL goes into the edit box and start is clicked, so getPreviewUri
                        // checks it exactly as it would a typed URI.
                        previewUri = object.getMsg().getData().getUrl();
                        reviewUriEdit.setText(previewUri);
                        start.performClick();
                    }

                    // A failed request is not retried; only an incomplete success response
                    // triggers the retry above.
                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * Request body for the preview URL lookup: the camera code plus the stream type chosen by
     * previewURLs, with transmode 1 and the rtsp protocol by default, which matches the rtsp check
     * in getPreviewUri.
     */
    public class PreViewBean {

        private String cameraIndexCode;
        private int streamType;
        private int transmode = 1;
        private String protocol = "rtsp";

        public PreViewBean(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public String getCameraIndexCode() {
            return cameraIndexCode;
        }

        public String getProtocol() {
            return protocol;
        }

        public int getStreamType() {
            return streamType;
        }

        public int getTransmode() {
            return transmode;
        }

        public void setCameraIndexCode(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setTransmode(int transmode) {
            this.transmode = transmode;
        }
    }

    /**
     * Built by initDatePicker; the 回放 button calls show on it.
     */
    private CustomDatePicker customDatePicker;
    private void initDatePicker() {
        // The picker's upper bound is the current minute in yyyy-MM-dd HH:mm, the same pattern the
        // 回放 button passes to show.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // Logs the date two days back, 2 × 86400000 ms, as a start date; the picker itself uses
        // its own fixed lower bound.
        UtilityTool.Logcat("开始日期：" + UtilityTool.getDefineDayDateString(System.currentTimeMillis() - 2 * 86400000L, "yyyy-MM-dd"));
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Keeps only the date before the first space, so a pick of D HH:mm yields D. That
                // date becomes KEY_VALUE, and for playback it is also appended to the title.
                String str = time.split(" ")[0];
                if(isplayback) {
                    startActivity(new Intent(HKPreviewSmall2_0Activity.this, BackPlayTimeListActivity.class).putExtra("KEY_ID", cameraCode).putExtra("KEY_TITLE", cameraName.concat(str)).putExtra("KEY_VALUE", str));
                }else {
                    startActivity(new Intent(HKPreviewSmall2_0Activity.this, ExceptionTimeListActivity.class).putExtra("KEY_ID", cameraCode).putExtra("KEY_TITLE", cameraName).putExtra("KEY_VALUE", str));
                }
            }
        }, "2019-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        // Hour and minute columns are hidden, so only the day matters to the handler above.
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }
}
