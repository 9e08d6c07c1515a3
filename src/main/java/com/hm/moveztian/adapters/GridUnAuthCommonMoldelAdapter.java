/*
 * Shows each entry of a SelectedServParserBean as a grid cell with its service icon and name, one
 * cell per entry and no extra cells. The bean is passed in at construction and can be swapped with
 * setServiceAppBean; the next getCount and getView calls then read the new list. Icons load
 * asynchronously through the shared ImageLoader with the rounded-rectangle options.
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

public class GridUnAuthCommonMoldelAdapter extends BaseAdapter {
    private GridViewHolder holder;
    private SelectedServParserBean serviceAppBean;

	public GridUnAuthCommonMoldelAdapter(SelectedServParserBean serviceAppBean) {
		super();
		this.serviceAppBean = serviceAppBean;
	}

	@Override
	public int getCount() {
		// The bean and its list must be non-null here, because neither is checked; an empty list
		// gives an empty grid.
		return serviceAppBean.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public SelectedServParserBean getServiceAppBean() {
		return serviceAppBean;
	}

	public void setServiceAppBean(SelectedServParserBean serviceAppBean) {
		this.serviceAppBean = serviceAppBean;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.commongrid_item, null);
	        holder = new GridViewHolder();
	        holder.imagemodel = (ImageView) view.findViewById(R.id.image);
	        holder.name = (TextView) view.findViewById(R.id.name);
	        view.setTag(holder);
		}else
		{
			holder = (GridViewHolder) view.getTag();
		}
	    // getCount equals the list size, so each position maps directly to one entry.
	    SelectedServParserBean.SelectedServDataParserBean item = serviceAppBean.getData().get(position);
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(item.getEnterpriseServ().getIcon()), holder.imagemodel,LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
		holder.name.setText(item.getEnterpriseServ().getName());
		// Both views are made visible on every bind, whatever visibility the recycled cell's views
		// had before.
		holder.name.setVisibility(View.VISIBLE);
    	holder.imagemodel.setVisibility(View.VISIBLE);
		return view;
	}

	class GridViewHolder {
	    TextView name;
	    ImageView imagemodel;
	}

}
