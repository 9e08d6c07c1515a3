/*
 * Binds the items of a MyPublicParserzBean to list rows that show an icon, a name, the latest
 * title and a time label. getView inflates a row only when the list has none to recycle, keeps its
 * child views in a PublicMsgViewHolder stored as the row's tag, and on reuse reads that holder
 * back instead of looking the views up again. The time label depends on whether the item's latest
 * time falls on the current calendar day.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.MyPublicParserzBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyServerListDataAdapter extends BaseAdapter {
    private PublicMsgViewHolder holder;
    private MyPublicParserzBean data;

    public MyServerListDataAdapter(MyPublicParserzBean data) {
        this.data = data;
    }

    public MyPublicParserzBean getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A missing list counts as empty, so the list shows no rows.
        if (data.getData() == null) {
            return 0;
        }
        return data.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.tabthree_listitem, null);
            holder = new PublicMsgViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.msgNums = (TextView) convertView.findViewById(R.id.msgNums);
            // The unread count is hidden only when the row is inflated, and nothing in this
            // adapter shows it again, so it stays hidden on every row.
            holder.msgNums.setVisibility(View.INVISIBLE);//消息未读个数
            convertView.setTag(holder);
        } else {
            holder = (PublicMsgViewHolder) convertView.getTag();
        }

        // The position indexes the data list directly, and getCount returned that list's size, so
        // it stays in range.
        MyPublicParserzBean.MyPublicParserItemBean bean = data.getData().get(i);
        // The icon loads asynchronously through the shared ImageLoader, from the URL that
        // UtilityTool.getImageUrl builds out of the bean's icon value.
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getIcon()), holder.icon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
        holder.name.setText(bean.getName());
        holder.content.setText(bean.getLatestTitle());

        // Days are compared as yyyy-MM-dd strings, so only the calendar day matters, not whether
        // 24 hours have passed.
        String latestDay = UtilityTool.getDefineDayDateString(bean.getLatestTime(), "yyyy-MM-dd");
        String today = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
        String yesterday = UtilityTool.getDefineDayDateString(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "yyyy-MM-dd");
        String latestHourMinute = UtilityTool.getDefineDayDateString(bean.getLatestTime(), "HH:mm");

        // A time on the current day shows hour and minute, such as 14:05. Any other day shows a
        // two-digit month and day separated by a slash.
        if (latestDay.equals(today)) {
            holder.date.setText(latestHourMinute);
        } else {
            String latestMonthDay = UtilityTool.getDefineDayDateString(bean.getLatestTime(), "MM/dd");
            holder.date.setText(latestMonthDay);
        }
        return convertView;
    }


    class PublicMsgViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView msgNums;
        TextView date;

    }
}
