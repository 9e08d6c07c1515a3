package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.TodoParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页系统消息
 *
 */
public class TabZeroWarningDataAdapter extends BaseAdapter {
	
	
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private TodoParserBean todobean;
	
	/**
	 * Reassigned on every getView call, so it is only meaningful for the row currently being
	 * bound.
	 */
	private TabZeroWarningViewHolder holder;
	
	/**是否限制只显示前5条记录*/
	private boolean limit = true;
	
	public TabZeroWarningDataAdapter(TodoParserBean todobean) {
		this.todobean = todobean;
	}
	
	@Override
	public int getCount() {
		if (todobean == null || todobean.getData() == null) {
			return 0;
		}
		// With limit on, 7 items give 5 rows and 3 items give 3; with limit off, 7 items give 7.
		if ((todobean.getData().size() >=5) && limit) {
			return 5;
		}
		return todobean.getData().size();
	}
	


	public TodoParserBean getTodobean() {
		return todobean;
	}



	@Override
	public Object getItem(int position) {
		// Items are not exposed here; getTodobean gives access to the backing data instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public void setLimit(boolean limit) {
		this.limit = limit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder kept in its tag, so inflation and view lookup happen
		// only for new rows.
		if (null == convertView) {
			convertView = View.inflate(App.getContext(), R.layout.tabzero_warning_listitem, null);
			holder = new TabZeroWarningViewHolder();
			holder.lay = convertView.findViewById(R.id.lay);
			holder.icon = convertView.findViewById(R.id.icon);
			holder.name = convertView.findViewById(R.id.name);
			holder.Nums = convertView.findViewById(R.id.Nums);
			convertView.setTag(holder);
		}else {
			holder = (TabZeroWarningViewHolder) convertView.getTag();
		}
		TodoParserBean.TodoParserDataItemBean bean = todobean.getData().get(position);
		
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getIcon()), holder.icon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
		
		holder.name.setText(bean.getMsg());
		// ts is parsed with the full date-time pattern into milliseconds and reformatted three
		// ways, so the day strings can be compared as text.
		long time = UtilityTool.getDefineTimeLong(bean.getTs(), "yyyy-MM-dd HH:mm:ss");
		String day = UtilityTool.getDefineDayDateString(time, "yyyy-MM-dd");
		String nowday = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
		String hour = UtilityTool.getDefineDayDateString(time, "HH:mm");
		// A timestamp from today shows as something like 14:05, and an earlier one shows only its
		// MM/dd.
		if(day.equals(nowday)){
			holder.Nums.setText(hour);
		}else {
			String days = UtilityTool.getDefineDayDateString(time, "MM/dd");
			holder.Nums.setText(days);
		}
		return convertView;
	}
	
	class TabZeroWarningViewHolder{
		LinearLayout lay;
		ImageView icon;
		TextView name;
		TextView Nums;
	}

	public void setTodobean(TodoParserBean todobean) {
		this.todobean = todobean;
	}
}
