/*
 * Feeds a two-level expandable list from a list of organisation contact beans. Each top-level bean
 * is a group row showing its name, and each entry in its children list is a child row. Child rows
 * have a "∟ " prefix and a wider left indent. Every row is a new TextView built in code, so
 * recycled views are ignored. getGenericExpandableListView builds a nested, fully expanded list
 * for one bean's children through ClassesExpandableListViewAdapter. It passes on the group and
 * child click listeners stored by the two setters, so those setters must be called first.
 */
package com.hm.moveztian.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OrgContactParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.wegits.CustomExpandableListView;

import java.util.List;

public class SimpleExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference and read on every call; getGroupCount assumes it is non-null.
     */
    private List<OrgContactParserBean.OrgContactDataParserBean> colleges;
    private Activity activity;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private ExpandableListView.OnChildClickListener childClickListener;

    public SimpleExpandableListViewAdapter(List<OrgContactParserBean.OrgContactDataParserBean> colleges, Activity activity) {
        this.colleges = colleges;
        this.activity = activity;
    }

    /**
     * A simple helper method to create a TextView with proper padding and text size
     */
    private TextView getGenericChildView(String title) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A new view is made for every call, so row state is never carried over between positions.
        TextView textView = new TextView(activity);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(70, 20, 0, 20);
        // Child rows get 70 px of left padding against 40 px for groups, so they sit 30 px further
        // right, after the "∟ " marker.
        textView.setText("∟ " + title);
        // The single-argument setTextSize takes scaled pixels (sp), so text follows the user's
        // font scale.
        textView.setTextSize(18);
        textView.setTextColor(App.getContext().getResources().getColor(R.color.color4));
        return textView;
    }


    /**
     * A simple helper method to create a TextView with proper padding and text size
     */
    private TextView getGenericView(String title) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(activity);
        textView.setLayoutParams(lp);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(40, 20, 0, 20);
        textView.setText(title);
        textView.setTextSize(18);
        textView.setTextColor(App.getContext().getResources().getColor(R.color.color4));
        return textView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this does not guard a null children list; the list only asks for
        // children when that count is above zero.
        return colleges.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; hasStableIds returns false, so they need not survive data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        String stuName = colleges.get(groupPosition).getChildren().get(childPosition).getName();
        //返回一个TextView展示名称
        return getGenericChildView(stuName);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bean with a null children list counts as having no children, and its group still shows
        // and can expand empty.
        return colleges.get(groupPosition).getChildren() == null ? 0 : colleges.get(groupPosition).getChildren().size();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ExpandableListView getGenericExpandableListView(OrgContactParserBean.OrgContactDataParserBean orgContactDataParserBean) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each call builds a new nested list with its own adapter over the bean's children.
        ExpandableListView sublv = new CustomExpandableListView(activity);
        ClassesExpandableListViewAdapter sublvadapter = new ClassesExpandableListViewAdapter(orgContactDataParserBean.getChildren(), activity);
        // A null group indicator removes the default expand arrow from the nested groups.
        sublv.setGroupIndicator(null);
        sublv.setAdapter(sublvadapter);
        sublv.setPadding(20, 0, 0, 0);
        // Every nested group is expanded up front, so all children show without tapping a group.
        for (int i = 0; i < sublvadapter.getGroupCount(); i++) {
            sublv.expandGroup(i);
        }
        // The listeners are read now; setting them later does not reach nested lists already
        // built.
        sublv.setOnGroupClickListener(groupClickListener);
        sublv.setOnChildClickListener(childClickListener);
        return sublv;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return colleges.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return colleges.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, like child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        String college = colleges.get(groupPosition).getName();
        return getGenericView(college);
    }


    public void setChildClickListener(ExpandableListView.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Keeping child rows selectable leaves them enabled, so taps on them are delivered as
        // child clicks.
        return true;
    }

}
