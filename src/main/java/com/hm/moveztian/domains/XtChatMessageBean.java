/*
 * Carries a chat-history response as a list of records, each with a Base64-encoded comment, ids, a
 * read flag, a long time value and an optional actor with name and image. XtChatMesToMessage turns
 * one record into an XtMessageBean by decoding the comment and copying the other fields across, so
 * callers fetch records with getData and convert them one at a time.
 */
package com.hm.moveztian.domains;

import com.hm.mylibrary.EncryptUtils;

import java.util.List;

/**
 * 聊天的消息记录体
 *
 */
public class XtChatMessageBean extends BaseParserBean {

    /**
     * No default; null until setData is called.
     */
    private List<XtChatMessageDataBean> data;

    public List<XtChatMessageDataBean> getData() {
        return data;
    }

    public void setData(List<XtChatMessageDataBean> data) {
        this.data = data;
    }

    public class XtChatMessageDataBean {
        /**
         * comment : 加载数据
         * id : 20
         * isRead : 0
         * msgTime : 1510964008000
         * taskId : 99
         * userId : 26
         */

        private ActorBean actor;
        private String comment;
        private int id;
        private int isRead;
        private long msgTime;
        private int taskId;
        private int userId;

        public ActorBean getActor() {
            return actor;
        }

        public String getComment() {
            return comment;
        }

        public int getId() {
            return id;
        }

        public int getIsRead() {
            return isRead;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getUserId() {
            return userId;
        }

        public void setActor(ActorBean actor) {
            this.actor = actor;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public class ActorBean {
            private String fullName;
            private String headImg;

            public String getFullName() {
                return fullName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }
    }

    /**
     * Reads only its argument, not this bean's data list, so any instance can convert any record;
     * type, fingerPrint, toId, msgChatId and id of the result are left unset.
     */
    public XtMessageBean XtChatMesToMessage(XtChatMessageDataBean dataItemBean) {
        XtMessageBean messageBean = new XtMessageBean();
        messageBean.setContent(EncryptUtils.Base64DecodeToString(dataItemBean.getComment()));
        messageBean.setCreatetime(dataItemBean.getMsgTime());
        // Ints become decimal strings through concatenation, e.g. taskId 99 gives "99"; the task
        // id goes into msgOwnId and the sender's userId into fromId.
        messageBean.setMsgOwnId(dataItemBean.getTaskId() + "");
        messageBean.setFromId(dataItemBean.getUserId() + "");
        // Without an actor, fullname and headImg stay null on the result.
        if (dataItemBean.getActor() != null) {
            messageBean.setFullname(dataItemBean.getActor().getFullName());
            messageBean.setHeadImg(dataItemBean.getActor().getHeadImg());
        }
        // Status is fixed at 1 for every converted record, whatever its isRead value.
        messageBean.setStatus(1);
        return messageBean;
    }
}
