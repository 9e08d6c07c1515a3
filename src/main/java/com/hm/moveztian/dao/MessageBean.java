/*
 * Holds one chat message as a row of the MESSAGE_BEAN table, written and read by the matching DAO
 * in the field order of the full constructor. The id starts null and the DAO fills it in after
 * insert. createtime and status are primitives, so they are always stored and are 0 when never
 * set.
 */
package com.hm.moveztian.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 聊天消息：msgOwnId 为本机用户 imId，msgChatId 为会话对方 imId，content 为消息 JSON，status 0 为发送中、1 为已送达
 */
@Entity
public class MessageBean {
    /**
     * Generated on insert; it stays null on a message that has not been saved yet.
     */
    @Id(autoincrement = true)
    private Long id;
    private String msgOwnId;
    private String msgChatId;
    private String fromId;
    private String toId;
    private String content;
    /**
     * Kept as a plain long with no unit fixed by this class. It lands in a NOT NULL column, so a
     * message built without it is stored with 0.
     */
    private long createtime;
    private int status;
    private String fingerPrint;

    /**
     * Parameter order is the order in which the DAO's cursor reader passes column values, so
     * reordering the fields means reordering both.
     */
    public MessageBean(Long id, String msgOwnId, String msgChatId, String fromId, String toId, String content, long createtime, int status, String fingerPrint) {
        this.id = id;
        this.msgOwnId = msgOwnId;
        this.msgChatId = msgChatId;
        this.fromId = fromId;
        this.toId = toId;
        this.content = content;
        this.createtime = createtime;
        this.status = status;
        this.fingerPrint = fingerPrint;
    }

    /**
     * Used when building a message field by field, as before an insert with no id.
     */
    public MessageBean() {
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

    public String getFromId() {
        return this.fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return this.toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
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

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFingerPrint() {
        return this.fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }
}
