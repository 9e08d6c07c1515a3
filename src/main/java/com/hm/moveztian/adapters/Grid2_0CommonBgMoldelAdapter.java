/*
 * Supplies a grid of service tiles built from the bg server list of a SelectedServParserBean, each
 * tile showing a service icon and name. getCount and getView apply one shared rule driven by the
 * list size and the moreclick flag. With more than seven services and moreclick off, seven
 * services are followed by a more tile; otherwise every service is followed by an add tile. After
 * setMoreclick or setData, the grid reflects the change only once it asks the adapter again.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Grid2_0CommonBgMoldelAdapter extends BaseAdapter {

	/**
	 * Holder of the most recent getView call; it is reassigned on every call, so it carries no
	 * state from one cell to the next.
	 */
	private GridViewHolder holder;
	private String[] models = {"厂区地图","一卡通","考勤查询","门卫查询","更多"};
	private SelectedServParserBean data;
	
	/**
	 * When true, the full list is shown instead of the first seven; both getCount and getView read
	 * it, so the two agree on the layout.
	 */
	private boolean moreclick = false;
	
	public Grid2_0CommonBgMoldelAdapter(SelectedServParserBean data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		if(data == null)
			return 0;
		if (data.getBgServerArray().size() > 7 && !isMoreclick()) {
			return 8;
		}else{
			return data.getBgServerArray().size()+1;
		}
	}

	/**
	 * No item or stable id is exposed, so position is the only link between a cell and its entry
	 * in the bg server list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public SelectedServParserBean getData() {
		return data;
	}

	public void setData(SelectedServParserBean data) {
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.grid_item, null);
			holder = new GridViewHolder();
			holder.imagemodel = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Cleared first so a recycled cell does not keep a previous tile's icon while the new one
		// loads.
		holder.imagemodel.setImageDrawable(null);
		
		if(moreclick){
			if (position < data.getBgServerArray().size()) {
				// The launcher icon is a placeholder until the image loader puts the downloaded
				// icon in its place.
				holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getBgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
				holder.name.setText(data.getBgServerArray().get(position).getEnterpriseServ().getName());
			}else if(position == data.getBgServerArray().size()){
				holder.name.setText("添加应用");
				holder.imagemodel.setImageResource(R.mipmap.addmore);
			}
		}else{
			// Collapsed layout with over seven services: positions 0 to 6 are services, and
			// position 7, the last of the eight cells getCount reports, is the more tile.
			if (data.getBgServerArray().size() > 7) {
				if (position < 7) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getBgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getBgServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == 7){
					holder.name.setText("更多应用");
					holder.imagemodel.setImageResource(R.drawable.more);
				}
			}else{
				if (position < data.getBgServerArray().size()) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getBgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getBgServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == data.getBgServerArray().size()){
					holder.name.setText("添加应用");
					holder.imagemodel.setImageResource(R.mipmap.addmore);
				}
			}
		}
		return convertView;
	}

	class GridViewHolder {
		ImageView imagemodel;
		TextView name;
	}

	public boolean isMoreclick() {
		return moreclick;
	}

	public void setMoreclick(boolean moreclick) {
		this.moreclick = moreclick;
	}
}
