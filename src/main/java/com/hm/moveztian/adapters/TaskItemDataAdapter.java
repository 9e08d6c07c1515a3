/*
 * Binds a TaskItemBean's task list to rows with a state icon, the task name followed by its
 * actors, a completion-time line and delete and edit buttons. The task state picks the styling.
 * State 2 greys the whole title and shows a completion date, state 1 shows an overdue line only
 * when there is one, and other states clear the icon and hide the time. Each button carries its
 * row's data object as its tag and hands it to the listener set through setDellistener or
 * setEditlistener. Both listeners must be set before a button can be tapped.
 */
package com.hm.moveztian.adapters;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TaskItemBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.listeners.EventOnItemListener;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.AutoSplitTextView;

import java.util.List;

/**
 * 任务列表数据的适配器
 *
 */
public class TaskItemDataAdapter extends BaseAdapter {
	
	
	private TaskItemBean result;
	
	private TaskItemDataViewHolder holder;

	private EventOnItemListener dellistener;
	
	private EventOnItemListener editlistener;
	
	
	public TaskItemDataAdapter(TaskItemBean result) {
		this.result = result;
	}
	
	@Override
	public int getCount() {
		// result itself must not be null here; only a null data list is treated as empty.
		if (result.getData() == null) {
			return 0;
		}
		return result.getData().size();
	}


	public TaskItemBean getResult() {
		return result;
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
			convertView = View.inflate(App.getContext(), R.layout.task_item, null);
			holder = new TaskItemDataViewHolder();
			holder.icon = convertView.findViewById(R.id.icon);
			holder.taskname = convertView.findViewById(R.id.taskname);
			holder.finishtime = convertView.findViewById(R.id.finishtime);
			holder.item_news_delete = convertView.findViewById(R.id.item_news_delete);
			holder.item_news_edit = convertView.findViewById(R.id.item_news_edit);
			holder.delay = convertView.findViewById(R.id.delay);
			convertView.setTag(holder);
		}else {
			holder = (TaskItemDataViewHolder) convertView.getTag();
		}

	// When this guard fails, the recycled row is returned with whatever content it last held.
	if (result != null && result.getData() != null && result.getData().size()>0) {
		// Actors named A and B give "@A@B", which is appended directly after the task name.
		String actorids = "";
		List<TaskListBean.TaskDataBean.TaskActorBean> actors = result.getData().get(position).getActors();
		for (TaskListBean.TaskDataBean.TaskActorBean actorBean : actors) {
			actorids = actorids.concat("@").concat(actorBean.getFullName());
		}
		// The name and the actor list share one grey font tag, unlike the other states, which
		// colour only the actor part.
		if (result.getData().get(position).getState() == 2) {
			String taskname = "<font color='#83888E'>"+result.getData().get(position).getName()+actorids+"</font>";
			holder.taskname.setText(Html.fromHtml(taskname));
			holder.icon.setImageResource(R.mipmap.taskitemfinish);
			holder.finishtime.setVisibility(View.VISIBLE);
			// When the actual completion time is 0, the expected completion time is shown in its
			// place.
			if (result.getData().get(position).getActCompTime() == 0) {
				String finishtime = "<font color='#83888E'>完成时间："+UtilityTool.getDefineDayDateString(result.getData().get(position).getExpCompTime(), "yyyy-MM-dd")+"</font>";
				holder.finishtime.setText(Html.fromHtml(finishtime));
			}else {
				String finishtime = "<font color='#83888E'>完成时间："+UtilityTool.getDefineDayDateString(result.getData().get(position).getActCompTime(), "yyyy-MM-dd")+"</font>";
				holder.finishtime.setText(Html.fromHtml(finishtime));
			}
		}else if (result.getData().get(position).getState() == 1) {
			String taskname = result.getData().get(position).getName()+"<font color='#2d4c9e'>"+actorids+"</font>";
			holder.taskname.setText(Html.fromHtml(taskname));
			holder.icon.setImageResource(R.mipmap.taskitemyq);
			// Both values must be positive. For example, 3 overdue days give "完成时间：<expected
			// date>（逾期3天）" in #ec4602; otherwise the line is hidden.
			if (result.getData().get(position).getYqts() > 0 && result.getData().get(position).getExpCompTime() > 0) {
				String finishtime = "<font color='#ec4602'>完成时间："+UtilityTool.getDefineDayDateString(result.getData().get(position).getExpCompTime(), "yyyy-MM-dd")
						.concat("（逾期").concat(result.getData().get(position).getYqts()+"天）")+"</font>";
				holder.finishtime.setText(Html.fromHtml(finishtime));
				holder.finishtime.setVisibility(View.VISIBLE);
			}else {
				holder.finishtime.setVisibility(View.GONE);
			}
		}else {
			String taskname = result.getData().get(position).getName()+"<font color='#2d4c9e'>"+actorids+"</font>";
			holder.taskname.setText(Html.fromHtml(taskname));
			// Clears any icon left on a recycled row by an earlier state.
			holder.icon.setImageDrawable(null);
			holder.finishtime.setVisibility(View.GONE);
		}
		
		
		
		
		// The tag is reset on every bind, so a recycled button reports the current row's object
		// rather than the one it was first bound to.
		holder.item_news_delete.setTag(result.getData().get(position));
		holder.item_news_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The data object is read back from the clicked view's tag instead of a captured
				// position.
				TaskItemBean.TaskItemDataBean newsBean = (TaskItemBean.TaskItemDataBean) v.getTag();
				// dellistener must be set before a delete tap, or this call fails.
				dellistener.processData(newsBean);
			}
		});
		
		holder.item_news_edit.setTag(result.getData().get(position));
		holder.item_news_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TaskItemBean.TaskItemDataBean newsBean = (TaskItemBean.TaskItemDataBean) v.getTag();
				// editlistener must likewise be set before an edit tap.
				editlistener.processData(newsBean);
			}
		});
		
		
		
	}
		
		
		
		return convertView;
	}
	
	class TaskItemDataViewHolder{
		ImageView icon;
		AutoSplitTextView taskname;
		TextView finishtime;
		TextView item_news_delete;
		TextView item_news_edit;
		LinearLayout delay;
	}

	public void setDellistener(EventOnItemListener dellistener) {
		this.dellistener = dellistener;
	}

	public void setEditlistener(EventOnItemListener editlistener) {
		this.editlistener = editlistener;
	}
	
	
}
