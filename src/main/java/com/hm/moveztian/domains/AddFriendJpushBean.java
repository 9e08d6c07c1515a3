/*
 * Holds the two string extras of a friend push notification; both stay null until set, and neither
 * is checked.
 */
package com.hm.moveztian.domains;

/**
 * 好友推送附加字段：type 为通知类型（1 好友验证，2 好友同意，3 备注更新），data 为 JSON 字符串
 */
public class AddFriendJpushBean {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
