/*
 * Holds a code string and one data object with three string ids. Unlike the other parser beans
 * here, it does not extend BaseParserBean and declares its own code field.
 */
package com.hm.moveztian.domains;

/**
 * @description OA登录成功解析实体bean
 */

public class OAParserBean {
    /**
     * A String, so any check against it is a text comparison.
     */
    private String code;
    /**
     * Null until setData is called.
     */
    private OAParserDataBean data;

    public String getCode() {
        return code;
    }

    public OAParserDataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(OAParserDataBean data) {
        this.data = data;
    }

    public class OAParserDataBean {
        private String masterDataIdcj;
        private String useridcj;
        private String ydztEscRecordId;

        public String getMasterDataIdcj() {
            return masterDataIdcj;
        }

        public String getUseridcj() {
            return useridcj;
        }

        public String getYdztEscRecordId() {
            return ydztEscRecordId;
        }

        public void setMasterDataIdcj(String masterDataIdcj) {
            this.masterDataIdcj = masterDataIdcj;
        }

        public void setUseridcj(String useridcj) {
            this.useridcj = useridcj;
        }

        public void setYdztEscRecordId(String ydztEscRecordId) {
            this.ydztEscRecordId = ydztEscRecordId;
        }
    }
}
