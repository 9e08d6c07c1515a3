/*
 * Shows contact groups as a two-level expandable list, with one TextView per group row and one per
 * child row, each built from that entry's name. Group positions index the list given to the
 * constructor, and child positions index that group's getChildren() list. Ids are simply those
 * positions, so they are declared unstable.
 */
package com.hm.moveztian.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OrgContactParserBean;
import com.hm.moveztian.utils.App;

import java.util.List;

public class ClassesExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Top-level entries. Each one's getChildren() supplies its child rows and may be null, which
     * getChildrenCount treats as no children.
     */
    private List<OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean> classes;
    /**
     * Used as the Context for every new TextView.
     */
    private Activity activity;

    public ClassesExpandableListViewAdapter(List<OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean> classes
                                            ,Activity activity) {
        this.classes = classes;
        this.activity=activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return classes.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private TextView getGenericView(String s) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(activity);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        text.setPadding(40, 20, 0, 20);
        text.setText("\u221F "+s);
        text.setTextSize(18);
        text.setTextColor(App.getContext().getResources().getColor(R.color.color4));
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // convertView is ignored, so a new TextView is built on every call.
        TextView textView=getGenericView(classes.get(groupPosition).getChildren().get(childPosition).getName());
        return textView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero, so the group still appears and expands to no rows.
        if(classes.get(groupPosition).getChildren()!=null){
            return classes.get(groupPosition).getChildren().size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return classes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return classes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        TextView textView=getGenericView(classes.get(groupPosition).getName());
        return textView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which move to other entries when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
