/*
 * Callback reporting a tree node, its list position and its new checked state.
 */
package com.hm.moveztian.multileveltree.treelistener;

/**
 * 树节点勾选状态变化回调
 */
public interface OnTreeNodeCheckedChangeListener {
    void onCheckChange(Node node, int position, boolean isChecked);
}
