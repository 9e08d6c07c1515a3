/*
 * Lists public accounts as rows of icon, name and a follow label shown only for followed accounts.
 * The bean is passed to the constructor and can be replaced with setData; getCount treats a null
 * data list as zero rows.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.PublicInfoBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddPublicDataAdapter extends BaseAdapter {
	private PublicInfoBean data;
	private AddFriendStatusViewHolder holder;

	public AddPublicDataAdapter(PublicInfoBean data) {
		super();
		this.data = data;
	}

	@Override
	public int getCount() {
		if(data.getData()==null){
			return 0;
		}
		return data.getData().size();
	}

	public PublicInfoBean getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(App.getContext(),
					R.layout.addpublic_status_item, null);
			holder = new AddFriendStatusViewHolder();
			holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (AddFriendStatusViewHolder) convertView.getTag();
		}
		// Checks the bean, its list and the size before reading the item at this position.
		if (data != null && data.getData()!=null && data.getData().size() > 0) {
			PublicInfoBean.PublicInfoDataBean info = data.getData().get(position);
			ImageLoader
					.getInstance()
					.displayImage(
							UtilityTool.getImageUrl(info.getIcon()), holder.headimg,
							LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
			
			holder.name.setText(info.getName());
			
			// doFollowed equal to 1 shows the label with its background cleared; any other value
			// hides it with GONE, so the row gives up that space.
			if (info.getDoFollowed()==1) {
				// Needed because a recycled row may have been hidden by the else branch for an
				// earlier item.
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText("已关注");
				holder.status.setBackground(null);
			}
			else {
				holder.status.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	public void setData(PublicInfoBean data) {
		this.data = data;
	}

	class AddFriendStatusViewHolder {
		ImageView headimg;
		TextView name;
		TextView status;
	}
}
