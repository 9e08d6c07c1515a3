/*
 * Holds a response whose payload is one object of three counts, read through getData and filled
 * through setData; the payload class is a non-static inner class, so each instance is tied to an
 * enclosing SignCountParserBean.
 */
package com.hm.moveztian.domains;

/**
 * 签到签退统计结果解析bean
 */
public class SignCountParserBean extends BaseParserBean {

    /**
     * Null until setData is called, so callers test it before reading any count.
     */
    private SignCountDataBean data;

    public SignCountDataBean getData() {
        return data;
    }

    public void setData(SignCountDataBean data) {
        this.data = data;
    }

    public class SignCountDataBean {
        /**
         * allCount : 300
         * signInCount : 100
         * signOffCount : 200
         */

        private String allCount;
        /**
         * All three counts are kept as Strings, not numbers, so callers parse them before any
         * arithmetic.
         */
        private String signInCount;
        private String signOffCount;

        public String getAllCount() {
            return allCount;
        }

        public String getSignInCount() {
            return signInCount;
        }

        public String getSignOffCount() {
            return signOffCount;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        public void setSignInCount(String signInCount) {
            this.signInCount = signInCount;
        }

        public void setSignOffCount(String signOffCount) {
            this.signOffCount = signOffCount;
        }
    }
}
