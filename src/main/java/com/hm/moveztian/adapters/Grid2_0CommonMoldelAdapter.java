/*
 * Supplies a grid of service tiles from the yg server list of a SelectedServParserBean, each
 * showing the service icon and name. getCount and getView share one rule based on list size and
 * the moreclick flag. With more than seven services and moreclick off, the grid holds seven
 * services plus a more tile. Otherwise every service is listed and an add tile closes the grid.
 * Changes made through setMoreclick or setData appear only when the grid next queries the adapter.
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

public class Grid2_0CommonMoldelAdapter extends BaseAdapter {

	/**
	 * Reassigned on each getView call to the holder of the cell being bound; nothing in it
	 * outlives that call.
	 */
	private GridViewHolder holder;
	private String[] models = {"厂区地图","一卡通","考勤查询","门卫查询","更多"};
	private SelectedServParserBean data;
	
	/**
	 * Selects between the collapsed layout (first seven plus more tile) and the full list plus add
	 * tile; getCount and getView both read it.
	 */
	private boolean moreclick = false;
	
	public Grid2_0CommonMoldelAdapter(SelectedServParserBean data) {
		this.data = data;
	}
	
	@Override
	public int getCount() {
		if(data == null)
			return 0;
		if (data.getYgServerArray().size() > 7 && !isMoreclick()) {
			// Examples: null data gives 0; no services gives 1 (the add tile); 6 services give 7;
			// 12 services give 8 collapsed and 13 expanded.
			return 8;
		}else{
			return data.getYgServerArray().size()+1;
		}
	}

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

	/**
	 * Replaces the bean only; the count and cells follow the new yg list on the next getCount and
	 * getView calls.
	 */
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
		// Reset so a reused cell never shows the icon of the tile it held before.
		holder.imagemodel.setImageDrawable(null);
		
		if(moreclick){
			// Expanded layout: positions below the list size are services, and the position equal
			// to the size is the add tile, matching size + 1 from getCount.
			if (position < data.getYgServerArray().size()) {
				holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getYgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
				holder.name.setText(data.getYgServerArray().get(position).getEnterpriseServ().getName());
			}else if(position == data.getYgServerArray().size()){
				holder.name.setText("添加应用");
				holder.imagemodel.setImageResource(R.mipmap.addmore);
			}
		}else{
			// Collapsed layout: positions 0 to 6 show services and position 7 shows the more tile,
			// filling the eight cells counted by getCount.
			if (data.getYgServerArray().size() > 7) {
				if (position < 7) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getYgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getYgServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == 7){
					holder.name.setText("更多应用");
					holder.imagemodel.setImageResource(R.drawable.more);
				}
			}else{
				if (position < data.getYgServerArray().size()) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getYgServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getYgServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == data.getYgServerArray().size()){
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
