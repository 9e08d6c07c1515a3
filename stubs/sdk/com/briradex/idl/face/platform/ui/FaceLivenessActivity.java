/* Stand-in for the face liveness UI module (com.briradex.idl.face.platform.ui, built on the Baidu face SDK; not served): only the members the tree calls. */
package com.briradex.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.briradex.face.auth.R;
import com.briradex.idl.face.platform.ui.widget.FaceDetectRoundView;

import java.util.HashMap;

/**
 * 活体检测页面。There is no camera here: the screen shows its layout and waits for a captured
 * image, handed in through {@link #onFaceImageCaptured(String)}. As on a device, no detection runs
 * while the SDK is unlicensed (FaceSDKManager.initialize failed): the tip shows the refusal.
 */
public class FaceLivenessActivity extends Activity {

    /** 活体检测已完成 */
    protected boolean mIsCompletion = false;
    /** 是否正在后端认证 */
    protected boolean isAuthing = false;
    /** 遮罩背景 */
    protected View mViewBg;
    protected FaceDetectRoundView mFaceDetectRoundView;
    protected ImageView mSuccessView;
    /** 是否在前台检测 */
    protected boolean mIsDetecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness_v3100);
        mViewBg = findViewById(R.id.view_live_bg);
        mFaceDetectRoundView = (FaceDetectRoundView) findViewById(R.id.liveness_face_round);
        mSuccessView = (ImageView) findViewById(R.id.liveness_success_image);
        mFaceDetectRoundView.setTipTopText(getString(R.string.please_move_your_face_into_the_viewfinder_frame));
        findViewById(R.id.liveness_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到前台开始新一轮检测；SDK 未授权时不检测，提示授权失败原因
        mIsCompletion = false;
        mIsDetecting = FaceSDKManager.getInstance().isInitialized();
        if (!mIsDetecting) {
            mFaceDetectRoundView.setTipTopText(FaceSDKManager.getInstance().getInitError());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsDetecting = false;
    }

    /**
     * The captured image (Base64) as the camera would deliver it: one crop and one source frame
     * with quality 1.0, then the liveness pass completes with OK. Ignored while detection is
     * paused (or never started: SDK unlicensed) or already completed.
     */
    public void onFaceImageCaptured(String base64Image) {
        if (!mIsDetecting || mIsCompletion) {
            return;
        }
        HashMap<String, ImageInfo> cropMap = new HashMap<>();
        HashMap<String, ImageInfo> srcMap = new HashMap<>();
        ImageInfo crop = new ImageInfo();
        crop.setBase64(base64Image);
        cropMap.put("crop_0_1.0", crop);
        ImageInfo src = new ImageInfo();
        src.setBase64(base64Image);
        srcMap.put("src_0_1.0", src);
        onLivenessCompletion(FaceStatusNewEnum.OK, getString(R.string.liveness_good), cropMap, srcMap, 0);
    }

    /**
     * 活体检测结果回调。OK marks the pass completed; the message is shown as the tip.
     */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int currentLiveness) {
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
        if (message != null) {
            mFaceDetectRoundView.setTipTopText(message);
        }
    }

    /**
     * 1 shows the success mark; anything else hides it.
     */
    protected void successOrError(int type) {
        mSuccessView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }
}
