/*
 * Binds department records to a list. getCount and getItem both read the bean's getData() list.
 * getView inflates a row or reuses one, shows the department name with the arrow, and hides the
 * icon area. A null bean or a null list gives an empty list rather than an error.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.DeptParserBean;
import com.hm.moveztian.utils.App;

/**
 * 部门列表：每行显示部门名称和进入下一级的箭头，行的顺序与 getData() 一致
 */
public class DepartsDataAdapter extends BaseAdapter {
	/**
	 * Kept as passed in. Every call reads getData() afresh, so the adapter always sees the bean's
	 * current list.
	 */
	private DeptParserBean result;
	/**
	 * Reassigned on each getView call to the holder of the row being bound, so it carries no state
	 * from one row to the next.
	 */
	private DepartsViewHolder holder;

	public DepartsDataAdapter(DeptParserBean result) {
		super();
		this.result = result;
	}

	@Override
	public int getCount() {
		if (result == null || result.getData() == null) {
			return 0;
		}
		return result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null guard and relies on being asked only for positions below getCount, which is
		// 0 when the data is missing.
		return result.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.camera_area_item, null);
			holder = new DepartsViewHolder();
			holder.iconlay = (FrameLayout) convertView.findViewById(R.id.iconlay);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (DepartsViewHolder) convertView.getTag();
		}
		DeptParserBean.DeptDataParserBean bean = result.getData().get(position);
		holder.name.setText(bean.getName());
		// Visibility is set on every bind, not only at inflate, so a recycled row always shows the
		// arrow and hides the icon area.
		holder.arrow.setVisibility(View.VISIBLE);
		holder.iconlay.setVisibility(View.GONE);
		return convertView;
	}

	class DepartsViewHolder {
		FrameLayout iconlay;
		TextView name;
		ImageView arrow;
	}
}
