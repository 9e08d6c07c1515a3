/*
 * Lists region items by region name, each row showing the arrow and hiding the icon block. The
 * list comes in through the constructor, and getResult returns that same list so callers can read
 * items at a position.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.Hk2_0TreeBean;
import com.hm.moveztian.utils.App;

import java.util.List;

public class ArearHk2_0DataAdapter extends BaseAdapter {
	private List<Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem> result;
	private AreaViewHolder holder;

	public ArearHk2_0DataAdapter(List<Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem> result) {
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

	public List<Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem> getResult() {
		return result;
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
			Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem bean = result.get(position);
			holder.name.setText(bean.getRegionName());
			// Every row shows the arrow and hides the icon block; unlike ArearDataAdapter, nothing
			// in the item changes this.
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
