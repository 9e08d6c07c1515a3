/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform, not served): only the members the tree calls. */
package com.baidu.idl.face.platform;

import java.util.List;

/** Detection and liveness settings, held for the SDK. */
public class FaceConfig {
    /**
     * Every field starts at zero, false or null here, not at the SDK's default thresholds. The
     * setters only store values, and this stub has no getters, while the SDK's FaceConfig also
     * exposes a getter for each setting.
     */
    private float blurnessValue;
    private float brightnessValue;
    private float brightnessMaxValue;
    private float occlusionLeftEyeValue;
    private float occlusionRightEyeValue;
    private float occlusionNoseValue;
    private float occlusionMouthValue;
    private float occlusionLeftContourValue;
    private float occlusionRightContourValue;
    private float occlusionChinValue;
    private int headPitchValue;
    private int headYawValue;
    private int headRollValue;
    private int minFaceSize;
    private float notFaceValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private int secType;
    private long timeDetectModule;
    private float faceFarRatio;
    private float faceClosedRatio;

    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }
    public void setBrightnessMaxValue(float brightnessMaxValue) { this.brightnessMaxValue = brightnessMaxValue; }
    public void setOcclusionLeftEyeValue(float value) { this.occlusionLeftEyeValue = value; }
    public void setOcclusionRightEyeValue(float value) { this.occlusionRightEyeValue = value; }
    public void setOcclusionNoseValue(float value) { this.occlusionNoseValue = value; }
    public void setOcclusionMouthValue(float value) { this.occlusionMouthValue = value; }
    public void setOcclusionLeftContourValue(float value) { this.occlusionLeftContourValue = value; }
    public void setOcclusionRightContourValue(float value) { this.occlusionRightContourValue = value; }
    public void setOcclusionChinValue(float value) { this.occlusionChinValue = value; }
    public void setHeadPitchValue(int headPitchValue) { this.headPitchValue = headPitchValue; }
    public void setHeadYawValue(int headYawValue) { this.headYawValue = headYawValue; }
    public void setHeadRollValue(int headRollValue) { this.headRollValue = headRollValue; }
    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }
    public void setEyeClosedValue(float eyeClosedValue) { this.eyeClosedValue = eyeClosedValue; }
    public void setCacheImageNum(int cacheImageNum) { this.cacheImageNum = cacheImageNum; }
    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) { this.livenessTypeList = livenessTypeList; }
    public void setLivenessRandom(boolean livenessRandom) { this.livenessRandom = livenessRandom; }
    public void setSound(boolean sound) { this.sound = sound; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }
    public void setCropWidth(int cropWidth) { this.cropWidth = cropWidth; }
    public void setEnlargeRatio(float enlargeRatio) { this.enlargeRatio = enlargeRatio; }
    public void setSecType(int secType) { this.secType = secType; }
    public void setTimeDetectModule(long timeDetectModule) { this.timeDetectModule = timeDetectModule; }
    public void setFaceFarRatio(float faceFarRatio) { this.faceFarRatio = faceFarRatio; }
    public void setFaceClosedRatio(float faceClosedRatio) { this.faceClosedRatio = faceClosedRatio; }
}
