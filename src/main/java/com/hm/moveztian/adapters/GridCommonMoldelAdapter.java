/*
 * Feeds a grid with every entry of the xc server list of a SelectedServParserBean, one cell per
 * service showing its icon and name. No more or add tile is added, so cell positions match list
 * indexes directly.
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

public class GridCommonMoldelAdapter extends BaseAdapter {

	private GridViewHolder holder;
	private SelectedServParserBean serviceAppBean;
	
	public GridCommonMoldelAdapter(SelectedServParserBean serviceAppBean) {
		// initArray runs on the bean before it is stored, so the constructor requires a non-null
		// bean; setServiceAppBean stores a replacement without this call.
		serviceAppBean.initArray();
		this.serviceAppBean = serviceAppBean;
	}
	
	@Override
	public int getCount() {
		// One cell per xc entry; an empty list gives an empty grid.
		return serviceAppBean.getXcServerArray().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.commongrid_item, null);
			holder = new GridViewHolder();
			holder.imagemodel = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// Position is used directly as the list index, which holds because getCount equals the
		// list size.
		SelectedServParserBean.SelectedServDataParserBean bean = serviceAppBean.getXcServerArray().get(position);
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getEnterpriseServ().getIcon()), holder.imagemodel, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
		holder.name.setText(bean.getEnterpriseServ().getName());
		// Both views are forced visible on every bind, so a recycled cell always shows its name
		// and icon, whatever visibility it had before.
		holder.name.setVisibility(View.VISIBLE);
		holder.imagemodel.setVisibility(View.VISIBLE);
		return convertView;
	}

	class GridViewHolder {
		ImageView imagemodel;
		TextView name;
	}
}
