/*
 * Lists members from a MemberParserBean; each row shows the member's full name and a header image
 * loaded by the shared ImageLoader with the rounded header options. The bean is fixed at
 * construction. getItem returns the member entry at a position, and getItemId returns the position
 * itself.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.MemberParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MemberDataAdapter extends BaseAdapter {
	private MemberParserBean result;
	public MemberDataAdapter(MemberParserBean result) {
		super();
		this.result = result;
	}

	@Override
	public int getCount() {
		// The bean and its list must be non-null, since both are read without a check.
		return result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return result.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.member_item, null);
	        holder = new MemberViewHolder();
	        holder.headImg = (ImageView) view.findViewById(R.id.headImg);
	        holder.name = (TextView) view.findViewById(R.id.name);
	        view.setTag(holder);
		}else
		{
			holder = (MemberViewHolder) view.getTag();
		}
		
		if(result!=null&&result.getData().size()>0)
		{
			
			holder.name.setText(result.getData().get(position).getFullName());
			// displayImage loads the URL that UtilityTool.getImageUrl returns for the headImg
			// value asynchronously into the recycled ImageView.
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(result.getData().get(position).getHeadImg()),holder.headImg, LoadLocalImageUtil.getInstance().getOptions_header_radius());
		}

		return view;
	}
	class MemberViewHolder {
	    TextView name;
	    ImageView headImg;
	}

	/**
	 * Scratch holder reassigned on every getView call; it refers to the row being bound only
	 * during that call.
	 */
	private MemberViewHolder holder;

}
