/*
 * Shared base for the response beans. It holds a code, a msg, a text and a fileIdList. Subclasses
 * add their own data field.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class BaseParserBean {

    // ========================================================================
    // Instance Variables
    // ========================================================================
    private String code;
    private List<String> fileIdList;
    private String msg;
    private String text;

    // ========================================================================
    // Getter & Setter
    // ========================================================================
    public String getCode() {
        return code;
    }

    public List<String> getFileIdList() {
        return fileIdList;
    }

    public String getMsg() {
        return msg;
    }

    public String getText() {
        return text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFileIdList(List<String> fileIdList) {
        this.fileIdList = fileIdList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Only code and text appear in the output. msg and fileIdList are left out.
        return "BaseParserBean{" +
                "code='" + code + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

}
