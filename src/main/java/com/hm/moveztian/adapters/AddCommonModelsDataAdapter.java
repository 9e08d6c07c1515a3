/*
 * Fills a list view with selectable enterprise services, each row showing an icon, a name and a
 * status button whose look depends on the item's flag and display value. The caller supplies the
 * rows with setData and the click handler with setAddordelOnclickListener; getCount and getView
 * read both. Each status button is tagged with a "flag,id" string, so the one shared listener can
 * tell which item was tapped and what state it was in.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SelectedAbleServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddCommonModelsDataAdapter extends BaseAdapter {
	/**
	 * Rows to show; getCount returns its size directly, so this must be set before the list asks
	 * for rows.
	 */
	private List<SelectedAbleServParserBean.SelectedAbleServDataParserBean> data;
	private AddModelsViewHolder holder;
	/**
	 * A single listener shared by every status button; getView attaches it again on each call, so
	 * a new listener reaches each row the next time that row is drawn.
	 */
	private View.OnClickListener addordelOnclickListener;
	private int flag = -1;
	public View.OnClickListener getAddordelOnclickListener() {
		return addordelOnclickListener;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	public List<SelectedAbleServParserBean.SelectedAbleServDataParserBean> getData() {
		return data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row layout is inflated only when the list has no recycled view to give; recycled views
		// carry their holder in the tag, which saves repeated findViewById lookups.
		if (null == convertView) {
			convertView = View.inflate(App.getContext(),
					R.layout.addmodels_status_item, null);
			holder = new AddModelsViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (AddModelsViewHolder) convertView.getTag();
		}

		if (data.size() > 0) {
			ImageLoader
					.getInstance()
					.displayImage(
							UtilityTool.getImageUrl(data.get(position).getEnterpriseServ().getIcon()), holder.icon,
							LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
			
			holder.title.setText(data.get(position)
					.getEnterpriseServ().getName());

			// Tag text is the flag, a comma, then the id: flag 1 and id 42 give "1,42", which the
			// listener reads back from the clicked view.
			String addorstatus=data.get(position)
					.getFlag()+","+data.get(position)
					.getId();
			
			holder.status.setTag(addorstatus);

			// Only when ElementUtil.isNull reports no display value is the button enabled and
			// styled by flag; otherwise it is disabled with the grey, size-13 style.
			if (ElementUtil.isNull(data.get(position)
					.getEnterpriseServ().getDisplay())) {
				holder.status.setEnabled(true);
				// Flag 1 gets the grey, size-13 style; any other flag gets white size-15 text on
				// the orange background. Each branch sets text, size, colour and background, so
				// nothing carries over from a recycled row.
				if (data.get(position)
						.getFlag()==1) {
					holder.status.setText("已添加");
					holder.status.setTextSize(13);
					holder.status.setTextColor(App.getContext().getResources().getColor(R.color.addfriend_status));
					holder.status.setBackground(App.getContext().getResources().getDrawable(R.drawable.radius_status_rectangle_gray));
				}
				else {
					holder.status.setText("添  加");
					holder.status.setTextSize(15);
					holder.status.setTextColor(App.getContext().getResources().getColor(R.color.colorWhite));
					holder.status.setBackground(App.getContext().getResources().getDrawable(R.drawable.radius_status_rectangle_orange));
				}
			}
			else {
				holder.status.setEnabled(false);
				holder.status.setText("默  认");
				holder.status.setTextSize(13);
				holder.status.setTextColor(App.getContext().getResources().getColor(R.color.addfriend_status));
				holder.status.setBackground(App.getContext().getResources().getDrawable(R.drawable.radius_status_rectangle_gray));
			}
		}
		// Set outside the size check, so every returned row has the current listener.
		holder.status.setOnClickListener(addordelOnclickListener);

		return convertView;
	}

	public void setAddordelOnclickListener(
			View.OnClickListener addordelOnclickListener) {
		this.addordelOnclickListener = addordelOnclickListener;
	}

	public void setData(List<SelectedAbleServParserBean.SelectedAbleServDataParserBean> data) {
		this.data = data;
	}

	class AddModelsViewHolder {
		ImageView icon;
		TextView title;
		TextView status;
	}
}
