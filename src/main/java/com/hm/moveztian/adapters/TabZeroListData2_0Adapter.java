/*
 * Builds the home list from exactly three rows, and each position has its own layout and view
 * type. Row 0 shows the logged-in user's name, head image and three counters. Row 1 holds a grid
 * built from ygserviceAppBean, and row 2 a grid built from bgserviceAppBean. getItemViewType
 * returns the position and getViewTypeCount returns 3, so a recycled convertView always comes from
 * the same position and its tag matches that branch's holder. The caller supplies all data through
 * setters (app beans, totalbean, click listeners, "more" flags), which only store values. The
 * user's name and image come from UtilityTool's login bean at bind time.
 */
package com.hm.moveztian.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.IndexTotalBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.lornera.elementlib.common.ElementUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页适配器：第一行为用户信息，后两行为服务应用宫格
 *
 */
public class TabZeroListData2_0Adapter extends BaseAdapter {
	/**
	 * 服务个人应用
	 */
	private SelectedServParserBean ygserviceAppBean;
	/**
	 * 服务背景应用
	 */
	private SelectedServParserBean bgserviceAppBean;
	/**
	 * Each getView call reassigns these to the holder of the row just bound, so they always refer
	 * to the last bound row of that type.
	 */
	private TabZeroType1ViewHolder holdertype1;
	private TabZeroType2ViewHolder holdertype2;
	private TabZeroType3ViewHolder holdertype3;
	/**
	 * Click handlers for the three counters in row 0; they are attached on every bind, so the
	 * value set before the next getView applies.
	 */
	private View.OnClickListener dbClickListener;
	private View.OnClickListener NumsClickListener;
	private View.OnClickListener XtClickListener;
	private AdapterView.OnItemClickListener ygitemClickListener;
	private AdapterView.OnItemClickListener bggriditemClickListener;
	/**
	 * Passed to the row 1 and row 2 grid adapters' setMoreclick on each bind.
	 */
	private boolean moreclick=false;
	private boolean morebgclick=false;

	public AdapterView.OnItemClickListener getBggriditemClickListener() {
		return bggriditemClickListener;
	}

	public SelectedServParserBean getBgserviceAppBean() {
		return bgserviceAppBean;
	}

	public SelectedServParserBean getYgserviceAppBean() {
		return ygserviceAppBean;
	}

	public boolean isMorebgclick() {
		return morebgclick;
	}

	public boolean isMoreclick() {
		return moreclick;
	}

	public void setBggriditemClickListener(
			AdapterView.OnItemClickListener bggriditemClickListener) {
		this.bggriditemClickListener = bggriditemClickListener;
	}

	public void setBgserviceAppBean(SelectedServParserBean bgserviceAppBean) {
		this.bgserviceAppBean = bgserviceAppBean;
	}

	public void setDbClickListener(View.OnClickListener dbClickListener) {
		this.dbClickListener = dbClickListener;
	}

	public void setMorebgclick(boolean morebgclick) {
		this.morebgclick = morebgclick;
	}

	public void setMoreclick(boolean moreclick) {
		this.moreclick = moreclick;
	}

	public void setNumsClickListener(View.OnClickListener numsClickListener) {
		NumsClickListener = numsClickListener;
	}

	public void setTotalbean(IndexTotalBean totalbean) {
		this.totalbean = totalbean;
	}

	public void setXtClickListener(View.OnClickListener xtClickListener) {
		XtClickListener = xtClickListener;
	}

	public void setYgitemClickListener(
			AdapterView.OnItemClickListener ygitemClickListener) {
		this.ygitemClickListener = ygitemClickListener;
	}

	public void setYgserviceAppBean(SelectedServParserBean ygserviceAppBean) {
		this.ygserviceAppBean = ygserviceAppBean;
	}

	/**
	 * Optional counter data; while it is null, the three counters in row 0 keep the text from the
	 * layout or from an earlier bind.
	 */
	private IndexTotalBean totalbean;
	@Override
	public int getCount() {
		return 3;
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
	public int getItemViewType(int position) {
		// Each position is its own type, matching getViewTypeCount, so ListView recycles a row
		// only into the same position and the getTag casts below get the matching holder.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position==0){
			if (convertView == null) {
				convertView = View.inflate(App.getContext(), R.layout.zero_person_info_item, null);
				holdertype1=new TabZeroType1ViewHolder();
				holdertype1.nameTv=(TextView)convertView.findViewById(R.id.nameTv);
				holdertype1.headImg=(CircularImage)convertView.findViewById(R.id.headImg);
				holdertype1.serviceDbTv=(TextView)convertView.findViewById(R.id.serviceDbTv);
				holdertype1.serviceNumTv=(TextView)convertView.findViewById(R.id.serviceNumTv);
				holdertype1.serviceXtTv=(TextView)convertView.findViewById(R.id.serviceXtTv);
				convertView.setTag(holdertype1);

			} else {// 有历史缓存

				holdertype1 = (TabZeroType1ViewHolder) convertView.getTag();
			}
			// The name is prefixed with UtilityTool.getApm(); it uses the full name when that is
			// not null and falls back to the nickname otherwise. For example, a null full name
			// with nickname "abc" shows the prefix followed by "abc".
			holdertype1.nameTv.setText(UtilityTool.getApm()+(UtilityTool.getLoginParserBean().getData().getFullName()==null?
					UtilityTool.getLoginParserBean().getData().getNickName():UtilityTool.getLoginParserBean().getData().getFullName()));
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData().getHeadImg()), holdertype1.headImg);
			if(totalbean!=null){
				// Each count falls back to 0 when ElementUtil.isNotNull rejects it, then a newline
				// and a fixed label follow, so a count of 5 shows "5" on the line above the label.
				holdertype1.serviceDbTv.setText((ElementUtil.isNotNull(totalbean.getData().getTodoCnt())==true?totalbean.getData().getTodoCnt():0)+"\n服务待办");
				holdertype1.serviceNumTv.setText((ElementUtil.isNotNull(totalbean.getData().getArticleCnt())==true?totalbean.getData().getArticleCnt():0)+"\n服务号");
				holdertype1.serviceXtTv.setText((ElementUtil.isNotNull(totalbean.getData().getTaskCnt())==true?totalbean.getData().getTaskCnt():0)+"\n协同任务");

			}
			// Attached on every bind, so a recycled row picks up listeners changed through the
			// setters since its last bind.
			holdertype1.serviceDbTv.setOnClickListener(dbClickListener);
			holdertype1.serviceNumTv.setOnClickListener(NumsClickListener);
			holdertype1.serviceXtTv.setOnClickListener(XtClickListener);
		}else if(position==1){
			if (convertView == null) {
				convertView = View.inflate(App.getContext(), R.layout.zero_person_yg_service, null);

				holdertype2=new TabZeroType2ViewHolder();
				holdertype2.gridView = (GridView) convertView
						.findViewById(R.id.grid);
				convertView.setTag(holdertype2);

			} else {// 有历史缓存

				holdertype2 = (TabZeroType2ViewHolder) convertView.getTag();
			}

			// A new inner adapter is built per bind from ygserviceAppBean and moreclick, so the
			// grid reflects the latest setter values; only the GridView is cached.
			Grid2_0CommonMoldelAdapter gridcommonadapter=new Grid2_0CommonMoldelAdapter(ygserviceAppBean);
			gridcommonadapter.setMoreclick(isMoreclick());
			holdertype2.gridView.setAdapter(gridcommonadapter);
			holdertype2.gridView.setOnItemClickListener(ygitemClickListener);
			// Sets the grid's height from its adapter's contents, passing 4, because the grid is
			// nested inside a list row.
			UtilityTool.setGridViewHeightBasedOnApp(App.getContext(),holdertype2.gridView,gridcommonadapter,4);
		}
		else if(position==2){
			if (convertView == null) {
				convertView = View.inflate(App.getContext(), R.layout.zero_person_bg_service, null);

				holdertype3=new TabZeroType3ViewHolder();
				holdertype3.gridView = (GridView) convertView
						.findViewById(R.id.grid);
				convertView.setTag(holdertype3);

			} else {// 有历史缓存

				holdertype3 = (TabZeroType3ViewHolder) convertView.getTag();
			}
			// Same pattern as row 1, but with the background app bean, the morebgclick flag and
			// its own click listener.
			Grid2_0CommonBgMoldelAdapter gridcommonbgadapter=new Grid2_0CommonBgMoldelAdapter(bgserviceAppBean);
			gridcommonbgadapter.setMoreclick(isMorebgclick());
			holdertype3.gridView.setAdapter(gridcommonbgadapter);
			holdertype3.gridView.setOnItemClickListener(bggriditemClickListener);
			UtilityTool.setGridViewHeightBasedOnApp(App.getContext(),holdertype3.gridView,gridcommonbgadapter,4);

		}
		// getCount is 3, so only positions 0 to 2 reach here; each branch returns the view it
		// inflated or reused.
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, 0 to 2, because
		// Android requires view types to lie from 0 to count − 1.
		return 3;
	}
	/**
	 * Views of the user info row, stored as that row's tag.
	 */
	class TabZeroType1ViewHolder {
		private TextView nameTv;
		private CircularImage headImg;
		private TextView serviceDbTv;
		private TextView serviceNumTv;
		private TextView serviceXtTv;

	}
	/**
	 * Separate holder classes for rows 1 and 2 keep each type's tag cast tied to its own row, even
	 * though both hold just a grid.
	 */
	class TabZeroType2ViewHolder {
		GridView gridView;
	}
	class TabZeroType3ViewHolder {
		GridView gridView;
	}





}
