/*
 * Binds search results from a SearchResultListParserBean to xt_result_item rows showing avatar,
 * full name and department name, and marks rows as selected when their position is in selarr.
 * getView inflates or recycles a row, finds its holder through the view tag, and fills it from the
 * result item at that position.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SearchResultListParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XtSearchListDataAdapter extends BaseAdapter{
	private SearchResultListParserBean result;
	private SearchListViewHolder holder;
	/**
	 * Selected positions are stored as strings. It starts empty, so nothing is selected until
	 * setSelarr supplies a list.
	 */
	private List<String> selarr = new ArrayList<String>();
	
	public XtSearchListDataAdapter(SearchResultListParserBean r){
		result = r;
	}

	@Override
	public int getCount() {
		
		return result.getData().size();
	}

	public SearchResultListParserBean getResult() {
		// Returns the backing bean itself, so callers can map a clicked position to its result
		// item.
		return result;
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
		
		if(convertView == null){
			convertView = View.inflate(App.getContext(), R.layout.xt_result_item, null);
			holder = new SearchListViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.depart = (TextView)convertView.findViewById(R.id.depart);
			holder.itemlay = (LinearLayout)convertView.findViewById(R.id.itemlay);
			convertView.setTag(holder);
		}
		else{
			holder = (SearchListViewHolder)convertView.getTag();
		}
		
		// Binding and the selection state are applied only when the data list exists and is not
		// empty.
		if(result.getData() != null && result.getData().size() > 0){
			SearchResultListParserBean.SearchResultListItemParserBean b = result.getData().get(position);
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(b.getHeadImg()), holder.icon, LoadLocalImageUtil.getInstance().getOptions_header_radius());
			holder.name.setText(b.getFullName());
			
			// A missing department shows an empty label, so a recycled row does not keep the
			// previous result's department.
			if(b.getDept() != null) holder.depart.setText(b.getDept().getName());
			else holder.depart.setText("");
			
			// Matches the position as text, for example "2", against the stored selection strings.
			if(selarr.contains("" + position)){
				holder.itemlay.setSelected(true);
			}
			else{
				holder.itemlay.setSelected(false);
			}
		}
		
		return convertView;
	}
	
	class SearchListViewHolder{
		ImageView icon;
		TextView name;
		TextView depart;
		LinearLayout itemlay;
	}
	
	public void setSelarr(List<String> selarr) {
		// Keeps the caller's list reference rather than copying it.
		this.selarr = selarr;
	}
}
