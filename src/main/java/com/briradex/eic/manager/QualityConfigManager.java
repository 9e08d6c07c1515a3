/*
 * Loads face-quality thresholds from a bundled JSON asset and applies them, together with fixed
 * detection and liveness settings, to the face SDK's FaceConfig. One lazily created instance holds
 * the parsed QualityConfig. readQualityFile picks a section by level: 0 is "normal", 1 is "loose",
 * 2 is "strict", and 3 is a custom JSON file in the app's files directory, which falls back to
 * "normal" when empty. setFaceConfig works out the level from saved preferences, reloads the
 * thresholds, copies them onto the config and hands it back to the SDK. It returns false when
 * loading failed, before any setter has run.
 */
package com.briradex.eic.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.utils.FileUtils;
import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.model.QualityConfig;
import com.briradex.idl.face.platform.ui.utils.SharedPreferencesUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别质量管理工具类
 *
 * 主要用于读取配置文件，解析质量参数，设置人脸检测配置
 */

public class QualityConfigManager {
    /**
     * Declared volatile so that double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private volatile static QualityConfigManager instance;
    private static final String FILE_NAME_QUALITY = "quality_config.json";
    private static final String FILE_NAME_CUSTOM = "custom_quality.txt";

    private QualityConfig mQualityConfig;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static QualityConfigManager getInstance() {
        if (instance == null) {
            synchronized (QualityConfigManager.class) {
                if (instance == null) {
                    instance = new QualityConfigManager();
                }
            }
        }
        return instance;
    }

    private QualityConfigManager() {
        mQualityConfig = new QualityConfig();
    }

    /**
     * Returns null after the last readQualityFile failed, until a later read succeeds.
     */
    public QualityConfig getConfig() {
        return mQualityConfig;
    }

    public void readQualityFile(Context context, int level) {
        try {
            String qualityPath = FILE_NAME_QUALITY;
            // The JSON asset is read on every call, even for level 3, because its "normal" section
            // is the custom file's fallback.
            String json = FileUtils.readAssetFileUtf8String(context.getAssets(), qualityPath);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject json1 = null;
            // For example, level 2 selects the object under "strict"; optJSONObject gives null if
            // that key is missing or is not an object.
            if (level == 0) {
                json1 = jsonObject.optJSONObject("normal");
            } else if (level == 1) {
                json1 = jsonObject.optJSONObject("loose");
            } else if (level == 2) {
                json1 = jsonObject.optJSONObject("strict");
            } else if (level == 3) {
                // The custom file lives in internal storage, so it is specific to this app install
                // and not bundled in the assets.
                String path = context.getFilesDir() + "/" + FILE_NAME_CUSTOM;
                String fileText = FileUtils.readFileText(path);
                // TextUtils.isEmpty treats both null and "" as empty, so a missing or blank custom
                // file falls back to "normal".
                if (TextUtils.isEmpty(fileText)) {
                    json1 = jsonObject.optJSONObject("normal");
                } else {
                    json1 = new JSONObject(fileText);
                }
            }
            // Recreates the holder because a failed earlier read sets it to null.
            if (mQualityConfig == null) {
                mQualityConfig = new QualityConfig();
            }
            // Parses into the existing object, so callers that kept the result of getConfig see
            // the new values.
            mQualityConfig.parseFromJSONObject(json1);
        } catch (IOException e) {
            // Each failure path nulls the config, so setFaceConfig can detect the failure through
            // getConfig.
            Log.e(this.getClass().getName(), "初始配置读取失败", e);
            mQualityConfig = null;
        } catch (JSONException e) {
            Log.e(this.getClass().getName(), "初始配置读取失败, JSON格式不正确", e);
            mQualityConfig = null;
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "初始配置读取失败, JSON格式不正确", e);
            mQualityConfig = null;
        }
    }


    public boolean setFaceConfig(Context context) {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        // -1 marks "no saved choice"; the cast assumes the stored value is an Integer.
        int level = (int) mSharedPreferencesUtil.getSharedPreference("quality_save", -1);
        if (level == -1) {
            level = ParaFaceSdk.qualityLevel;
        }
        // Reads through the singleton with the application context, not the context passed in;
        // that context is used only for preferences.
        QualityConfigManager.getInstance().readQualityFile(ParaFaceSdk.getApplicationContext(), level);
        QualityConfig qualityConfig = QualityConfigManager.getInstance().getConfig();
        // Returning here leaves the SDK config as it was.
        if (qualityConfig == null) {
            return false;
        }

        float blur = qualityConfig.getBlur();
        // 设置模糊度阈值
        config.setBlurnessValue(blur);

        // 设置最小光照阈值
        int minIllum = qualityConfig.getMinIllum();
        config.setBrightnessValue(minIllum);

        // 设置最大光照阈值
        int maxIllum = qualityConfig.getMaxIllum();
        config.setBrightnessMaxValue(maxIllum);

        // 左眼遮挡阈值设置
        float leftEyeOcclusion = qualityConfig.getLeftEyeOcclusion();
        config.setOcclusionLeftEyeValue(leftEyeOcclusion);

        // 右眼遮挡阈值设置
        float rightEyeOcclusion = qualityConfig.getRightEyeOcclusion();
        config.setOcclusionRightEyeValue(rightEyeOcclusion);

        // 鼻子遮挡阈值设置
        float noseOcclusion = qualityConfig.getNoseOcclusion();
        config.setOcclusionNoseValue(noseOcclusion);

        // 嘴巴遮挡阈值设置
        float mouseOcclusion = qualityConfig.getMouseOcclusion();
        config.setOcclusionMouthValue(mouseOcclusion);

        // 左脸颊遮挡阈值设置
        float leftContourOcclusion = qualityConfig.getLeftContourOcclusion();
        config.setOcclusionLeftContourValue(leftContourOcclusion);

        // 右脸颊遮挡阈值设置
        float rightContourOcclusion = qualityConfig.getRightContourOcclusion();
        config.setOcclusionRightContourValue(rightContourOcclusion);

        // 下颚遮挡阈值设置
        float chinOcclusion = qualityConfig.getChinOcclusion();
        config.setOcclusionChinValue(chinOcclusion);

        // 人脸姿态pitch角阈值设置
        int pitch = qualityConfig.getPitch();
        config.setHeadPitchValue(pitch);

        // 人脸姿态yaw角阈值设置
        int yaw = qualityConfig.getYaw();
        config.setHeadYawValue(yaw);

        // 人脸姿态roll角阈值设置
        int roll = qualityConfig.getRoll();
        config.setHeadRollValue(roll);

        // 设置可检测到的人脸大小阈值
        config.setMinFaceSize(200);

        // 设置非真实人脸阈值
        config.setNotFaceValue(0.6f);

        // 设置闭眼阈值
        config.setEyeClosedValue(0.7f);

        // 设置缓存图片个数
        config.setCacheImageNum(3);

        // 设置活体动作列表
        config.setLivenessTypeList(ParaFaceSdk.livenessList);

        // 设置是否随机活体动作
        config.setLivenessRandom(ParaFaceSdk.isLivenessRandom);

        // Sound, like the liveness list and random flag above, comes from static fields on
        // ParaFaceSdk, so it must be set before this call.
        config.setSound(ParaFaceSdk.isOpenSound);

        // 设置人脸图片缩放值
        config.setScale(1.0f);
        // 设置人脸图片裁剪尺寸
        config.setCropHeight(640);
        config.setCropWidth(480);
        // 设置人脸图片周围加黑边，范围[1-3]
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);

        // 设置活体动作的超时时间
        config.setTimeDetectModule(15000L);
        // 设置检测框超出边界时，判定为人脸离镜头太远的阈值
        config.setFaceFarRatio(0.4f);
        // 设置检测框超出边界时，判定为人脸离镜头太近的阈值
        config.setFaceClosedRatio(1.0f);
        // Writing the config back is what makes the new settings take effect in the SDK.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }
}
