/*
 * Adds one string payload to the base response; it stays null until set.
 */
package com.hm.moveztian.domains;

/**
 * data 为字符串的通用响应（token、订单号等）
 */
public class BaseDataParserBean extends BaseParserBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
