/*
 * Holds one set of face quality thresholds read from a JSON object: a blur limit, an illumination
 * range, seven occlusion limits (one per face region) and three head pose angles.
 * parseFromJSONObject fills every field, and the getters then return those values. Before that
 * call each getter returns Java's default of 0. The same instance can be filled again from another
 * section, and each parse overwrites the previous values.
 */
package com.briradex.eic.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量检测阈值, one section ("normal", "loose", "strict" or the custom file) of
 * quality_config.json.
 */
public class QualityConfig {
    // 模糊度阈值
    private float blur;
    // 最小光照阈值
    private int minIllum;
    // 最大光照阈值
    private int maxIllum;
    // 遮挡阈值
    private float leftEyeOcclusion;
    private float rightEyeOcclusion;
    private float noseOcclusion;
    private float mouseOcclusion;
    private float leftContourOcclusion;
    private float rightContourOcclusion;
    private float chinOcclusion;
    // 姿态角阈值
    private int pitch;
    private int yaw;
    private int roll;

    /**
     * Every key is required; a missing key or a null object throws.
     */
    public void parseFromJSONObject(JSONObject json) throws JSONException {
        // Fields are assigned in order. If a later key is missing, the fields before it already
        // hold new values while the rest keep their old ones, so a caller that catches the
        // JSONException is left with a mix.
        blur = (float) json.getDouble("blur");
        minIllum = json.getInt("minIllum");
        maxIllum = json.getInt("maxIllum");
        leftEyeOcclusion = (float) json.getDouble("leftEyeOcclusion");
        rightEyeOcclusion = (float) json.getDouble("rightEyeOcclusion");
        noseOcclusion = (float) json.getDouble("noseOcclusion");
        mouseOcclusion = (float) json.getDouble("mouseOcclusion");
        leftContourOcclusion = (float) json.getDouble("leftContourOcclusion");
        rightContourOcclusion = (float) json.getDouble("rightContourOcclusion");
        chinOcclusion = (float) json.getDouble("chinOcclusion");
        // getInt keeps only the integer part of a fractional value, so 15.9 becomes 15. Values
        // read with getDouble are narrowed to float.
        pitch = json.getInt("pitch");
        yaw = json.getInt("yaw");
        roll = json.getInt("roll");
    }

    public float getBlur() {
        return blur;
    }

    public int getMinIllum() {
        return minIllum;
    }

    public int getMaxIllum() {
        return maxIllum;
    }

    public float getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public float getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public float getNoseOcclusion() {
        return noseOcclusion;
    }

    public float getMouseOcclusion() {
        return mouseOcclusion;
    }

    public float getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public float getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public float getChinOcclusion() {
        return chinOcclusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }
}
