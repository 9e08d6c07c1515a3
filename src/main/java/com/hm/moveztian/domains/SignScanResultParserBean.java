/*
 * Carries the response to a scan call: a single payload object rather than a list, holding one
 * sign record with its sign-in and sign-off states and their times. The payload type has the same
 * fields as the item type of the sign result list plus the two time fields. All values stay
 * Strings and nothing here parses them. As a non-static inner class, the payload can only be
 * created with an enclosing SignScanResultParserBean instance.
 */
package com.hm.moveztian.domains;

/**
 * 扫码接口 结果解析bean
 */
public class SignScanResultParserBean extends BaseParserBean {

    /**
     * Null until setData is called; there is no empty default as in the list-based sign bean, so
     * callers test for null first.
     */
    private SignResultParserDataBean data;

    public SignResultParserDataBean getData() {
        return data;
    }

    public void setData(SignResultParserDataBean data) {
        this.data = data;
    }

    public class SignResultParserDataBean {
        /**
         * activityId : 1652823039258718
         * authState : 1
         * createTime : 2017-12-15 14:33:52
         * formContent : {"activityId":"1652823039258718","formContent":{},"id":"1652823154585219","signInStatus":"1","signInTimes":"2017-12-15 15:18:35","signOffStatus":"1","signOffTimes":"2017-12-15 15:18:35","updateTime":""}
         * id : 1652823154585219
         * reason :
         * signIn : 1
         * signInTime : 2017-12-15 15:18:35
         * signOff : 1
         * signOffTime : 2017-12-15 15:18:35
         * updateTime :
         */

        private String activityId;
        private String authState;
        private String createTime;
        /**
         * Raw text; any nested object it carries is not turned into fields here and has to be
         * parsed separately.
         */
        private String formContent;
        private String id;
        private String reason;
        private String signIn;
        /**
         * Sign-in and sign-off times are plain Strings, not numbers or date objects, so ordering
         * or arithmetic needs the caller to parse them first; nothing here ties a time to its
         * matching state field.
         */
        private String signInTime;
        private String signOff;
        private String signOffTime;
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

        public String getSignInTime() {
            return signInTime;
        }

        public String getSignOff() {
            return signOff;
        }

        public String getSignOffTime() {
            return signOffTime;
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

        public void setSignInTime(String signInTime) {
            this.signInTime = signInTime;
        }

        public void setSignOff(String signOff) {
            this.signOff = signOff;
        }

        public void setSignOffTime(String signOffTime) {
            this.signOffTime = signOffTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
