/*
 * Binds the members of a TaskMemberBean to xt_addmember_item rows showing avatar and full name,
 * marking a row selected when its position appears in selarr. It shares its layout with the member
 * list adapter but binds no letter header. getView recycles rows through a holder kept in the view
 * tag.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TaskMemberBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XtTaskMemberDataAdapter extends BaseAdapter{
	private TaskMemberBean result;
	private MemberViewHolder holder;
	/**
	 * Selected positions are stored as strings, for example "1". It starts empty.
	 */
	private List<String> selarr = new ArrayList<String>();
	
	public XtTaskMemberDataAdapter(TaskMemberBean r){
		result = r;
	}
	
	@Override
	public int getCount() {
		return result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the member bean at that position, and getItemId returns the position.
		return result.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(App.getContext(), R.layout.xt_addmember_item, null);
			holder = new MemberViewHolder();
			holder.headImg = (ImageView)convertView.findViewById(R.id.headImg);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.memberlay = (LinearLayout)convertView.findViewById(R.id.memberlay);
			convertView.setTag(holder);
		}
		else{
			holder = (MemberViewHolder)convertView.getTag();
		}
		// The name and avatar are filled only when data is present. The selection state below is
		// still set on every bind.
		if(result != null && result.getData().size() > 0){
			holder.name.setText(result.getData().get(position).getFullName());
			
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(result.getData().get(position).getHeadImg()), holder.headImg, LoadLocalImageUtil.getInstance().getOptions_header_radius());
		}
		
		// The position is converted to text to match the string entries of selarr.
		if(selarr.contains(""+position)){
			holder.memberlay.setSelected(true);
		}
		else{
			holder.memberlay.setSelected(false);
		}
		
		return convertView;
	}
	
	class MemberViewHolder{
		ImageView headImg;
		TextView name;
		LinearLayout memberlay;
	}
	
	public void setSelarr(List<String> selarr) {
		// Stores the caller's list itself, so its later contents decide selection on the next
		// rebind.
		this.selarr = selarr;
	}
}
