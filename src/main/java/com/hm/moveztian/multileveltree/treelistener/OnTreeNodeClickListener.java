/*
 * Callback for a tree node click. TreeListViewAdapter calls it after toggling expansion, with the
 * position the node had before the toggle.
 */
package com.hm.moveztian.multileveltree.treelistener;

/**
 * 树节点点击回调，position 为节点在当前可见列表中的位置
 */
public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
