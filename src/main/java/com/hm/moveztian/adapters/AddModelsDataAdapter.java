/*
 * Fills a list view with selectable enterprise services taken from a SelectedAbleServParserBean,
 * each row showing an icon, a name and a status button styled by the item's flag and display
 * value. The caller sets the bean with setSelectedAbleServParserBean and the handler with
 * setAddordelOnclickListener before the list reads rows. Each status button holds a "flag,id" tag,
 * so the one listener attached to all buttons can find the tapped item and its current state.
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

public class AddModelsDataAdapter extends BaseAdapter {
	/**
	 * Source of the rows; getCount calls getData().size() on it, so both the bean and its list
	 * must be non-null when the list is drawn.
	 */
	private SelectedAbleServParserBean selectedAbleServParserBean;
	private AddModelsViewHolder holder;
	/**
	 * Shared by every status button and attached again on each getView call.
	 */
	private View.OnClickListener addordelOnclickListener;

	public View.OnClickListener getAddordelOnclickListener() {
		return addordelOnclickListener;
	}

	@Override
	public int getCount() {
		return selectedAbleServParserBean.getData().size();
	}

	public SelectedAbleServParserBean getSelectedAbleServParserBean() {
		return selectedAbleServParserBean;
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
		// Inflates a new row only when no recycled view is given; recycled rows keep their holder
		// in the tag.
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

		if (selectedAbleServParserBean.getData().size() > 0) {
			ImageLoader
					.getInstance()
					.displayImage(
							UtilityTool.getImageUrl(selectedAbleServParserBean.getData()
									.get(position).getEnterpriseServ().getIcon()), holder.icon,
							LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
			
			holder.title.setText(selectedAbleServParserBean.getData()
					.get(position).getEnterpriseServ().getName());

			// Flag and id joined by a comma, e.g. flag 0 and id 7 give "0,7"; the click listener
			// reads this from the view it receives.
			String addorstatus=selectedAbleServParserBean.getData()
					.get(position).getFlag()+","+selectedAbleServParserBean.getData()
					.get(position).getId();
			holder.status.setTag(addorstatus);

			// When ElementUtil.isNull reports no display value, the button stays enabled and its
			// style follows the flag; otherwise it is disabled with the grey, size-13 style.
			if (ElementUtil.isNull(selectedAbleServParserBean.getData()
					.get(position).getEnterpriseServ().getDisplay())) {
				
				holder.status.setEnabled(true);
				// Flag 1 gets the grey, size-13 style; any other flag gets white size-15 text on
				// the orange background.
				if (selectedAbleServParserBean.getData()
						.get(position).getFlag()==1) {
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
				// Each branch sets enabled state, text, size, colour and background, so a recycled
				// row never keeps the look of the item it showed before.
				holder.status.setEnabled(false);
				holder.status.setText("默  认");
				holder.status.setTextSize(13);
				holder.status.setTextColor(App.getContext().getResources().getColor(R.color.addfriend_status));
				holder.status.setBackground(App.getContext().getResources().getDrawable(R.drawable.radius_status_rectangle_gray));
			}
		}
		// Outside the size check, so each returned row gets the current listener.
		holder.status.setOnClickListener(addordelOnclickListener);

		return convertView;
	}

	public void setAddordelOnclickListener(
			View.OnClickListener addordelOnclickListener) {
		this.addordelOnclickListener = addordelOnclickListener;
	}

	public void setSelectedAbleServParserBean(
			SelectedAbleServParserBean selectedAbleServParserBean) {
		this.selectedAbleServParserBean = selectedAbleServParserBean;
	}

	class AddModelsViewHolder {
		ImageView icon;
		TextView title;
		TextView status;
	}
}
