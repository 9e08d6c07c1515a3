package com.hikvision.open.app;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hm.moveztian.R;

/**
 * 实时预览 (全屏): live view of one camera (KEY_ID), with capture, record, sound and digital zoom.
 * The player is PreviewSmallActivity's; this screen is full screen, without the camera switches,
 * and a single tap shows or hides its bottom bar. Returns RESULT_OK, so a caller that stopped its
 * own preview for this screen starts it again.
 */
public class PreviewActivity extends PreviewSmallActivity {

    private ImageView voiceopator;//语音
    private LinearLayout progresslay;//底部栏

    @Override
    protected void setPreviewLayout() {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_preview);
    }

    @Override
    protected void initView() {
        super.initView();
        ImageView suoxiao = (ImageView) findViewById(R.id.suoxiao);
        voiceopator = (ImageView) findViewById(R.id.voiceopator);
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
                soundButton.performClick();
            }
        });
        setResult(RESULT_OK);
    }

    @Override
    protected void initData() {
        progresslay = (LinearLayout) findViewById(R.id.progresslay);
        super.initData();
    }

    /** 全屏预览没有切换摄像头的入口 */
    @Override
    protected void initCameraSwitch() {
    }

    /** 单击画面显示或隐藏底部栏 */
    @Override
    protected void onPlayWindowSingleClick() {
        if (progresslay.getVisibility() == View.VISIBLE) {
            progresslay.setVisibility(View.INVISIBLE);
        } else {
            progresslay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void executeSoundEvent() {
        super.executeSoundEvent();
        voiceopator.setSelected(mSoundOpen);
    }

    /**
     * Stops through the stop button's handler before leaving, so zoom, sound and recording end.
     */
    @Override
    protected void back() {
        if (stop != null) stop.performClick();
        super.back();
    }

    /** Sent as the "dataJSON" part of the preview URL request: TCP (transmode 1), RTSP URL. */
    @Override
    protected PreViewBean previewBean(String cameraCode) {
        return new FullPreViewBean(cameraCode);
    }

    public class FullPreViewBean extends PreViewBean {
        private String protocol = "rtsp";

        public FullPreViewBean(String cameraIndexCode) {
            super(cameraIndexCode);
            setTransmode(1);
        }

        public String getProtocol() {
            return protocol;
        }
    }
}
