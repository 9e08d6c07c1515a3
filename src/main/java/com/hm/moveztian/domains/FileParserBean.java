/*
 * Adds a string of markup text to the base response; it is null until set.
 */
package com.hm.moveztian.domains;

/**
 * 在线查看表格：data 为服务端生成的 sheet HTML
 */
public class FileParserBean extends BaseParserBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
