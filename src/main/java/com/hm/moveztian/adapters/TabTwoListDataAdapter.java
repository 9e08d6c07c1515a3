/*
 * Shows a contact list made of three fixed rows followed by one row per friend, all built from the
 * same tabtwo_listitem layout. getCount adds three to the friend count, and getView picks what to
 * show from the position. Position 0 gets a badge with the unanswered request count. Positions 1
 * and 2 are shown only when the logged-in user's auth state is 1. Positions 3 and up show friend
 * position − 3. Recycled rows keep the visibility and content of whatever they last showed, so
 * each branch resets the divider, badge and layout it depends on.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.FriendListParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TabTwoListDataAdapter extends BaseAdapter {
	/**
	 * Friend list source read directly by getCount and getView, so its data and friend list must
	 * be present before the list is drawn.
	 */
	private FriendListParserBean result;

	/**
	 * Reassigned on every getView call to the holder of the row being bound; it holds no state per
	 * row.
	 */
	private TabTwoViewHolder holder;

	public TabTwoListDataAdapter(FriendListParserBean result) {
		super();
		this.result = result;
	}

	/**
	 * Caches the child views of one inflated row and is stored as that row's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	class TabTwoViewHolder {
		ImageView icon;
		TextView name;
		TextView Nums;
		View devierLine;
		LinearLayout lay;
	}

	@Override
	public int getCount() {
		// The three fixed rows come before the friends; for example, 5 friends give 8 rows, with
		// positions 3 to 7 showing friends 0 to 4.
		return result.getData().getFriendList().size() + 3;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public FriendListParserBean getResult() {
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(App.getContext(),
					R.layout.tabtwo_listitem, null);
			holder = new TabTwoViewHolder();
			holder.lay=(LinearLayout) convertView.findViewById(R.id.lay);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.Nums = (TextView) convertView.findViewById(R.id.Nums);

			holder.devierLine = convertView.findViewById(R.id.devierLine);
			convertView.setTag(holder);

		} else {// 有历史缓存
			holder = (TabTwoViewHolder) convertView.getTag();
		}
		// Reset first, because a recycled row may have been hidden by the auth check at position 1
		// or 2.
		holder.lay.setVisibility(View.VISIBLE);
		if (position == 0) {

			holder.devierLine.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(R.mipmap.q3);
			holder.name.setText("新的朋友");

			// The badge shows the count only when it is positive; for example, 2 shows "2", while
			// 0 hides the badge.
			if (result.getData().getUnansweredReqCount() > 0) {
				holder.Nums.setText(result.getData().getUnansweredReqCount()
						+ "");
				holder.Nums.setVisibility(View.VISIBLE);
			} else {
				holder.Nums.setVisibility(View.GONE);
			}

		} else {
			// Rows past the first hide the divider and badge so that a recycled first row does not
			// carry them over.
			holder.devierLine.setVisibility(View.GONE);
			holder.Nums.setVisibility(View.GONE);
			if(position==1){
			holder.icon.setImageResource(R.mipmap.q1);
			holder.name.setText("企业通讯录");
			// When the auth state is not 1, only the inner layout is hidden; the row still counts
			// in getCount and takes its slot.
			if (UtilityTool.getLoginParserBean().getData().getAuthState() == 1) {
				holder.lay.setVisibility(View.VISIBLE);
				
			}else{
				
				holder.lay.setVisibility(View.GONE);
			}
			}else if(position==2){
				holder.icon.setImageResource(R.mipmap.public_icon);
				holder.name.setText("企业服务号");
				if (UtilityTool.getLoginParserBean().getData().getAuthState() == 1) {
					holder.lay.setVisibility(View.VISIBLE);
					
				}
				else{
					
					holder.lay.setVisibility(View.GONE);
				}
			}
			
			
			else{
			
			if (result != null) {
				if (result.getData().getFriendList().size() > 0) {

					// Friend rows are offset by the three fixed rows, so position 3 reads friend
					// index 0.
					FriendListParserBean.FriendListDataParserBean bean = result.getData()
							.getFriendList().get(position - 3);

					// Loads the friend's head image into the reused ImageView with rounded header
					// options from LoadLocalImageUtil.
					ImageLoader.getInstance().displayImage(
							UtilityTool.getImageUrl(bean.getFriendHeadImg()),
							holder.icon,
							LoadLocalImageUtil.getInstance()
									.getOptions_header_radius());

					holder.name.setText(bean.getFriendName());

				}
			}
			}

		}
		return convertView;
	}

}
