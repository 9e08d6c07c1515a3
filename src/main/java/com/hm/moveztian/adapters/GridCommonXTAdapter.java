/*
 * Shows up to six task actors in a grid, each with a head image and full name, ordered by actor
 * type. The list is sorted once in the constructor and then read by position in getView, so cell
 * order follows type order. The cap in getCount keeps only the first six after sorting.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridCommonXTAdapter extends BaseAdapter {

	private GridViewHolder holder;
	/**
	 * The caller's list itself is held and sorted, not a copy, so the caller sees the new order
	 * too.
	 */
	private List<TaskListBean.TaskDataBean.TaskActorBean> actors;
	
	public GridCommonXTAdapter(List<TaskListBean.TaskDataBean.TaskActorBean> actors) {
		this.actors = actors;
		// Collections.sort reorders the list in place, ascending by getType(); actors sharing a
		// type keep their relative order because the sort is stable.
		Collections.sort(this.actors, new Comparator<TaskListBean.TaskDataBean.TaskActorBean>() {
			@Override
			public int compare(TaskListBean.TaskDataBean.TaskActorBean o1, TaskListBean.TaskDataBean.TaskActorBean o2) {
				return o1.getType()-o2.getType();
			}
		});
	}
	
	@Override
	public int getCount() {
		// Caps at six cells: 4 actors give 4 and 9 actors give 6, so only the six with the lowest
		// types appear.
		if(actors.size() <= 6)
			return actors.size();
		return 6;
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
			convertView = View.inflate(App.getContext(), R.layout.xtgrid_item, null);
			holder = new GridViewHolder();
			holder.imagemodel = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Position indexes the sorted list, and getCount ensures it never reaches past the sixth
		// entry.
		TaskListBean.TaskDataBean.TaskActorBean bean = actors.get(position);
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getHeadImg()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
		holder.name.setText(bean.getFullName());
		return convertView;
	}

	class GridViewHolder {
		ImageView imagemodel;
		TextView name;
	}
}
