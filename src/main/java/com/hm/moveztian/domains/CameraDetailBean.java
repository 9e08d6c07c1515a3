/*
 * Holds a camera detail reply: an int ret beside a content record with caption, id and ch, whose
 * parentItem links to a ParenItemtBean. Each ParenItemtBean carries caption, id, parentId, ip and
 * port as strings and may point to a further ParenItemtBean, so the parents form a chain that
 * callers walk by following getParentItem. The classes only store and return values; they do not
 * validate, convert or copy anything.
 */
package com.hm.moveztian.domains;

public class CameraDetailBean {

    private CameraDetailContentBean content;
    private int ret;

    public CameraDetailContentBean getContent() {
        return content;
    }

    public int getRet() {
        return ret;
    }

    public void setContent(CameraDetailContentBean content) {
        this.content = content;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Declared as a non-static inner class, so creating one with new needs an enclosing
     * CameraDetailBean instance.
     */
    public class CameraDetailContentBean {

        private String caption;
        private ParenItemtBean parentItem;
        private String id;
        private int ch;

        public String getCaption() {
            return caption;
        }

        public ParenItemtBean getParentItem() {
            return parentItem;
        }

        public String getId() {
            return id;
        }

        public int getCh() {
            return ch;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setParentItem(ParenItemtBean parentItem) {
            this.parentItem = parentItem;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCh(int ch) {
            this.ch = ch;
        }
    }

    /**
     * Refers to its parent both as an object through parentItem and as a string through parentId;
     * the class does not keep the two in step, and nothing here limits how deep the chain goes.
     */
    public class ParenItemtBean {

        private String caption;
        private String parentId;
        private String id;
        private ParenItemtBean parentItem;
        private String ip;
        private String port;

        public String getCaption() {
            return caption;
        }

        public String getParentId() {
            return parentId;
        }

        public String getId() {
            return id;
        }

        public ParenItemtBean getParentItem() {
            return parentItem;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setParentItem(ParenItemtBean parentItem) {
            this.parentItem = parentItem;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPort(String port) {
            this.port = port;
        }
    }
}
