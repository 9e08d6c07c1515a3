/*
 * Adds a list of tag strings to the base response; the list stays null until set.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * 推送标签：data 为当前用户应设置的标签
 */
public class PushTagsParserBean extends BaseParserBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
