/*
 * Holds the fields shared by chat messages: a type tag and a send time. Nothing checks the type
 * against the three allowed values, and an unset timestamp reads as 0.
 */
package com.hm.moveztian.domains;

/**
 * 聊天消息基类：type 为 "text"、"image" 或 "voice"，timestamp 为发送时间（毫秒）
 */
public class BaseMessageBean {
    private String type;
    private long timestamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
