/*
 * Holds the common result fields of a cloud reply: a success flag, an int code and a message, plus
 * did and fid strings. Implementing Serializable lets instances be written whole through Java
 * serialization, which works because boolean, int and String fields are all serializable.
 */
package com.hm.moveztian.domains;

import java.io.Serializable;

public class CloudBaseParserBean implements Serializable {

    private boolean success;
    private int code;
    private String message;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    private String did;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    private String fid;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
