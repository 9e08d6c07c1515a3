/*
 * Lists nearby places by name, adding the distance from the current location when one is known.
 * The bean comes in through the constructor; getCount and getView read its locations list.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LocationsParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

public class AddressListDataAdapter extends BaseAdapter {
	private LocationsParserBean result;
	private AddressListViewHolder holder;
	
	public AddressListDataAdapter(LocationsParserBean result) {
		super();
		this.result = result;
	}

	@Override
	public int getCount() {
		// Only a null data object counts as zero rows; getLocations() is sized without a null
		// check.
		if(result.getData()==null){
			return 0;
		}
		return result.getData().getLocations().size();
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
					R.layout.address_item, null);
			holder = new AddressListViewHolder();
			holder.addrname = (TextView) convertView.findViewById(R.id.addrname);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.rightarrow=(ImageView) convertView.findViewById(R.id.rightarrow);
			// Set once at inflation because every row shows the arrow and nothing hides it later.
			holder.rightarrow.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (AddressListViewHolder) convertView.getTag();
		}
		if (result != null && result.getData()!=null && result.getData().getLocations().size() > 0) {
			LocationsParserBean.LocationsDataParserBean.AddressBean address=result.getData().getLocations().get(position);
			holder.addrname.setText(address.getName());
			// Distance is computed only when UtilityTool.currentlocation is set;
			// UtilityTool.Distance takes longitude before latitude for both the current location
			// and the place.
			if(UtilityTool.currentlocation!=null){
				String distance=UtilityTool.Distance(UtilityTool.currentlocation.getLongitude(), 
						UtilityTool.currentlocation.getLatitude(), 
						result.getData().getLocations().get(position).getLng(), 
						result.getData().getLocations().get(position).getLat());
				holder.distance.setText(distance);
			}
		}
		return convertView;
	}

	class AddressListViewHolder {
		TextView addrname;
		TextView distance;
		ImageView rightarrow;
	}
}
