/*
 * Lists exception times from an ExceptionTimeBean, one row for each entry in its msg.data.list.
 * Each row shows the entry's start time reformatted for display, with the arrow shown and the icon
 * area hidden. Until setExceptionTimeBean supplies a bean, the list is empty. getView parses the
 * ISO-style start time into epoch milliseconds through UtilityTool and formats it again as
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.ExceptionTimeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

public class HkExceptionTimeDataAdapter extends BaseAdapter {
	 private ExceptionTimeBean exceptionTimeBean;

	public ExceptionTimeBean getExceptionTimeBean() {
		return exceptionTimeBean;
	}


	public void setExceptionTimeBean(ExceptionTimeBean exceptionTimeBean) {
		this.exceptionTimeBean = exceptionTimeBean;
	}


	@Override
	public int getCount() {
		if(exceptionTimeBean==null)
		{
			return 0;
		}else
		{
			// Only the bean itself is checked, so once a bean is set its msg, data and list must
			// all be non-null.
			return exceptionTimeBean.getMsg().getData().getList().size();
		}
	}


	@Override
	public Object getItem(int position) {
		// getItem returns the position boxed as an Integer, not the list entry.
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	public AreaViewHolder getHolder() {
		return holder;
	}


	public void setHolder(AreaViewHolder holder) {
		this.holder = holder;
	}


	/**
	 * Scratch holder reassigned on every getView call; getHolder returns the holder of whichever
	 * row was bound last.
	 */
	private AreaViewHolder holder;
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.camera_exception_item, null);
	        holder = new AreaViewHolder();
	        holder.iconlay = (FrameLayout) view.findViewById(R.id.iconlay);
	        holder.name = (TextView) view.findViewById(R.id.name);
	        holder.arrow=(ImageView) view.findViewById(R.id.arrow);
	        view.setTag(holder);
		}else
		{
			
			holder = (AreaViewHolder) view.getTag();
		}
		ExceptionTimeBean.ExceptionTimeMsgBean.ExceptionTimeMsgDataBean.ExceptionTimeMsgDataItemBean item =exceptionTimeBean.getMsg().getData().getList().get(position);
		// When this check fails the name is cleared, so a recycled cell does not keep its old text.
		if(ElementUtil.isNotNull(item.getStartTime())) {
			// The pattern expects seconds followed by milliseconds and a zone offset such as
			// +08:00, which XXX reads; the display pattern drops the milliseconds and the offset.
			long time = UtilityTool.getDefineTimeLong(item.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
			UtilityTool.Logcat("时间戳："+time);
			holder.name.setText(UtilityTool.getDefineDayDateString(time,"yyyy-MM-dd HH:mm:ss"));
		} else {
			holder.name.setText("");
		}
		holder.arrow.setVisibility(View.VISIBLE);
		// Visibility is set on every bind, so any recycled row shows the arrow and hides the icon
		// area.
		holder.iconlay.setVisibility(View.GONE);

		return view;
	}

	class AreaViewHolder {
	    TextView name;
	    FrameLayout iconlay;
	    ImageView arrow;
	}

}
