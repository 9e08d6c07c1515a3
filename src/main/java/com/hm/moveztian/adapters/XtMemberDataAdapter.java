/*
 * Binds a member list from a MemberParserBean to xt_addmember_item rows, with an alphabetical
 * letter header and a selected state per row. The selected state comes from selarr, a list of row
 * positions written as strings that callers replace through setSelarr. The header letter shows
 * only where a row's head character differs from the previous row's.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.MemberParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XtMemberDataAdapter extends BaseAdapter{
	private MemberParserBean result;
	private MemberViewHolder holder;
	/**
	 * Holds the selected rows as position strings such as "0" or "3". It starts empty, so no row
	 * is selected until setSelarr is called.
	 */
	private List<String> selarr = new ArrayList<String>();
	
	public XtMemberDataAdapter(MemberParserBean r){
		result = r;
	}
	
	@Override
	public int getCount() {
		return result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the member bean at that position, and getItemId returns the position itself.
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
			holder.letter_tv = (TextView)convertView.findViewById(R.id.letter_tv);
			holder.memberlay = (LinearLayout)convertView.findViewById(R.id.memberlay);
			convertView.setTag(holder);
		}
		else{
			holder = (MemberViewHolder)convertView.getTag();
		}
		
		// Show the initial letter only for the first entry of each letter group
		holder.letter_tv.setText(UtilityTool.getHeadChar(result.getData().get(position).getFullName()));
		// Row 0 is compared against "", so it always shows its letter unless the head character is
		// empty. The grouping relies on the data being ordered by head character: with head
		// characters A, A, B the letter is visible at rows 0 and 2 and hidden at row 1.
		if(UtilityTool.getHeadChar(result.getData().get(position).getFullName()).equals(position > 0 ? UtilityTool.getHeadChar(result.getData().get(position-1).getFullName()) : "")){
			holder.letter_tv.setVisibility(View.GONE);
		}
		else{
			holder.letter_tv.setVisibility(View.VISIBLE);
		}
		
		if(result != null && result.getData().size() > 0){
			holder.name.setText(result.getData().get(position).getFullName());
			
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(result.getData().get(position).getHeadImg()), holder.headImg, LoadLocalImageUtil.getInstance().getOptions_header_radius());
		}
		
		// The position is turned into a String before the lookup because selarr stores text, not
		// integers.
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
		TextView letter_tv;
		LinearLayout memberlay;
	}
	
	public void setSelarr(List<String> selarr) {
		// Stores the caller's list itself. Later changes to it take effect on the next rebind.
		this.selarr = selarr;
	}
	
}
