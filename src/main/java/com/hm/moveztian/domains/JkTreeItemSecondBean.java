/*
 * Describes a node one level above JkTreeItemBean. It has the same caption, ip, port, id, parentId
 * and $ref strings, but items holds child JkTreeItemBean objects instead of a flag. Nothing here
 * checks that a child's parentId equals this node's id.
 */
package com.hm.moveztian.domains;

import java.util.List;

public class JkTreeItemSecondBean {
    private String caption;
    private String ip;
    private String port;
    private String id;
    private String parentId;
    private String $ref;
    /**
     * Null until setItems runs. getItems returns the stored reference, so a caller's edits change
     * this node's children.
     */
    private List<JkTreeItemBean> items;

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

    public List<JkTreeItemBean> getItems() {
        return items;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPort() {
        return port;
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

    public void setItems(List<JkTreeItemBean> items) {
        this.items = items;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * items prints through List.toString, which calls JkTreeItemBean.toString on each child, so
     * one call renders this node and all its direct children. A null list prints as null.
     */
    @Override
    public String toString() {
        return "JkTreeItemSecondBean{" +
                "caption='" + caption + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", $ref='" + $ref + '\'' +
                ", items=" + items+
                '}';
    }
}
