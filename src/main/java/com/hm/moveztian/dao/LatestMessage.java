/*
 * Stores one conversation summary per row of the LATEST_MESSAGE table through the matching DAO,
 * which reads and writes these fields in declaration order. The id is a nullable Long, so a new
 * row can be inserted without a key and get the generated one written back.
 */
package com.hm.moveztian.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 会话列表中每个会话的最新一条消息，nums 为未读条数
 */
@Entity
public class LatestMessage {
    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String msgOwnId;
    private String msgChatId;
    private String content;
    /**
     * createtime and nums are primitives, so they go into NOT NULL columns and an unset value is
     * stored as 0.
     */
    private long createtime;
    private int nums;
    private String appid;
    private String icon;
    private String title;

    /**
     * Argument order matches the table's column order, which the DAO relies on when it builds an
     * entity from a cursor.
     */
    public LatestMessage(Long id, String msgOwnId, String msgChatId, String content, long createtime, int nums, String appid, String icon, String title) {
        this.id = id;
        this.msgOwnId = msgOwnId;
        this.msgChatId = msgChatId;
        this.content = content;
        this.createtime = createtime;
        this.nums = nums;
        this.appid = appid;
        this.icon = icon;
        this.title = title;
    }

    /**
     * No-argument form for building an entity field by field with setters before it is saved.
     */
    public LatestMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgOwnId() {
        return this.msgOwnId;
    }

    public void setMsgOwnId(String msgOwnId) {
        this.msgOwnId = msgOwnId;
    }

    public String getMsgChatId() {
        return this.msgChatId;
    }

    public void setMsgChatId(String msgChatId) {
        this.msgChatId = msgChatId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getNums() {
        return this.nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
