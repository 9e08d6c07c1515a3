/*
 * Plain message record with an id, a type, a fingerprint, content, sender and receiver ids, a
 * status, a time, the sender's name and image, a business id and a chat id.
 * XtChatMessageBean.XtChatMesToMessage builds these from chat records; unlike the parser beans, it
 * is a top-level class with no parent and no enclosing instance.
 */
package com.hm.moveztian.domains;

public class XtMessageBean {
    /**
     * Boxed Long, so it can be null until set, unlike the primitive status and createtime, which
     * start at 0.
     */
    private Long id;
    private String type;//消息类型
    private String fingerPrint;//消息标识码--其实是毫秒数字符串。
    private String content;//消息内容--随服务器走。
    private String fromId;//发送者Id
    private String toId;//接受者Id
    /**
     * Defaults to 0; records converted from chat history always get 1.
     */
    private int status;
    /**
     * Holds the chat record's msgTime when built by XtChatMesToMessage.
     */
    private long createtime;
    private String fullname;//发送姓名
    private String headImg;//头像路径
    private String msgOwnId;//当前用为业务类，存放任务id
    private String msgChatId;//会话Id

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFingerPrint() {
        return this.fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFullname() {
        return this.fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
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


}
