/*
 * Carries a voice message on top of BaseMessageBean as one data object holding a voice id, an int
 * length and an extra-data string.
 */
package com.hm.moveztian.domains;

/**
 * 语音消息实体
 *
 */

public class MessageVoiceBean extends BaseMessageBean {
    /**
     * Created eagerly, so getData is non-null until setData(null).
     */
    private MessageDataVoiceBean data = new MessageDataVoiceBean();

    public MessageDataVoiceBean getData() {
        return data;
    }

    public void setData(MessageDataVoiceBean data) {
        this.data = data;
    }

    public class MessageDataVoiceBean {
        private String extraData;
        /**
         * An int, unlike the String sizes in the image message; it reads 0 when never set.
         */
        private int length;
        private String voiceId;

        public String getExtraData() {
            return extraData;
        }

        public int getLength() {
            return length;
        }

        public String getVoiceId() {
            return voiceId;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setVoiceId(String voiceId) {
            this.voiceId = voiceId;
        }
    }
}
