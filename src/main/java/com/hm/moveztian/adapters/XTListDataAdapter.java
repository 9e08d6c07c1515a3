/*
 * Renders a TaskListBean's tasks as cards showing the name, two counters, the expected completion
 * date with any overdue suffix, a two-slice chart, a status label and a grid of actors whose state
 * is 1. Every bind first resets the status label's background, text colour and visibility, and
 * hides the progress layout, because recycled rows keep whatever the previous task set. A tap on a
 * card passes that row's task to the listener given to setItemClicklistener. setData swaps the
 * list, and the next refresh shows it.
 */
package com.hm.moveztian.adapters;

import android.content.res.ColorStateList;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.domains.TaskListBean.TaskDataBean;
import com.hm.moveztian.domains.TaskListBean.TaskDataBean.TaskActorBean;
import com.hm.moveztian.listeners.GridItemOnItemListener;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.ShanXingView;
import com.hm.moveztian.wegits.ShanXingView.ViewData;

import java.util.ArrayList;
import java.util.List;

public class XTListDataAdapter extends BaseAdapter {


    private TaskListBean data;
    
    private XTListViewHolder holder;

	private GridItemOnItemListener itemClicklistener;


    @Override
    public int getCount() {
        // Once a bean is set, its data list is assumed non-null.
        if (data != null) {
            return data.getData().size();
        }
        return 0;
    }



    public TaskListBean getData() {
        return data;
    }



    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(App.getContext(), R.layout.xt_item, null);
            holder = new XTListViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.grid);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.finishtime = (TextView) convertView.findViewById(R.id.finishtime_tv);
            holder.astate_tv = (TextView) convertView.findViewById(R.id.astate_tv);
            holder.yqts_tv = (TextView) convertView.findViewById(R.id.yqts_tv);
            holder.jds_tv = (TextView) convertView.findViewById(R.id.jds_tv);
            holder.list_itemlay = (LinearLayout) convertView.findViewById(R.id.list_itemlay);
            holder.progresslay = (LinearLayout) convertView.findViewById(R.id.progresslay);
            holder.shanXingView = (ShanXingView) convertView.findViewById(R.id.percent_tv);
            // The label's original colours are captured once at inflation so that each bind can
            // restore them after case 2 has turned the text white.
            holder.astateColors = holder.astate_tv.getTextColors();
            convertView.setTag(holder);
        }else {
            holder = (XTListViewHolder) convertView.getTag();
        }
        
        if (data != null) {
        	
        	
        	final TaskDataBean task  = data.getData().get(position);
        	
        	holder.name.setText(task.getName());
        	// Each counter is shown only when positive, and hidden otherwise so a recycled row
        	// does not show a stale number.
        	if (task.getJdyqs() > 0) {
        		holder.yqts_tv.setText(""+task.getJdyqs());
        		holder.yqts_tv.setVisibility(View.VISIBLE);
			}else {
				holder.yqts_tv.setVisibility(View.GONE);
			}
        	if (task.getXxs() > 0) {
        		holder.jds_tv.setText(""+task.getXxs());
        		holder.jds_tv.setVisibility(View.VISIBLE);
			}else {
				holder.jds_tv.setVisibility(View.GONE);
			}
        	// With 2 overdue days, the text is the expected date followed by "（逾期2天）" in #ec4602,
        	// rendered through Html.fromHtml.
        	if (task.getYqts() > 0) {
        		String yqts = "<font color='#ec4602'>";
        		yqts = yqts.concat("（逾期").concat(""+task.getYqts()).concat("天）").concat("</font>") ;
        		String start = UtilityTool.getDefineDayDateString(task.getExpCompTime(),"yyyy-MM-dd");
        		holder.finishtime.setText(Html.fromHtml(start.concat(yqts)));
			}else {
				holder.finishtime.setText(UtilityTool.getDefineDayDateString(task.getExpCompTime(),"yyyy-MM-dd"));
			}
        	
        	// With jds 5 and wcs 2, the chart gets slices of 2 and 3. Each ViewData is an
        	// inner-class instance, so it is built from a fresh ShanXingView.
        	if (task.getJds() > 0) {
        		 List<ViewData> viewDatas = new ArrayList<ShanXingView.ViewData>();
                 ViewData e1 = new ShanXingView(App.getContext()).new ViewData(task.getWcs(), "30");
                 ViewData e2 = new ShanXingView(App.getContext()).new ViewData(task.getJds() - task.getWcs(), "50");
                 viewDatas.add(e1);
                 viewDatas.add(e2);
                 holder.shanXingView.setData(viewDatas);
                 holder.shanXingView.setVisibility(View.VISIBLE);
			}else {
				holder.shanXingView.setVisibility(View.GONE);
			}
        	
        	
        	holder.astate_tv.setBackground(null);
        	holder.astate_tv.setTextColor(holder.astateColors);
        	holder.astate_tv.setVisibility(View.VISIBLE);
        	holder.progresslay.setVisibility(View.INVISIBLE);
        	
        	
        	// When astate is 1, state 2 shows 已完成, state 0 shows 已关闭, and state 1 swaps the label
        	// for the progress layout; any other state keeps 已确认. An astate outside 0 to 3 leaves
        	// the label's text as it was.
        	switch (task.getAstate()) {
			case 1:
				holder.astate_tv.setText("已确认");
				if (task.getState() == 2) {
					holder.astate_tv.setText("已完成");
					holder.astate_tv.setVisibility(View.VISIBLE);
				}else if (task.getState() == 0) {
					holder.astate_tv.setText("已关闭");
				}else if (task.getState() == 1) {
					holder.progresslay.setVisibility(View.VISIBLE);
					holder.astate_tv.setVisibility(View.GONE);
				}
				break;
			case 2:
				holder.astate_tv.setText("确认邀请");
				holder.astate_tv.setVisibility(View.VISIBLE);
				holder.progresslay.setVisibility(View.INVISIBLE);
				// This white text and green background are undone by the reset that runs before
				// the next bind of this view.
				holder.astate_tv.setTextColor(App.getContext().getResources().getColor(R.color.colorWhite));
				holder.astate_tv.setBackgroundResource(R.drawable.radius_rectangle_green);

				
				break;
			case 3:
				holder.astate_tv.setText("已拒绝");
				break;
			case 0:
				holder.astate_tv.setText("已删除");
				break;
			default:
				break;
			}
        	
        	
        	// 只显示已接受的参与人
        	List<TaskActorBean> actorbeans = new ArrayList<TaskListBean.TaskDataBean.TaskActorBean>();
        	// The loop walks the original list while removing from the copy, so it avoids
        	// modifying the list it iterates. remove drops the first equal element.
        	actorbeans.addAll(task.getActors());
        	for (TaskActorBean actorBean : task.getActors()) {
				if (actorBean.getState() != 1) {
					actorbeans.remove(actorBean);
				}
			}
            // A new grid adapter is created per bind, and the grid is made non-interactive; taps
            // on the card go to the card's own listener.
            final GridCommonXTAdapter adapter = new GridCommonXTAdapter(actorbeans);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setEnabled(false);
            holder.gridView.setPressed(false);
            holder.gridView.setClickable(false);
            // The listener is replaced on every bind and captures this row's final task.
            // itemClicklistener must be set before a tap.
            convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClicklistener.processData("", task);
				}
			});
            // The grid's height is set from the adapter after the adapter is attached.
            UtilityTool.setGridViewHeightBasedOnApp(App.getContext(), holder.gridView, adapter, 6);
        }

        
        
        
        return convertView;
    }

    public void setData(TaskListBean data) {
        this.data = data;
    }

    class XTListViewHolder{
        GridView gridView;
        TextView name;
        TextView finishtime;
        TextView astate_tv;
        TextView yqts_tv;
        TextView jds_tv;
        LinearLayout list_itemlay;
        LinearLayout progresslay;
        ShanXingView shanXingView;
        ColorStateList astateColors;
    }



	public void setItemClicklistener(GridItemOnItemListener itemClicklistener) {
		this.itemClicklistener = itemClicklistener;
	}
}
