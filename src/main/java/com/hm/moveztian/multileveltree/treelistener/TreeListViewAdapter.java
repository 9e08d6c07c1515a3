/*
 * Builds the tree once, in the constructor. getSortedNodes links the nodes by id and pId and
 * flattens them in preorder into mAllNodes. filterVisibleNode then copies into mNodes the nodes
 * whose parent is expanded, and mNodes backs getCount, getItem and getView. A list click toggles
 * the clicked node, refreshes every icon, rebuilds mNodes and notifies the list. Checking a node
 * spreads down to its children and leaves its parents unchanged. Subclasses supply the row view,
 * and getView indents that row by level.
 */
package com.hm.moveztian.multileveltree.treelistener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级树列表适配器：按 id/pId 建树，按先序排成列表，点击有子节点的节点展开或收起。
 * 子类只负责单行视图（getConvertView）。
 */
public abstract class TreeListViewAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * 全部节点，按树的先序排列
     */
    protected List<Node> mAllNodes;
    /**
     * 当前显示的节点（父节点均已展开）
     */
    protected List<Node> mNodes;
    /**
     * 展开、收起时的图标，-1 表示不显示
     */
    private int iconExpand;
    private int iconNoExpand;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * @param mTree              显示树的 ListView，由适配器接管其条目点击
     * @param datas              全部节点，顺序不限
     * @param defaultExpandLevel 默认展开的层数，1 为只展开根节点
     * @param iconExpand         展开图标
     * @param iconNoExpand       收起图标
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        // Order matters here: mAllNodes must be linked and flagged before filterVisibleNode runs,
        // because filterVisibleNode relies on the parent links and expand flags set during
        // sorting.
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mNodes = filterVisibleNode(mAllNodes);

        // This replaces any item click listener already set on the ListView.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The node is read before expandOrCollapse replaces mNodes, so the callback gets
                // the clicked node together with its position before the toggle.
                Node node = mNodes.get(position);
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 展开或收起有子节点的节点，叶子节点不变
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        // Leaves have nothing to show or hide, so clicking a leaf only reaches the click listener.
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // Every icon is refreshed, not only the clicked node's, because collapsing a node also
            // collapses all its descendants through Node.setExpand.
            for (Node n : mAllNodes) {
                setNodeIcon(n);
            }
            // Checking only the direct parent during filtering is enough. A collapsed node's
            // descendants are all collapsed too, and only visible nodes can be clicked open.
            mNodes = filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置节点的勾选状态，其所有子节点随之勾选或取消
     */
    public void setChecked(Node node, boolean checked) {
        node.setChecked(checked);
        // Only descendants follow the new state. Parents keep theirs even when all their children
        // change.
        setChildChecked(node, checked);
        notifyDataSetChanged();
    }

    private void setChildChecked(Node node, boolean checked) {
        for (Node child : node.getChildren()) {
            child.setChecked(checked);
            setChildChecked(child, checked);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it change the adapter's data.
     */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 所有已勾选的节点，按树的先序排列
     */
    public List<Node> getSelectedNode() {
        // Hidden nodes are included too, because the scan runs over mAllNodes and not over the
        // visible list.
        List<Node> selected = new ArrayList<Node>();
        for (Node node : mAllNodes) {
            if (node.isChecked()) {
                selected.add(node);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the visible list, so they shift whenever a node is expanded or
        // collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /**
     * 按 id/pId 建立父子关系，再从各根节点先序展开成列表；层级不超过 defaultExpandLevel 的节点默认展开
     */
    private List<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel) {
        for (Node node : datas) {
            // Links are cleared first, so building again over the same nodes does not add children
            // a second time.
            node.setParent(null);
            node.setChildren(new ArrayList<Node>());
        }
        for (int i = 0; i < datas.size(); i++) {
            Node n = datas.get(i);
            for (int j = 0; j < datas.size(); j++) {
                Node m = datas.get(j);
                // The condition i != j keeps a node from becoming its own parent. The first node
                // in datas whose id equals n's pId becomes its parent, and later matches are
                // ignored. A null or unmatched pId leaves the node a root. For example, ids A, B
                // and C with pIds null, A and A give root A with children B then C.
                if (i != j && n.getpId() != null && n.getpId().equals(m.getId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                    break;
                }
            }
        }
        List<Node> result = new ArrayList<Node>();
        // Roots are taken in datas order, and each subtree is added parent before children. Nodes
        // whose pId chain loops back on itself have parents but no root above them, so they are
        // never added.
        for (Node node : datas) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        for (Node node : result) {
            setNodeIcon(node);
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // Roots count as level 1 here, while Node.getLevel counts them as 0. With
        // defaultExpandLevel 2, roots and their children start expanded and grandchildren start
        // collapsed, so three levels show. A value of 0 or less expands nothing, and only roots
        // show.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    private void setNodeIcon(Node node) {
        // Leaves are checked first, so they get -1 even when their expand flag is true.
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else if (node.isExpand()) {
            node.setIcon(iconExpand);
        } else {
            node.setIcon(iconNoExpand);
        }
    }

    private List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // The result keeps mAllNodes' preorder, so each visible child row follows its parent
            // and the visible subtrees of its earlier siblings.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
