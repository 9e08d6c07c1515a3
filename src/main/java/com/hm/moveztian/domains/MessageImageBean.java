/*
 * Carries an image message on top of BaseMessageBean: a single data object holding ids for a full
 * image and a thumbnail, their sizes and an extra-data string, all stored as text.
 */
package com.hm.moveztian.domains;

/**
 * 图片消息实体
 *
 */

public class MessageImageBean extends BaseMessageBean {
    /**
     * Created eagerly, so getData is non-null until setData(null); the inner instance uses this
     * bean as its enclosing instance.
     */
    private MessageDataImageBean data = new MessageDataImageBean();

    public MessageDataImageBean getData() {
        return data;
    }

    public void setData(MessageDataImageBean data) {
        this.data = data;
    }

    public class MessageDataImageBean {
        private String extraData;
        /**
         * The width and height of both the image and the thumbnail are Strings. Numeric use needs
         * parsing, and Integer.parseInt throws NumberFormatException on null or non-digit text.
         */
        private String height;
        private String imageId;
        private String thumbHeight;
        /**
         * The thumbnail has its own id, separate from imageId, with its own width and height.
         */
        private String thumbImageId;
        private String thumbWidth;
        private String width;

        public String getExtraData() {
            return extraData;
        }

        public String getHeight() {
            return height;
        }

        public String getImageId() {
            return imageId;
        }

        public String getThumbHeight() {
            return thumbHeight;
        }

        public String getThumbImageId() {
            return thumbImageId;
        }

        public String getThumbWidth() {
            return thumbWidth;
        }

        public String getWidth() {
            return width;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setThumbHeight(String thumbHeight) {
            this.thumbHeight = thumbHeight;
        }

        public void setThumbImageId(String thumbImageId) {
            this.thumbImageId = thumbImageId;
        }

        public void setThumbWidth(String thumbWidth) {
            this.thumbWidth = thumbWidth;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
