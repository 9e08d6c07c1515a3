/*
 * Supplies a grid with a fixed count of six cells, each inflated from grid_recharge_item. The name
 * TextView is cached in a holder kept in the view tag. getView binds no data, so each cell shows
 * what its layout defines.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.App;

public class GridRechargeAdapter extends BaseAdapter {
	private String[] models= {"厂区地图","一卡通","考勤查询","门卫查询","添加"};
    private GridViewHolder holder;
    
	@Override
	public int getCount() {
		// The count is fixed and does not depend on the models array.
		return 6;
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.grid_recharge_item, null);
	        holder = new GridViewHolder();
	        holder.name = (TextView) view.findViewById(R.id.name);
	        view.setTag(holder);
		}else
		{
			holder = (GridViewHolder) view.getTag();
		}
		

		return view;
	}

	class GridViewHolder {
	    TextView name;
	}

}
