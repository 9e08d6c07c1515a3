/*
 * Shows pay details as rows of item name and amount, reusing row views through a holder kept as
 * the view tag. The row count comes from keys, and each row reads the same index from values, so
 * values must be at least as long as keys.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;

import java.util.List;

/**
 * 工资明细：每行一个项目名称和金额，keys 与 values 按下标一一对应
 */
public class GongziListDataAdapter extends BaseAdapter {
	private List<String> keys;
	private List<String> values;
	private GongziViewHolder holder;

	public GongziListDataAdapter(List<String> keys, List<String> values) {
		super();
		this.keys = keys;
		this.values = values;
	}

	@Override
	public int getCount() {
		// Sized by keys alone; if values is shorter, getView fails at the first index past its
		// end.
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the amount for the row, not its name.
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.item_gongzi_list, null);
			holder = new GongziViewHolder();
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (GongziViewHolder) convertView.getTag();
		}
		holder.key.setText(keys.get(position));
		holder.value.setText(values.get(position));
		return convertView;
	}

	class GongziViewHolder {
		TextView key;
		TextView value;
	}
}
