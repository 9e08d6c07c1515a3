/*
 * Holds a list of message records on top of BaseParserBean. Each record keeps the sender and
 * receiver strings, their app ids, a long id, an int state, a message string and a long ts.
 */
package com.hm.moveztian.domains;

import java.util.List;

/**
 * @description 离线消息解析实体bean
 */

public class OfflineMsgParserBean extends BaseParserBean {
    /**
     * Not initialised, so getData returns null until setData is called; check for null before
     * iterating.
     */
    private List<OfflineMsgParserDataBean> data;

    public List<OfflineMsgParserDataBean> getData() {
        return data;
    }

    public void setData(List<OfflineMsgParserDataBean> data) {
        this.data = data;
    }

    public class OfflineMsgParserDataBean {
        private String fp;
        private String fromAppid;
        /**
         * A long, unlike the int ids in most other item beans of this package, so it should not be
         * narrowed to int.
         */
        private long id;
        /**
         * The message body is a single String; nothing here parses it.
         */
        private String msg;
        private String receiver;
        private String sender;
        /**
         * Defaults to 0 when unset; the class attaches no meaning to its values.
         */
        private int state;
        private String toAppid;
        private long ts;//发送时间戳

        public String getFp() {
            return fp;
        }

        public String getFromAppid() {
            return fromAppid;
        }

        public long getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getSender() {
            return sender;
        }

        public int getState() {
            return state;
        }

        public String getToAppid() {
            return toAppid;
        }

        public long getTs() {
            return ts;
        }

        public void setFp(String fp) {
            this.fp = fp;
        }

        public void setFromAppid(String fromAppid) {
            this.fromAppid = fromAppid;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setToAppid(String toAppid) {
            this.toAppid = toAppid;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
