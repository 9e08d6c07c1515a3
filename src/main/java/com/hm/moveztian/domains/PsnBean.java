/*
 * Adds a success flag and a message string to the base response. When unset, status reads false
 * and message reads null, so an empty body looks like a failed query.
 */
package com.hm.moveztian.domains;

/**
 * 门禁状态：status 为查询是否成功，成功时 message 为 "0" 表示正常，否则 message 为说明文字
 */
public class PsnBean extends BaseParserBean {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
