/*
 * Shows pay records as an expandable list in which each group is one record map. The group header
 * shows the year and month plus the values under 应发工资 and 实发工资, and the single child lists every
 * other field of that map as key/value rows. Group and child views are inflated anew on every
 * call, and convertView is not reused.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GongziExpandableListViewAdapter extends BaseExpandableListAdapter {
    private List<Map<String,Object>> result;

    public GongziExpandableListViewAdapter(List<Map<String, Object>> result) {
        this.result=result;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a nested ListView from the map's entries, skipping the four keys already shown in the
     * header. Keys and values go into parallel lists at matching indexes. The ListView's height is
     * then set through UtilityTool from the adapter's rows.
     */
    private View getGenericChildView(int groupPosition, int childPosition) {
        View view=View.inflate(App.getContext(),R.layout.gongzichild,null);
        ListView listView=(ListView)view.findViewById(R.id.listview);
        List<String> keys=new ArrayList<>();
        List<String> values=new ArrayList<>();
        Map<String,Object> temps=result.get(groupPosition);
        Set<Map.Entry<String,Object>> temp=temps.entrySet();
        // Row order follows the map's own iteration order.
        for(Map.Entry<String,Object> entry:temp){
            String key=entry.getKey();
            if(!(key.equals("年")||key.equals("月")||key.equals("应发工资")||key.equals("实发工资"))){
                // toString() requires every remaining value to be non-null.
                String value=entry.getValue().toString();
                keys.add(key);
                values.add(value);
            }

        }
        GongziListDataAdapter listDataAdapter=new GongziListDataAdapter(keys,values);
        listView.setAdapter(listDataAdapter);
        UtilityTool.setListViewHeightBasedOnChildren(App.getContext(),listView,listDataAdapter);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the nested detail list.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return result.size();
    }

    private View getGenericGroupView(int groupPosition, boolean isExpanded) {
        View view=View.inflate(App.getContext(),R.layout.gongzigroup,null);
        TextView date=(TextView) view.findViewById(R.id.date);
        TextView detail=(TextView) view.findViewById(R.id.detail_tv);
        TextView yf_gongzi=(TextView) view.findViewById(R.id.yf_gongzi);
        TextView sj_gongzi=(TextView) view.findViewById(R.id.sj_gongzi);
        // Marks the detail label as selected while the group is expanded.
        detail.setSelected(isExpanded);
        // String concatenation turns a missing value into "￥null" rather than throwing.
        yf_gongzi.setText("￥"+result.get(groupPosition).get("应发工资"));
        sj_gongzi.setText("￥"+result.get(groupPosition).get("实发工资"));
        // Calling toString() requires the 年 and 月 values to be present. The text is the year
        // followed by 年, then the month followed by 月.
        date.setText(result.get(groupPosition).get("年").toString()+"年"+result.get(groupPosition).get("月").toString()+"月");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view=getGenericChildView(groupPosition,childPosition);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view=getGenericGroupView(groupPosition,isExpanded);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
