/*
 * Carries a text message on top of BaseMessageBean as one data object with the message string and
 * an extra-data string.
 */
package com.hm.moveztian.domains;

/**
 * 文本对话实体
 *
 */

public class MessageTextBean extends BaseMessageBean {
    /**
     * Created eagerly, so getData returns a non-null object until setData(null) replaces it.
     */
    private MessageDataTextBean data = new MessageDataTextBean();

    public MessageDataTextBean getData() {
        return data;
    }

    public void setData(MessageDataTextBean data) {
        this.data = data;
    }

    public class MessageDataTextBean {
        private String extraData;
        private String message;

        public String getExtraData() {
            return extraData;
        }

        public String getMessage() {
            return message;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
