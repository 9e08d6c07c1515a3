/*
 * Shows exactly one list row that holds a GridView of service apps. getView inflates xcgl_service
 * once and caches the grid in a holder. On every bind it builds a fresh
 * Grid2_0XCCommonMoldelAdapter from AppBean with the current morexcclick flag, attaches the stored
 * item click listener and sets the grid height through UtilityTool. Setters only store values, so
 * they take effect on the next getView call.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;

public class TabXcglListDataAdapter extends BaseAdapter {

	/**
	 * 服务应用
	 */
	private SelectedServParserBean AppBean = new SelectedServParserBean();
	private TabXcglAppViewHolder holder;
	private AdapterView.OnItemClickListener itemClickListener;
	public SelectedServParserBean getAppBean() {
		return AppBean;
	}
	/**
	 * The flag is handed to the inner grid adapter's setMoreclick on each bind; changing it does
	 * not redraw anything by itself.
	 */
	public boolean isMorexcclick() {
		return morexcclick;
	}
	public void setMorexcclick(boolean morexcclick) {
		this.morexcclick = morexcclick;
	}

	private boolean morexcclick = false;
	@Override
	public int getCount() {
		// Always one row; the individual apps are items of the nested grid, not rows of this list.
		return 1;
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

		if (convertView == null) {
			convertView = View.inflate(App.getContext(),
					R.layout.xcgl_service, null);
			holder=new TabXcglAppViewHolder();
			holder.gridView = (GridView) convertView
					.findViewById(R.id.grid);
			convertView.setTag(holder);

		} else {// 有历史缓存

			holder = (TabXcglAppViewHolder) convertView.getTag();
		}

		// A new inner adapter is created on every bind, so the grid always reflects the current
		// AppBean and flag; the holder caches only the GridView.
		Grid2_0XCCommonMoldelAdapter gridcommonadapter=new Grid2_0XCCommonMoldelAdapter(AppBean);
		gridcommonadapter.setMoreclick(isMorexcclick());
		holder.gridView.setAdapter(gridcommonadapter);
		holder.gridView.setOnItemClickListener(itemClickListener);
		// Sets the grid's height from its adapter's contents, passing 4, because the grid sits
		// inside a list row.
		UtilityTool.setGridViewHeightBasedOnApp(App.getContext(),holder.gridView,gridcommonadapter,4);
		return convertView;
	}

	class TabXcglAppViewHolder {

		GridView gridView;

	}
	public void setAppBean(SelectedServParserBean appBean) {
		AppBean = appBean;
	}
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
