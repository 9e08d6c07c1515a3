/*
 * Holds one tree entry's ids, label, icon, check flag, expand flag, and its parent and child
 * links, which TreeListViewAdapter fills in by matching ids. Level, root, leaf and parent
 * visibility are worked out from those links and are not stored.
 */
package com.hm.moveztian.multileveltree.treelistener;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：id、pId 为节点编码和父节点编码，父子关系由 TreeListViewAdapter 按编码建立
 */
public class Node {
    private String id;
    /**
     * 根节点的 pId 在列表中找不到对应节点
     */
    private String pId;
    private String name;
    private boolean isExpand = false;
    /**
     * 展开/收起图标，-1 表示不显示
     */
    private int icon = -1;
    private boolean isChecked = false;
    private Node parent;
    /**
     * Starts as an empty list rather than null, so isLeaf and the collapse cascade also work on a
     * node that was never linked.
     */
    private List<Node> children = new ArrayList<Node>();

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时连同所有子节点一起收起
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Collapsing goes through every descendant, so reopening a node shows its children
        // collapsed. Expanding changes only this node.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点是否展开（根节点视为展开）
     */
    public boolean isParentExpand() {
        // Only the direct parent is checked. Deeper nodes are hidden correctly because collapsing
        // a node also collapses everything below it.
        if (parent == null) {
            return true;
        }
        return parent.isExpand();
    }

    /**
     * 层级：根节点为 0，子节点为父节点层级加 1
     */
    public int getLevel() {
        // Walks up the parent links one step per level, so a child of a root's child has level 2
        // and the adapter indents it 60 px.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
