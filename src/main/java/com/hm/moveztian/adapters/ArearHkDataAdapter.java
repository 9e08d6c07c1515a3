/*
 * Lists tree items by name, each row showing the arrow and hiding the icon block. The list is set
 * once in the constructor; getCount, getItem and getView all read it.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.utils.App;

import java.util.List;

public class ArearHkDataAdapter extends BaseAdapter {
	private List<HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem> result;
	private AreaViewHolder holder;

	public ArearHkDataAdapter(List<HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem> result) {
		super();
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the item itself and uses the position as its id.
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(),
					R.layout.camera_area_item, null);
			holder = new AreaViewHolder();
			holder.iconlay = (FrameLayout) convertView.findViewById(R.id.iconlay);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		// Checks for a null or empty list before reading the item at this position.
		if (result != null && result.size() > 0) {
			HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem bean = result.get(position);
			holder.name.setText(bean.getName());
			// Both views are set on every call, so a recycled row always shows the arrow and hides
			// the icon block.
			holder.arrow.setVisibility(View.VISIBLE);
			holder.iconlay.setVisibility(View.GONE);
		}

		return convertView;
	}

	class AreaViewHolder {
		FrameLayout iconlay;
		TextView name;
		ImageView arrow;
	}
}
