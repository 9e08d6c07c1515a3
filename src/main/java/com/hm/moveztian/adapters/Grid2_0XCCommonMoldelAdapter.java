/*
 * Supplies a grid of service tiles from the xc server list of a SelectedServParserBean, showing
 * each service's icon and name. A shared rule in getCount and getView, driven by list size and the
 * moreclick flag, picks the layout. More than seven services with moreclick off gives seven
 * services and a more tile; any other case lists every service followed by an add tile. The bean
 * is prepared with initArray at construction before any list is read.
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

public class Grid2_0XCCommonMoldelAdapter extends BaseAdapter {

	/**
	 * Holds the holder of whichever cell getView is binding; it is overwritten on each call.
	 */
	private GridViewHolder holder;
	private String[] models = {"厂区地图","一卡通","考勤查询","门卫查询","更多"};
	private SelectedServParserBean data;
	
	/**
	 * Off by default; when on, getCount and getView show the whole xc list with the add tile
	 * instead of seven entries plus the more tile.
	 */
	private boolean moreclick = false;
	
	public Grid2_0XCCommonMoldelAdapter(SelectedServParserBean data) {
		// initArray runs before the bean is stored, so the constructor needs a non-null bean even
		// though getCount handles null later; setData stores a bean without this call.
		data.initArray();
		this.data = data;
	}
	
	@Override
	public int getCount() {
		if(data == null)
			return 0;
		if (data.getXcServerArray().size() > 7 && !isMoreclick()) {
			// Examples: null data gives 0; an empty list gives 1 (add tile); 3 services give 4; 9
			// services give 8 collapsed and 10 expanded.
			return 8;
		}else{
			return data.getXcServerArray().size()+1;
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
		// Cleared so a recycled cell shows no stale icon while the next one is loading.
		holder.imagemodel.setImageDrawable(null);
		
		if(moreclick){
			// Expanded layout: services fill positions up to size - 1 and the add tile takes
			// position size.
			if (position < data.getXcServerArray().size()) {
				holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getXcServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
				holder.name.setText(data.getXcServerArray().get(position).getEnterpriseServ().getName());
			}else if(position == data.getXcServerArray().size()){
				holder.name.setText("添加应用");
				holder.imagemodel.setImageResource(R.mipmap.addmore);
			}
		}else{
			// Collapsed layout with over seven services: positions 0 to 6 are services and
			// position 7 is the more tile.
			if (data.getXcServerArray().size() > 7) {
				if (position < 7) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getXcServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getXcServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == 7){
					holder.name.setText("更多应用");
					holder.imagemodel.setImageResource(R.drawable.more);
				}
			}else{
				if (position < data.getXcServerArray().size()) {
					holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
					ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getXcServerArray().get(position).getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
					holder.name.setText(data.getXcServerArray().get(position).getEnterpriseServ().getName());
				}else if(position == data.getXcServerArray().size()){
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
