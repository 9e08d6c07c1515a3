/*
 * Describes the terminal in an authentication record and serializes it to JSON for a request.
 * Instances are made only through the nested Builder. The private constructor copies the builder's
 * values, then fills any empty ip, OS version, device name, device type or device id from
 * DeviceUtils or the literal "android". toJson writes six fields directly, but takes the token
 * from shared preferences under CommonRespons.TOKEN_KEY and leaves it out when empty.
 */
package com.briradex.eic.model;

import android.text.TextUtils;

import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.utils.DeviceUtils;
import com.briradex.eic.utils.LogPrintUtils;
import com.briradex.idl.face.platform.ui.utils.SharedPreferencesUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRecordPara implements Serializable {
    /**
     * 操作终端的唯一识别码
     */
    private String deviceId;
    /**
     * 操作终端ip地址（默认）
     */
    private String ip;
    /**
     * 操作终端客户端身份标识
     */
    private String uid;
    /**
     * 操作终端设备类型
     */
    private String deviceType;
    /**
     * 操作终端设备名称
     */
    private String deviceName;
    /**
     * 操作终端设备系统版本
     */
    private String OSVersion;
    /**
     * 认证token
     */
    private String token;


    /**
     * Defaults are applied only after all builder values are copied, so a non-empty value from the
     * builder wins, while null or "" is replaced.
     */
    private AuthRecordPara(Builder builder) {
        setDeviceId(builder.deviceId);
        setIp(builder.ip);
        setUid(builder.uid);
        setDeviceType(builder.deviceType);
        setDeviceName(builder.deviceName);
        setOSVersion(builder.OSVersion);
        setToken(builder.token);
        if (TextUtils.isEmpty(ip)) {
            // Only ip, OS version, device name, device type and device id get defaults; uid and
            // token stay null when not given.
            setIp(DeviceUtils.getIPAddress(true));
        }
        if (TextUtils.isEmpty(OSVersion)) {
            setOSVersion(DeviceUtils.getRelease());
        }
        if (TextUtils.isEmpty(deviceName)) {
            setDeviceName(DeviceUtils.getProduct());
        }
        if (TextUtils.isEmpty(deviceType)) {
            setDeviceType("android");
        }
        if (TextUtils.isEmpty(deviceId)) {
            setDeviceId(DeviceUtils.getDevice());
        }
    }

    /**
     * The only way to obtain a Builder, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    /**
     * The value set here is not what toJson sends; it reads the token from preferences instead.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With the org.json put, a null value removes the key, so a null uid is left out of
            // the output rather than written as null.
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("ip", ip);
            jsonObject.put("uid", uid);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("OSVersion", OSVersion);
            SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(ParaFaceSdk.getApplicationContext());
            // This local shadows the token field, so the stored preference, not the builder's
            // token, ends up in the JSON.
            String token = (String) mSharedPreferencesUtil.getSharedPreference(CommonRespons.TOKEN_KEY, null);
            // A null or empty stored token means the key is absent, not written as an empty
            // string.
            if(!TextUtils.isEmpty(token)){
                jsonObject.put("token", token);
            }
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and whatever fields were put so far are
            // still returned.
            LogPrintUtils.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * The Builder does no validation; every field is optional and is resolved or defaulted in the
     * AuthRecordPara constructor.
     */
    public static final class Builder {
        private String deviceId;
        private String ip;
        private String uid;
        private String deviceType;
        private String deviceName;
        private String OSVersion;
        private String token;

        private Builder() {
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder OSVersion(String OSVersion) {
            this.OSVersion = OSVersion;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /**
         * Each call creates a new object and re-reads the DeviceUtils defaults, so one builder can
         * produce several records.
         */
        public AuthRecordPara build() {
            return new AuthRecordPara(this);
        }
    }
}
