/*
 * Renders tree nodes, supplied through the TreeListViewAdapter base class, as rows with a name, an
 * expand icon and a checkbox. getConvertView overrides the base method that builds each row and
 * reuses rows through a ViewHolder kept in the view tag. When the user taps a checkbox, its new
 * state goes to the base setChecked first. Then the node, its position and the state are reported
 * to the optional listener set with setCheckedChangeListener.
 */
package com.hm.moveztian.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.multileveltree.treelistener.Node;
import com.hm.moveztian.multileveltree.treelistener.OnTreeNodeCheckedChangeListener;
import com.hm.moveztian.multileveltree.treelistener.TreeListViewAdapter;

import java.util.List;

public class ListViewAdapter extends TreeListViewAdapter {


    private OnTreeNodeCheckedChangeListener checkedChangeListener;

    public ListViewAdapter(ListView mTree,Context context, List<Node> datas, int defaultExpandLevel, int expandedIconId, int collapsedIconId) {
        super(mTree,context, datas, defaultExpandLevel, expandedIconId, collapsedIconId);
    }

    @Override
    public View getConvertView(final Node node, final int position,View convertView, ViewGroup parent) {
        ViewHolder holder ;

        if (convertView == null)
        {
            convertView = View.inflate(mContext,R.layout.item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(node.getName());

        // An icon id of -1 makes the expand image INVISIBLE rather than GONE, so it keeps its
        // space and names stay aligned across rows.
        if (node.getIcon() == -1)
        {
            holder.ivExpand.setVisibility(View.INVISIBLE);
        } else
        {
            holder.ivExpand.setVisibility(View.VISIBLE);
            holder.ivExpand.setImageResource(node.getIcon());
        }

        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind, so the captured node and position match the
        // row's current item. Because it is a click listener, the setChecked calls below do not
        // trigger it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked returns the new
                // state.
                setChecked(node, finalHolder.checkBox.isChecked());
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckChange(node,position, finalHolder.checkBox.isChecked());
            }
        });
        // The box is set from the node's state on each bind, so a recycled row shows this node's
        // state and not the previous one's.
        if (node.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Being static, the holder keeps no reference to the adapter instance.
     */
    static class ViewHolder
    {
        public ViewHolder(View v) {
            checkBox = (CheckBox) v.findViewById(R.id.cb);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            ivExpand = (ImageView) v.findViewById(R.id.iv_expand);
        }

        private CheckBox checkBox;
        private TextView tvName;
        private ImageView ivExpand;
    }
}
