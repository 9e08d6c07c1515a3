/*
 * Lists twelve fixed two-hour playback windows covering a whole day in order. Rows use the same
 * layout as the department list, with the arrow shown and the icon area hidden. getTimelist
 * exposes the raw window strings so a position can be mapped back to its range.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;

/**
 * 录像回放时段：一天按两小时分成 12 段，每段为 "开始-结束"（HH:mm:ss）
 */
public class HkBackTimeDataAdapter extends BaseAdapter {
	/**
	 * Index i covers hours 2i to 2i+1; for position 5 that is 10:00:00 to 11:59:59.
	 */
	private String[] timelist = new String[]{
			"00:00:00-01:59:59", "02:00:00-03:59:59", "04:00:00-05:59:59",
			"06:00:00-07:59:59", "08:00:00-09:59:59", "10:00:00-11:59:59",
			"12:00:00-13:59:59", "14:00:00-15:59:59", "16:00:00-17:59:59",
			"18:00:00-19:59:59", "20:00:00-21:59:59", "22:00:00-23:59:59"};
	private AreaViewHolder holder;

	public String[] getTimelist() {
		// Returns the array itself, so any write by a caller changes what the list displays.
		return timelist;
	}

	@Override
	public int getCount() {
		return timelist.length;
	}

	@Override
	public Object getItem(int position) {
		return timelist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.camera_area_item, null);
			holder = new AreaViewHolder();
			holder.iconlay = (FrameLayout) convertView.findViewById(R.id.iconlay);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		// Only the display text is reformatted, so "08:00:00-09:59:59" shows as "08:00:00 —
		// 09:59:59" while getItem still returns the hyphenated form. Each entry has exactly one
		// hyphen, so only one separator is replaced.
		holder.name.setText(timelist[position].replace("-", " — "));
		holder.arrow.setVisibility(View.VISIBLE);
		holder.iconlay.setVisibility(View.GONE);
		return convertView;
	}

	class AreaViewHolder {
		FrameLayout iconlay;
		TextView name;
		ImageView arrow;
	}
}
