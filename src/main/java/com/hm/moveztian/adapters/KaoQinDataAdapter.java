/*
 * Lists attendance records from a UserAttendance; each row shows the record's c_date text and a
 * status built from it. An empty c_date gives the status 缺失. Otherwise the status is "已打 "
 * followed by the second space-separated piece of c_date.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.UserAttendance;
import com.hm.moveztian.utils.App;
import com.lornera.elementlib.common.ElementUtil;

public class KaoQinDataAdapter extends BaseAdapter {
	private UserAttendance result;
	public KaoQinDataAdapter(UserAttendance result) {
		super();
		this.result = result;
	}
	@Override
	public int getCount() {
		// The result must be non-null; a null list gives zero rows.
		if(result.getData()==null)
		return 0;
		else
		{
			return result.getData().size();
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null)
		{
			view = View.inflate(App.getContext(), R.layout.kaoqin_item, null);
	        holder = new KaoQinViewHolder();
	        holder.date = (TextView) view.findViewById(R.id.date);
	        holder.status = (TextView) view.findViewById(R.id.status);
	        view.setTag(holder);
		}else
		{
			holder = (KaoQinViewHolder) view.getTag();
		}
		if(result!=null&&result.getData()!=null&&result.getData().size()>0)
		{
			 holder.date.setText(result.getData().get(position).getC_date());
			    if(ElementUtil.isNull(result.getData().get(position).getC_date()))
			    {
			    	 holder.status.setText("缺失");
			    }else
			    {
			    	 // split(" ")[1] takes the text after the first space, so "day 08:59" shows
			    	 // "已打 08:59". A value with no space has no index 1 and throws
			    	 // ArrayIndexOutOfBoundsException.
			    	 holder.status.setText("已打 "+result.getData().get(position).getC_date().split(" ")[1]);
			    }
		    		
		}
      
		return view;
	}
	class KaoQinViewHolder {
		TextView date;
		TextView status;
	}
	private KaoQinViewHolder holder;

}
