/*
 * Holds the settings used to initialise the face SDK: a host, a license id and file name, the list
 * of liveness actions from the face platform library, and flags for random action order, sound and
 * a quality level. Values are set through Builder and read through getters. The liveness list and
 * the three flag fields are also public and can be changed directly.
 */
package com.briradex.eic.model;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.List;

public class InitParam {

    public Boolean isLivenessRandom = true;

    public Boolean isOpenSound = false;

    public Integer qualityLevel = 0;

    private String host;
    private String licenseId;
    private String licenseFileName;
    /**
     * Stored as the same list reference passed to the Builder, so changes to that list show here
     * too.
     */
    public List<LivenessTypeEnum> livenessList;

    public String getHost() {
        return host;
    }

    public String getLicenseFileName() {
        return licenseFileName;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public List<LivenessTypeEnum> getLivenessList() {
        return livenessList;
    }

    /**
     * Returns the boxed field as is, so callers that unbox it must expect null when the Builder
     * never set it.
     */
    public Boolean getLivenessRandom() {
        return isLivenessRandom;
    }

    public Boolean getOpenSound() {
        return isOpenSound;
    }

    public Integer getQualityLevel() {
        return qualityLevel;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The field initializers do not survive construction: every Builder field is copied over them.
     * Any of the three flags left unset on the Builder therefore ends up null here, not true,
     * false or 0.
     */
    private InitParam(Builder builder) {
        this.host = builder.host;
        this.licenseId = builder.licenseId;
        this.licenseFileName = builder.licenseFileName;
        this.livenessList = builder.livenessList;
        this.isLivenessRandom = builder.isLivenessRandom;
        this.isOpenSound = builder.isOpenSound;
        this.qualityLevel = builder.qualityLevel;
    }

    public static final class Builder {
        private String host;
        private String licenseId;
        private String licenseFileName;
        private List<LivenessTypeEnum> livenessList;
        private Boolean isLivenessRandom;
        private Boolean isOpenSound;
        private Integer qualityLevel;

        public InitParam build() {
            return new InitParam(this);
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder isLivenessRandom(Boolean isLivenessRandom) {
            this.isLivenessRandom = isLivenessRandom;
            return this;
        }

        public Builder isOpenSound(Boolean isOpenSound) {
            this.isOpenSound = isOpenSound;
            return this;
        }

        public Builder licenseFileName(String licenseFileName) {
            this.licenseFileName = licenseFileName;
            return this;
        }

        public Builder licenseId(String licenseId) {
            this.licenseId = licenseId;
            return this;
        }

        public Builder livenessList(List<LivenessTypeEnum> livenessList) {
            this.livenessList = livenessList;
            return this;
        }

        public Builder qualityLevel(Integer qualityLevel) {
            this.qualityLevel = qualityLevel;
            return this;
        }

        private Builder() {
        }
    }
}
