/*
 * Carries a response whose payload is a list of sign records, each an inner-class object with
 * String fields for ids, times, states, a reason and a form text. Callers fetch the list with
 * getData and read each item through plain getters; nothing here parses or checks a value. Because
 * the item class is a non-static inner class, every item holds a hidden reference to the
 * SignResultParserBean that created it.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

/**
 * 待签到待签退 页面 结果解析bean
 */
public class SignResultParserBean extends BaseParserBean {
    /**
     * Starts as an empty ArrayList, so getData returns an empty list rather than null when no
     * items were set; setData replaces the list object itself, and a null passed to it is then
     * returned as is.
     */
    private List<SignResultParserItemBean> data = new ArrayList<>();

    public List<SignResultParserItemBean> getData() {
        return data;
    }

    public void setData(List<SignResultParserItemBean> data) {
        this.data = data;
    }

    public class SignResultParserItemBean {
        /**
         * activityId : 1651788844859302
         * authState : 1
         * createTime : 2017-12-14 09:54:23
         * formContent : {"activityId":"1651788844859302","createTime":"","formContent":{},"id":"1651788979627611","signIn":"1","signOff":"1","updateTime":""}
         * id : 1651788979627611
         * reason :
         * signIn : 1
         * signOff : 1
         * updateTime :
         */

        private String activityId;
        private String authState;
        private String createTime;
        /**
         * Form content is stored as raw text; any nested structure inside it is not mapped to
         * fields here and must be parsed by the caller.
         */
        private String formContent;
        private String id;
        private String reason;
        private String signIn;//签到状态
        private String signOff;//签退状态
        private String updateTime;

        public String getActivityId() {
            return activityId;
        }

        public String getAuthState() {
            return authState;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFormContent() {
            return formContent;
        }

        public String getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }

        public String getSignIn() {
            return signIn;
        }

        public String getSignOff() {
            return signOff;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFormContent(String formContent) {
            this.formContent = formContent;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setSignIn(String signIn) {
            this.signIn = signIn;
        }

        public void setSignOff(String signOff) {
            this.signOff = signOff;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
