/*
 * Feeds a grid of service entries from a SelectedServParserBean, showing each entry's icon and
 * name. For login auth states 10, 1 and 0 it adds one trailing cell with the addmore image and the
 * label 添加应用. setData must be called before the grid asks for a count or views, since getCount and
 * getView both read the bean without a null check. Icons load asynchronously through the shared
 * ImageLoader into the recycled cell's ImageView.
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

public class GridMoldelAdapter extends BaseAdapter {
	private String[] models= {"厂区地图","一卡通","考勤查询","门卫查询","更多"};
    private GridViewHolder holder;
    private SelectedServParserBean data;
    
	/**
	 * Example: with three entries and auth state 1 the count is 4, so getView treats position 3 as
	 * the add cell.
	 */
	@Override
	public int getCount() {
		// these auth states get an extra "add app" cell at the end
		if(UtilityTool.getLoginParserBean().getData().getAuthState()==10||UtilityTool.getLoginParserBean().getData().getAuthState()==1||UtilityTool.getLoginParserBean().getData().getAuthState()==0)
		   return data.getData().size()+1;
		else
		{
			return data.getData().size();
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.grid_item, null);
	        holder = new GridViewHolder();
	        holder.imagemodel = (ImageView) view.findViewById(R.id.image);
	        holder.name = (TextView) view.findViewById(R.id.name);
	        view.setTag(holder);
		}else
		{
			holder = (GridViewHolder) view.getTag();
		}
		// Clearing the drawable first stops a recycled cell from showing the previous entry's icon
		// before the new image is set.
		holder.imagemodel.setImageDrawable(null);
		// With an empty list, any position gets the add cell; under the extra-cell auth states the
		// count is 1, so exactly one add cell shows.
		if(data.getData().size()==0)
		{
			holder.imagemodel.setImageResource(R.mipmap.addmore);
			holder.name.setText("添加应用");
		}
		else
		{
			if(position<data.getData().size())
			{
				// The launcher image is set first and stays visible until displayImage replaces it
				// with the icon from the URL built by UtilityTool.getImageUrl.
				holder.imagemodel.setImageResource(R.mipmap.ic_launcher);
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(data.getData().get(position).getEnterpriseServ().getIcon()), holder.imagemodel,LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
				holder.name.setText(data.getData().get(position).getEnterpriseServ().getName());
			}else if(position==data.getData().size())
			{
				// A position equal to the list size can only be reached through the extra cell
				// that getCount adds for the listed auth states.
				holder.name.setText("添加应用");
				holder.imagemodel.setImageResource(R.mipmap.addmore);
			}
		}
		
		
		return view;
	}

	class GridViewHolder {
	    TextView name;
	    ImageView imagemodel;
	}

}
