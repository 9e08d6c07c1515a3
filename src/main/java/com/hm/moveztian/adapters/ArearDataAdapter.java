/*
 * Lists tree nodes by caption and shows either an arrow or an icon block depending on whether the
 * node has a $ref value. The list comes in through the constructor and is never replaced.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.JkTreeItemBean;
import com.hm.moveztian.utils.App;
import com.lornera.elementlib.common.ElementUtil;

import java.util.List;

public class ArearDataAdapter extends BaseAdapter {
	private List<JkTreeItemBean> result;
	private AreaViewHolder holder;

	public ArearDataAdapter(List<JkTreeItemBean> result) {
		super();
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the add adapters, getItem and getItemId return the node and its position, so
		// click handlers can get the node from the list.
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
			holder.iconlay=(FrameLayout) convertView.findViewById(R.id.iconlay);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow=(ImageView) convertView.findViewById(R.id.arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (AreaViewHolder) convertView.getTag();
		}
		if (result != null && result.size() > 0) {
			JkTreeItemBean bean = result.get(position);
			holder.name.setText(bean.getCaption());

			// A $ref value reported by ElementUtil.isNotNull shows the arrow and hides the icon
			// block; otherwise the reverse.
			if (ElementUtil.isNotNull(bean
					.get$ref())) {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.iconlay.setVisibility(View.GONE);
			}
			else {
				holder.arrow.setVisibility(View.GONE);
				holder.iconlay.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class AreaViewHolder {
		FrameLayout iconlay;
		TextView name;
		ImageView arrow;
	}
}
