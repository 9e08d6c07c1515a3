/*
 * Describes one tree node by caption, id, parentId, ip and port, plus $ref, objId and a boolean
 * items flag. JkTreeItemSecondBean uses this class as the element type of its items list, so the
 * name items is a boolean here and a List there.
 */
package com.hm.moveztian.domains;

public class JkTreeItemBean {
    /**
     * $ref is a legal Java identifier, and its accessor pair get$ref and set$ref keeps the dollar
     * sign in the name.
     */
    private String $ref;
    private String caption;
    private String id;
    private String ip;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean items;
    private String objId;
    private String parentId;
    private String port;

    public String get$ref() {
        return $ref;
    }

    public String getCaption() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getObjId() {
        return objId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPort() {
        return port;
    }

    public boolean isItems() {
        return items;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setItems(boolean items) {
        this.items = items;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Prints caption, ip, port, id, parentId and items. $ref and objId are left out, so two nodes
     * that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        return "JkTreeItemBean{" +
                "caption='" + caption + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", items=" + items +
                '}';
    }
}
