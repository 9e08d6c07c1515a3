/*
 * Shows friend requests as rows of avatar, nickname and a status label built from each request's
 * result value. The request bean comes in through the constructor and can be swapped with setData;
 * getCount and getView both read its data list. A null data list counts as zero rows.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.FriendReqListParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddFriendDataAdapter extends BaseAdapter {
	private FriendReqListParserBean data;
	private AddFriendStatusViewHolder holder;

	public AddFriendDataAdapter(FriendReqListParserBean data) {
		super();
		this.data = data;
	}

	@Override
	public int getCount() {
		// Without this check a bean whose list is null would throw here; with it, the list shows
		// no rows.
		if(data.getData()==null){
			return 0;
		}
		return data.getData().size();
	}

	public FriendReqListParserBean getData() {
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
					R.layout.addfriend_status_item, null);
			holder = new AddFriendStatusViewHolder();
			holder.headimg = (ImageView) convertView.findViewById(R.id.headimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (AddFriendStatusViewHolder) convertView.getTag();
		}
		// getView checks the bean, its list and the size again before reading the item at this
		// position.
		if (data != null && data.getData()!=null && data.getData().size() > 0) {
			FriendReqListParserBean.FriendReqListDataParserBean info = data.getData().get(position);
			ImageLoader
					.getInstance()
					.displayImage(
							UtilityTool.getImageUrl(info.getFriendHeadImg()), holder.headimg,
							LoadLocalImageUtil.getInstance().getOptions_header_radius());
			
			holder.name.setText(info.getFriendNickName());
			
			// A null result gets white size-15 text on the orange background; "0" and "1" each get
			// their own text in the grey, size-13 style with no background.
			if (info.getResResult()==null) {
				holder.status.setText("接 受");
				holder.status.setTextSize(15);
				holder.status.setTextColor(App.getContext().getResources().getColor(R.color.colorWhite));
				holder.status.setBackground(App.getContext().getResources().getDrawable(R.drawable.radius_status_rectangle_orange));
			} else if ("0".equals(info.getResResult())) {
				holder.status.setText("已忽略");
				holder.status.setTextSize(13);
				holder.status.setTextColor(App.getContext().getResources().getColor(R.color.addfriend_status));
				// Clearing the background removes the orange drawable a recycled row may still
				// have from an unanswered request.
				holder.status.setBackground(null);
			}else if ("1".equals(info.getResResult())) {
				holder.status.setText("已接受");
				holder.status.setTextSize(13);
				holder.status.setTextColor(App.getContext().getResources().getColor(R.color.addfriend_status));
				holder.status.setBackground(null);
			}
		}
		return convertView;
	}
	
	public void setData(FriendReqListParserBean data) {
		this.data = data;
	}

	class AddFriendStatusViewHolder {
		ImageView headimg;
		TextView name;
		TextView status;
	}
}
