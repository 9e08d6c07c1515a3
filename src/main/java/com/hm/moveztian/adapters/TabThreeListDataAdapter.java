package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.MessageTextBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ExpressionParser;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Conversation rows showing icon, title, last message preview, time and unread count. The list
 * must be non-null.
 */
public class TabThreeListDataAdapter extends BaseAdapter {
    private List<LatestMessage> list;
    private LoadLocalImageUtil loadLocalImageUtil;
    private ExpressionParser parser = ExpressionParser.Instance;

    public TabThreeListDataAdapter(List<LatestMessage> list) {
        this.list = list;
        loadLocalImageUtil = LoadLocalImageUtil.getInstance();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.tabthree_listitem, null);
            holder = new TabThreeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.msgNums = (TextView) convertView.findViewById(R.id.msgNums);
            convertView.setTag(holder);
        } else {
            holder = (TabThreeViewHolder) convertView.getTag();
        }
        if (list.size() > 0) {
            LatestMessage msg = list.get(position);
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(msg.getIcon()), holder.icon, loadLocalImageUtil.getOptions_header_radius());
            holder.name.setText(msg.getTitle());
            Gson gson = new Gson();
            // Content is JSON. It is parsed once as BaseMessageBean only to read its type, which
            // must be non-null, then parsed again as MessageTextBean for text messages.
            BaseMessageBean base = gson.fromJson(msg.getContent(), BaseMessageBean.class);
            if (base.getType().equals("text")) {
                MessageTextBean text = gson.fromJson(msg.getContent(), MessageTextBean.class);
                // Smiley spans are scaled to a height of 18 sp, converted to pixels.
                holder.content.setText(parser.addSmileySpansByHeight(App.getContext(), ElementUtil.sp2px(18), text.getData().getMessage()));
            } else if (base.getType().equals("image")) {
                // Image and voice messages show a fixed bracketed label instead of content.
                holder.content.setText("[图片]");
            } else if (base.getType().equals("voice")) {
                holder.content.setText("[语音]");
            }
            String messagetime = UtilityTool.getDefineDayDateString(msg.getCreatetime(), "yyyy-MM-dd");
            String todaytime = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
            // 24*60*60*1000 = 86,400,000 ms, which fits in an int. Days are compared as formatted
            // date strings: today and yesterday show a label plus HH:mm, and older messages show
            // only MM/dd.
            String yesterdaytime = UtilityTool.getDefineDayDateString(System.currentTimeMillis()-24*60*60*1000, "yyyy-MM-dd");
            String hourtime = UtilityTool.getDefineDayDateString(msg.getCreatetime(), "HH:mm");
            if (messagetime.equals(todaytime)) {
                holder.date.setText("今天 "+hourtime);
            } else if (messagetime.equals(yesterdaytime)) {
                holder.date.setText("昨天 "+hourtime);
            } else {
                String dateandhour = UtilityTool.getDefineDayDateString(msg.getCreatetime(), "MM/dd");
                holder.date.setText(dateandhour);
            }

            // The count text is set in both branches, but the badge is visible only when the count
            // is above zero.
            if (msg.getNums() > 0) {
                holder.msgNums.setText(msg.getNums() + "");
                holder.msgNums.setVisibility(View.VISIBLE);
            } else {
                holder.msgNums.setText(msg.getNums() + "");
                holder.msgNums.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private TabThreeViewHolder holder;

    public List<LatestMessage> getList() {
        return list;
    }

    public void setList(List<LatestMessage> list) {
        this.list = list;
    }

    class TabThreeViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView date;
        TextView msgNums;
    }
}
