/*
 * Adds a single string to the base response; it stays null until set.
 */
package com.hm.moveztian.domains;

/**
 * 使用指南：data 为指南页面地址
 */
public class GuideParserBean extends BaseParserBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
