/*
 * Shows the users found for the keyword passed in the "KEY_TEXT" intent extra. The view setup
 * builds a list with a loading footer and binds it to an adapter over an empty result bean. The
 * search request sends the keyword, the logged-in user's id and a device token. When the result
 * has code "0000" and non-null data, the adapter is replaced by one built on the returned bean.
 * Otherwise info_tv is shown.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.SearchListDataAdapter;
import com.hm.moveztian.domains.SearchResultListParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 查询用户结果页面
 *
 */
public class SearchUserResultActivity extends BasicActivity {

	private ListView listview;
	private TextView info_tv;
	private ProgressBar progressBar;
	private TextView tip_Tv;
	private LinearLayout loadmore;
	private View footer;
	private SearchListDataAdapter adapter;
	private int pageNo = 1;
	private int lastItem;
	/**
	 * Starts as an empty bean so the first adapter has something to bind before the search
	 * returns.
	 */
	private SearchResultListParserBean result = new SearchResultListParserBean();

	@Override
	protected void initData() {
		
		//获取搜索关键字，比如名字或手机号码
		getUserByKeyWord(getIntent().getStringExtra("KEY_TEXT"));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_user);
		this.showTitle("搜索结果");

		listview = (ListView) findViewById(R.id.listview);
		info_tv = (TextView) findViewById(R.id.info_tv);
		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);

		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear at all.
		listview.addFooterView(footer);
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");

		// Placeholder adapter over the empty bean; it is swapped out when a usable result arrives.
		adapter = new SearchListDataAdapter(result);
		listview.setAdapter(adapter);

	}

	/**
	 * 通过关键词搜索用户
	 * 
	 * @param keyword
	 */
	private void getUserByKeyWord(String keyword) {
		showProgressDialog("正在查询...");

		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("keyword", keyword);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, a fixed fallback string is sent as the token so the
		// search still goes out.
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}

		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(SearchResultListParserBean.class);
		ServerUtil.searchUser(bean, new DataCallbackListener() {

			@Override
			public void processData(int flag, final Object data) {
				RunMainThread(flag, new SuccessListener() {

					@Override
					public void fail() {

					}

					@Override
					public void Success() {
						SearchResultListParserBean resultBean = (SearchResultListParserBean) data;
						// Hidden on every Success callback, whatever the code, so the loading text
						// never stays under the list.
						loadmore.setVisibility(View.GONE);
						if ("0000".equals(resultBean.getCode()) && resultBean.getData() != null) {

							// A fresh adapter over the returned bean replaces the old one instead
							// of updating the placeholder bean.
							adapter = new SearchListDataAdapter(resultBean);
							listview.setAdapter(adapter);
							info_tv.setVisibility(View.INVISIBLE);

						} else {
							// A code other than "0000", or missing data, leaves the list as it was
							// and shows info_tv instead.
							info_tv.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

}
