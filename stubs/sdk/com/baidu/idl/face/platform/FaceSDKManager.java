/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, not served): only the members the tree calls. */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * SDK entry. The licence check stays in force: initialize looks for the licence file the app
 * names in its assets and fails when it is missing. This stand-in holds no way to validate a
 * licence, so a present file is refused as well. It keeps whether initialize succeeded (here it
 * never does) and the refusal, so that detection does not run while unlicensed.
 */
public class FaceSDKManager {

    /** 授权文件不存在 */
    public static final int ERROR_LICENSE_FILE_NOT_FOUND = -1;
    /** 授权校验失败 */
    public static final int ERROR_LICENSE_CHECK_FAILED = -2;

    private static FaceSDKManager instance;
    private FaceConfig mFaceConfig = new FaceConfig();
    /** initialize 是否成功 */
    private boolean mInitialized = false;
    /** 未授权的原因 */
    private String mInitError = "未初始化";

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        boolean found = false;
        if (licenseFileName != null && licenseFileName.length() > 0) {
            try {
                InputStream in = context.getAssets().open(licenseFileName);
                in.close();
                found = true;
            } catch (IOException e) {
                found = false;
            }
        }
        int code = found ? ERROR_LICENSE_CHECK_FAILED : ERROR_LICENSE_FILE_NOT_FOUND;
        mInitialized = false;
        mInitError = found ? "授权校验失败：" + licenseId : "授权文件不存在：" + licenseFileName;
        if (callback != null) {
            callback.initFailure(code, mInitError);
        }
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public String getInitError() {
        return mInitError;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        mFaceConfig = config;
    }
}
