/*
 * Shows a live camera preview in a small window: on creation it asks the server for a stream URL
 * for the camera code, puts that URL in the text field and clicks the start button, which plays it
 * on a TextureView through a HikVideoPlayer. The shared mPlayerStatus field gates the actions:
 * capture and sound need SUCCESS, recording needs it only to start, start refuses LOADING and
 * SUCCESS, and the decode switches change only outside those two. Pausing stops a playing stream
 * and marks it STOPPING so resuming can restart it, and stopping a playing stream first undoes
 * zoom, sound and recording. Other controls open a full-screen preview or camera lists, whose
 * results can close this screen.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.hm.moveztian.activitys.AreaCameraListActivity;
import com.hm.moveztian.activitys.AreaCameraListSecondActivity;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.VedioBoardActivity;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

/**
 * Protected hooks (setPreviewLayout, previewBean, initCameraSwitch, onPlayWindowSingleClick,
 * executeSoundEvent) let a subclass change the layout, request body and extra controls while
 * reusing the playback state handling here.
 */
public class PreviewSmallActivity extends BasicActivity implements View.OnClickListener, HikVideoPlayerCallback,TextureView.SurfaceTextureListener{
    private static final String TAG = "PreviewActivity";
    /**
     * Starts as a string resource value and is replaced by the URL from the server reply; playback
     * itself reads mUri, which getPreviewUri copies from the text field.
     */
    private String previewUri = App.getContext().getString(R.string.hk_preview_uri);
    /**
     * These three flags mirror what is switched on in the player, so each execute method knows
     * whether to turn its feature on or off, and resetExecuteState uses them to undo all three.
     */
    protected boolean mSoundOpen = false;
    private boolean mRecording = false;
    private boolean mDigitalZooming = false;
    /**
     * Set in onDestroy so that a SUCCESS status arriving afterwards stops the stream instead of
     * showing it.
     */
    private boolean mDestroyed = false;
    /**
     * IDLE becomes LOADING in startRealPlay, then SUCCESS, FAILED or EXCEPTION in onPlayerStatus;
     * SUCCESS becomes IDLE on stop or STOPPING when the surface goes away.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    protected AutoHideView           autoHideView;
    protected PlayWindowContainer    frameLayout;
    protected Button                 captureButton;
    protected Button                 recordButton;
    protected Button                 soundButton;
    protected Button                 start;
    protected Button                 stop;
    protected TextView               digitalScaleText;
    protected EditText               reviewUriEdit;
    protected ProgressBar            progressBar;
    protected TextView               playHintText;
    protected SwitchCompat           decodeSwitch;
    protected SwitchCompat           smartSwitch;
    protected TextInputLayout        textInputLayout;
    protected TextureView textureView;
    // 录像存储路径
    private TextView mRecordFilePathText;
    private HikVideoPlayer mPlayer;
    private String         mUri;
    /**
     * Created on first zoom toggle with pattern "0.0", so a scale of 2 shows as "2.0X" and 1.5 as
     * "1.5X".
     */
    private DecimalFormat  decimalFormat;
    private String cameraCode;




    /**
     * A capture is tried only while playing; the image path comes from MyUtils and a false result
     * from the player gives no message.
     */
    private void executeCaptureEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        boolean capturePicture = mPlayer.capturePicture(MyUtils.getCaptureImagePath(this));
        if (capturePicture) {
            ToastUtils.showShort("抓图成功");
        }
    }

    /**
     * Toggles digital zoom: turning on installs a scale listener and shows the scale label at
     * 1.0X, turning off removes the listener, hides the label and closes zoom in the player.
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            // 开启电子放大监听
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalRectChange(CustomRect selectedRect, CustomRect containerRect) {
                    mPlayer.openDigitalZoom(selectedRect, containerRect);
                }

                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching below 1x while zoom is on calls this toggle again, which turns zoom
                    // off.
                    if (scale < 1.0F && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale >= 1.0F) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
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
            // 取消电子放大监听
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * When nothing is playing a recording can still be stopped, so a stream that fails or hits an
     * exception mid-recording does not leave the recording open; only starting is refused.
     */
    private void executeRecordEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            if (!mRecording) {
                return;
            }
        }
        if (!mRecording) {
            // Cleared before starting so a failed start leaves no stale path on screen.
            mRecordFilePathText.setText(null);
            String path = MyUtils.getLocalRecordPath(this);
            boolean startRecord = mPlayer.startRecord(path);
            if (startRecord) {
                ToastUtils.showShort("开始录像");
                mRecording = true;
                recordButton.setText(R.string.close_record);
                mRecordFilePathText.setText(MessageFormat.format("当前本地录像路径: {0}", path));
            }
        } else {
            mPlayer.stopRecord();
            ToastUtils.showShort("关闭录像");
            mRecording = false;
            recordButton.setText(R.string.start_record);
        }
    }

    /**
     * The flag and button text change only when enableSound returns true, so a refused call leaves
     * the state as it was.
     */
    protected void executeSoundEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (!mSoundOpen) {
            boolean s = mPlayer.enableSound(true);
            if (s) {
                ToastUtils.showShort("声音开");
                mSoundOpen = true;
                soundButton.setText(R.string.sound_close);
            }
        } else {
            boolean s = mPlayer.enableSound(false);
            if (s) {
                ToastUtils.showShort("声音关");
                mSoundOpen = false;
                soundButton.setText(R.string.sound_open);
            }
        }
    }

    private boolean getPreviewUri() {
        mUri = reviewUriEdit.getText().toString();
        if (TextUtils.isEmpty(mUri)) {
            reviewUriEdit.setError("URI不能为空");
            return false;
        } else if (!mUri.contains("rtsp")) {
            reviewUriEdit.setError("非法URI");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The immersive flags need API 19; FLAG_FULLSCREEN is added on every level.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 单击画面；全屏预览用它显示或隐藏底部栏 */
    protected void onPlayWindowSingleClick() {
    }

    /**
     * Single taps go to the onPlayWindowSingleClick hook, and the container's zoom gesture calls
     * executeDigitalZoom, which the container permits only after onPlayerStatus reports SUCCESS.
     */
    private void initPlayWindowContainer() {
        frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
                onPlayWindowSingleClick();
            }
        });
        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                executeDigitalZoom();
            }
        });
    }

    /**
     * Portrait shows system bars and controls with a 250dp player height; landscape hides both and
     * uses the full screen height.
     */
    private void layoutViews() {
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {  // 竖屏
            showSystemUI();
            int dp2px = SizeUtils.dp2px(250);
            params.height = dp2px;
            showOrHideControlArea(true);
        } else if (ScreenUtils.isLandscape()) {
            hideSystemUI();
            showOrHideControlArea(false);
            params.height = ScreenUtils.getScreenHeight();
        }
    }


    /** The "dataJSON" of the preview URL request for cameraCode. */
    protected PreViewBean previewBean(String cameraCode) {
        return new PreViewBean(cameraCode);
    }

    /**
     * Fetches the stream URL for cameraCode; a usable URL is written into the text field and
     * playback starts, an empty reply is retried once when isRetry is true, and failures are
     * ignored.
     */
    private void previewURLs(final String cameraCode, int streamType, final boolean isRetry) {
        showProgressDialog("正在获取...");

        // The map holds the endpoint under "url" and the body object under "dataJSON"; the reply
        // is parsed as HkTreeBean.
        LinkedHashMap<String, Object> previewURLsMap = new LinkedHashMap<>();
        previewURLsMap.put("url", App.getContext().getResources().getString(R.string.previewURLs));

        PreViewBean previewURLs = previewBean(cameraCode);
        previewURLs.setStreamType(streamType);
        previewURLsMap.put("dataJSON", previewURLs);

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(previewURLsMap);
        requestBean.setParseClass(HkTreeBean.class);
        ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int successOrFailure, Object data) {
                RunMainThread(successOrFailure, new SuccessListener() {
                    @Override
                    public void Success() {
                        HkTreeBean hkTreeBean = (HkTreeBean) data;
                        // Each level of the reply is null-checked; a missing URL at any level
                        // counts as no URL.
                        if (hkTreeBean != null && hkTreeBean.getMsg() != null && hkTreeBean.getMsg().getData() != null && ElementUtil.isNotNull(hkTreeBean.getMsg().getData().getUrl())) {
                            previewUri = hkTreeBean.getMsg().getData().getUrl();
                            reviewUriEdit.setText(previewUri);
                            // Clicking start, rather than calling startRealPlay, runs the same
                            // status and URI checks as a user tap.
                            PreviewSmallActivity.this.start.performClick();
                        } else if (isRetry) {
                            // Retries with isRetry false, so the request is made at most twice:
                            // (code, 1, true) with no URL leads to (code, 1, false), and a second
                            // empty reply stops there.
                            previewURLs(cameraCode, 1, false);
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
     * Purpose: 保持最初的状态.
     */
    private void resetExecuteState() {
        // Runs before the status leaves SUCCESS: executeSoundEvent returns early unless playing,
        // so calling this after the change would leave sound marked open.
        if (mDigitalZooming) {
            executeDigitalZoom();
        }
        if (mSoundOpen) {
            executeSoundEvent();
        }
        if (mRecording) {
            executeRecordEvent();
        }
        // Blocks the zoom gesture until the next SUCCESS re-enables it.
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    /**
     * The scale label and progress bar are not part of this set.
     */
    private void showOrHideControlArea(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        captureButton.setVisibility(visibility);
        recordButton.setVisibility(visibility);
        soundButton.setVisibility(visibility);
        textInputLayout.setVisibility(visibility);
        start.setVisibility(visibility);
        stop.setVisibility(visibility);
        decodeSwitch.setVisibility(visibility);
        smartSwitch.setVisibility(visibility);
        mRecordFilePathText.setVisibility(visibility);
    }

    /**
     * Clears any system UI flags on API 16 and above and drops FLAG_FULLSCREEN on every level.
     */
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 16) {
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Marks the player LOADING before the thread starts so repeated start taps are refused
     * meanwhile.
     */
    private void startRealPlay( SurfaceTexture surfaceTexture) {
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(surfaceTexture);
        // The blocking start call runs off the UI thread; success and later events arrive through
        // onPlayerStatus, and a false return is reported there as FAILED with the player's last
        // error.
        new Thread(() -> {
            boolean startRealPlaySuccess = mPlayer.startRealPlay(mUri, PreviewSmallActivity.this);
            if (!startRealPlaySuccess) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }



    @Override
    protected void initData() {
        // findViewById here needs the layout set by setPreviewLayout to be in place.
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

        start = (Button) findViewById(com.boc.pbpspay.R.id.start);
        stop = (Button) findViewById(R.id.stop);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        decodeSwitch = (SwitchCompat) findViewById(R.id.decode_switch);
        smartSwitch = (SwitchCompat) findViewById(R.id.smart_switch);

        // Both switches apply only while not loading or playing; otherwise the toggle is flipped
        // back and a message says it must be set before playing.
        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayerStatus != PlayerStatus.LOADING && mPlayerStatus != PlayerStatus.SUCCESS) {
                    ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                    mPlayer.setHardDecodePlay(isChecked);
                } else {
                    ToastUtils.showShort("此设置必须要在播放前设置");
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
        textureView.setSurfaceTextureListener(this);
        initPlayWindowContainer();

        // The switches' listeners fire only on change, so their initial states are copied into the
        // new player here.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());

        // Starts the URL fetch with stream type 1 and one retry.
        previewURLs(cameraCode, 1, true);
        initCameraSwitch();
    }

    /** 放大到全屏预览，以及切换到其他平台、区域的摄像头 */
    protected void initCameraSwitch() {
        TextView change = (TextView) findViewById(R.id.change);
        ImageView bianda = (ImageView) findViewById(R.id.bianda);
        bianda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen preview gets the same camera code under "KEY_ID".
                Intent intent = new Intent(PreviewSmallActivity.this, PreviewActivity.class).putExtra("KEY_ID", cameraCode);
                startActivity(intent);
            }
        });

        // Both list screens clear the quick-camera flag, while the change button sets it to 1;
        // request code 1 is shared by the second list and the board, and 2 by the first list.
        final FrameLayout czLayout = findViewById(R.id.czlay);
        final FrameLayout ntLayout = findViewById(R.id.ntlay);
        czLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS");

                Intent intent = new Intent(PreviewSmallActivity.this, AreaCameraListSecondActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        ntLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS");

                Intent intent = new Intent(PreviewSmallActivity.this, AreaCameraListActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS", 1);
                startActivityForResult(new Intent(PreviewSmallActivity.this, VedioBoardActivity.class),1);
            }
        });
    }

    @Override
    protected void initView() {
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setPreviewLayout();

        // Falls back to the camera code stored in shared preferences when the intent carries none.
        cameraCode = getIntent().getStringExtra("KEY_ID");
        // The player library is initialised here, before initData creates the player.
        HikVideoPlayerFactory.initLib(null, true);
        Utils.init(App.getInstance());
        if (ElementUtil.isNull(cameraCode)) {
            cameraCode = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAHK");
        }
    }

    protected void setPreviewLayout() {
        setContentView(R.layout.activity_preview_small);
        showBack();
        showTitle("中天慧眼");
    }

    /**
     * Only results for request code 1 with RESULT_OK stop playback and go back; results for
     * request code 2 are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(1==requestCode&&Activity.RESULT_OK==resultCode){
            // The stop click acts only if something is playing, so this is harmless when idle.
            if (stop!=null)stop.performClick();
            back();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.boc.pbpspay.R.id.start) {
            // Starts only when nothing is loading or playing and the URI field passes getPreviewUri.
            if (mPlayerStatus != PlayerStatus.SUCCESS && mPlayerStatus != PlayerStatus.LOADING && getPreviewUri()) {
                startRealPlay(textureView.getSurfaceTexture());
            }
        } else if (v.getId() == R.id.stop) {
            // Stopping works only from SUCCESS; the UI is reset and zoom, sound and recording are
            // undone before the status becomes IDLE and the player stops.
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
     * Purpose: 横竖屏切换时隐藏系统ui
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // The click stops playback if it is playing; a start still loading is caught later through
        // mDestroyed.
        if (stop!=null)stop.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs the same path the system uses when the surface is destroyed, so a playing stream
        // stops and is marked STOPPING.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    @Override
    @WorkerThread
    public void onPlayerStatus(@NonNull final Status status, final int errorCode) {
        // The callback comes from a player thread, so all view and status changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);
                // Zoom gestures are allowed only while the last status is SUCCESS.
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS:
                        if (mDestroyed) {
                            mPlayerStatus = PlayerStatus.IDLE;
                            mPlayer.stopPlay();
                            break;
                        }
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        // The error code is shown in hex, so 255 appears as "ff".
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        // Unlike FAILED, an exception during streaming also stops the player.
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
    protected void onResume() {
        super.onResume();


        // If the surface survived the pause, this restarts a stream that onPause marked STOPPING.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only STOPPING restarts playback, so the first surface creation while IDLE or LOADING
        // starts nothing.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Called by the system and from onPause. Returning true lets TextureView release the
     * SurfaceTexture itself. Only a playing stream is stopped; it is marked STOPPING, not IDLE,
     * so the next onSurfaceTextureAvailable knows to restart it.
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
     * Request body for the preview URL call: the camera code, the stream type set by previewURLs,
     * and a transmode that stays 0 unless a caller changes it.
     */
    public class PreViewBean {
        private String cameraIndexCode;
        private int streamType;

        // 传输模式
        private int transmode = 0;

        public PreViewBean(String cameraIndexCode) {
            this.cameraIndexCode = cameraIndexCode;
        }

        public String getCameraIndexCode() {
            return cameraIndexCode;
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

        public void setStreamType(int streamType) {
            this.streamType = streamType;
        }

        public void setTransmode(int transmode) {
            this.transmode = transmode;
        }
    }

}
