/*
 * Carries the parameters of a face search request and renders them as a JSON body through
 * toJson(). Instances are made only through Builder, whose values the private constructor copies
 * via the setters and then fills with defaults. Paging falls back to page 1 of 20, and blank
 * device fields are filled from DeviceUtils or the literal "android". The object stays mutable
 * afterwards through public setters, so later changes, including blanking a defaulted field, reach
 * toJson() unchecked.
 */
package com.briradex.eic.model;

import android.text.TextUtils;

import com.briradex.eic.utils.DeviceUtils;
import com.briradex.eic.utils.LogPrintUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAuthRequest implements Serializable {
    private String OSVersion;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    /**
     * Held as the same list reference given to the Builder or setter, and not written by toJson().
     */
    private List<String> faceGroupIndexCodes;
    private String facePicBinaryData;
    /**
     * Kept on the object but not part of the JSON produced by toJson().
     */
    private String facePicUrl;
    private String ip;
    /**
     * No default is applied, so an unset value stays 0 and is sent as 0; searchNum behaves the
     * same way.
     */
    private int minSimilarity;
    /**
     * Values of zero or below are replaced at construction, with 1 here and 20 for pageSize, but
     * the setters accept any int afterwards.
     */
    private int pageNo;
    private int pageSize;
    private int searchNum;
    private String uid;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<String> getFaceGroupIndexCodes() {
        return faceGroupIndexCodes;
    }

    public String getFacePicBinaryData() {
        return facePicBinaryData;
    }

    public String getFacePicUrl() {
        return facePicUrl;
    }

    public String getIp() {
        return ip;
    }

    public int getMinSimilarity() {
        return minSimilarity;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSearchNum() {
        return searchNum;
    }

    public String getUid() {
        return this.uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFaceGroupIndexCodes(List<String> faceGroupIndexCodes) {
        this.faceGroupIndexCodes = faceGroupIndexCodes;
    }

    public void setFacePicBinaryData(String facePicBinaryData) {
        this.facePicBinaryData = facePicBinaryData;
    }

    public void setFacePicUrl(String facePicUrl) {
        this.facePicUrl = facePicUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMinSimilarity(int minSimilarity) {
        this.minSimilarity = minSimilarity;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Builds a new JSONObject on each call. Android's JSONObject.put removes the key when the
     * value is null, so an unset uid or facePicBinaryData is left out of the output rather than
     * sent as null. A JSONException is only logged, and the string of whatever was added before it
     * is returned.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("facePicBinaryData", facePicBinaryData);
            object.put("minSimilarity", minSimilarity);
            object.put("searchNum", searchNum);
            object.put("pageNo", pageNo);
            object.put("pageSize", pageSize);
            object.put("deviceId", deviceId);
            object.put("deviceId", deviceId);
            object.put("ip", ip);
            object.put("uid", this.uid);
            object.put("deviceType", deviceType);
            object.put("deviceName", deviceName);
            object.put("OSVersion", OSVersion);
        } catch (JSONException e) {
            LogPrintUtils.e(e);
        }
        return object.toString();
    }

    /**
     * Copies every builder value first and only then checks each field, so the defaults see the
     * caller's values; e.g. pageNo(0) and pageSize(-5) become pageNo 1 and pageSize 20, while
     * pageNo(3) stays 3.
     */
    private FaceAuthRequest(Builder builder) {
        this.setUid(builder.uid);
        this.setPageNo(builder.pageNo);
        this.setPageSize(builder.pageSize);
        this.setSearchNum(builder.searchNum);
        this.setMinSimilarity(builder.minSimilarity);
        this.setFacePicUrl(builder.facePicUrl);
        this.setFacePicBinaryData(builder.facePicBinaryData);
        this.setFaceGroupIndexCodes(builder.faceGroupIndexCodes);
        this.setDeviceId(builder.deviceId);
        this.setIp(builder.ip);
        this.setDeviceType(builder.deviceType);
        this.setDeviceName(builder.deviceName);
        this.setOSVersion(builder.OSVersion);
        if (pageNo <= 0) {
            pageNo = 1;
        }
        if (pageSize <= 0) {
            pageSize = 20;
        }
        // TextUtils.isEmpty treats both null and "" as blank and triggers the DeviceUtils lookup,
        // but a string of spaces is kept as given. These lookups run again on each build().
        if (TextUtils.isEmpty(ip)) {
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
     * Each setter returns the same Builder, and build() may be called repeatedly. Each call
     * produces a separate request from the current values, with all such requests sharing the same
     * faceGroupIndexCodes list.
     */
    public static final class Builder {
        private int pageNo;
        private int pageSize;
        private String uid;
        private String deviceId;
        private String deviceName;
        private String deviceType;
        private List<String> faceGroupIndexCodes;
        private String facePicBinaryData;
        private String facePicUrl;
        private String ip;
        private int minSimilarity;
        private String OSVersion;
        private int searchNum;

        public Builder OSVersion(String OSVersion) {
            this.OSVersion = OSVersion;
            return this;
        }

        public FaceAuthRequest build() {
            return new FaceAuthRequest(this);
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder faceGroupIndexCodes(List<String> faceGroupIndexCodes) {
            this.faceGroupIndexCodes = faceGroupIndexCodes;
            return this;
        }

        public Builder facePicBinaryData(String facePicBinaryData) {
            this.facePicBinaryData = facePicBinaryData;
            return this;
        }

        public Builder facePicUrl(String facePicUrl) {
            this.facePicUrl = facePicUrl;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder minSimilarity(int minSimilarity) {
            this.minSimilarity = minSimilarity;
            return this;
        }

        public Builder pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder searchNum(int searchNum) {
            this.searchNum = searchNum;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        private Builder() {
        }
    }
}
