/*
 * Searches users by keyword and shows the results in a ListView with paged loading. A keyboard
 * search action clears the adapter's list, resets pageNo to 1 and calls getUserByKeyWord. Each
 * successful response goes through refreshUI, which merges the items and installs a scroll
 * listener that requests the next page once the footer row is visible and the list is idle. The
 * loading flag and pageNo coordinate these callbacks so that a single page request is in flight.
 * Tapping a row joins eight of the user's fields into one comma-separated string and opens
 * AddFriendStepThreeActivity with it as KEY_VALUE.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.SearchListDataAdapter;
import com.hm.moveztian.domains.SearchResultListParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class SearchUserActivity extends BasicActivity {

	private EditText et_search;
	private ListView listview;
	private SearchListDataAdapter adapter;
	private View footer;
	private LinearLayout loadmore;
	private ProgressBar progressBar;
	/**
	 * Index of the last visible row, footer included; reaching adapter.getCount() means the footer
	 * is in view.
	 */
	private int lastItem;
	private TextView tip_Tv, info_tv;
	/**
	 * 1-based page number sent as pageNum, stepped back in refreshUI when a page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * True from request start until Success or fail runs, and it blocks scroll-triggered page
	 * requests in the meantime.
	 */
	private boolean loading;
	/**
	 * Handed to the adapter; later reads and changes go through adapter.getResult().
	 */
	private SearchResultListParserBean result = new SearchResultListParserBean();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_user);
		listview = (ListView) findViewById(R.id.listview);
		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
		// The footer is added before setAdapter, which older Android versions require.
		listview.addFooterView(footer);
		tip_Tv.setText("");
		adapter = new SearchListDataAdapter(result);
		listview.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		et_search = (EditText) findViewById(R.id.et_search);
		ImageView clearBtn = (ImageView) findViewById(R.id.clear_ed);
		TextView cancelBtn = (TextView) findViewById(R.id.cancel_action);
		info_tv = (TextView) findViewById(R.id.info_tv);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ElementUtil.hideSoftInput(SearchUserActivity.this,
							et_search.getWindowToken());
					// Old results are cleared so the merge in refreshUI starts from an empty list
					// for the new keyword.
					if (adapter.getResult().getData().size() > 0) {
						adapter.getResult().getData().clear();
						adapter.notifyDataSetChanged();
					}
					pageNo = 1;
					info_tv.setVisibility(View.INVISIBLE);
					// For an empty keyword the hint is toasted instead of searching, and true
					// still consumes the action.
					if (ElementUtil.isNull(et_search.getText().toString())) {
						showToastShort(et_search.getHint().toString());
						return true;
					}
					if (!pressTimes()) {
						getUserByKeyWord(et_search.getText().toString());
					}
					return true;
				}
				return false;
			}
		});

		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		// 自动打开软键盘
		AutoKeyBoard(et_search);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the data size belong to the footer row and are skipped.
				if (position < adapter.getResult().getData().size()) {
					SearchResultListParserBean.SearchResultListItemParserBean bean = adapter
							.getResult().getData().get(position);
					// Fields go in a fixed order: head image, display name, department,
					// organisation, id, flag, imId, appid. The receiver depends on their position,
					// so the order must not change.
					String textContent = ElementUtil.isNotNull(bean
							.getHeadImg()) ? bean.getHeadImg() : "";
					textContent += ",";
					// The display name is "nick(full)" only when the full name is non-empty; for
					// example, nick "a" and full "b" give "a(b)". With no full name the field is
					// empty even if a nickname exists.
					textContent += ElementUtil.isNotNull(bean.getFullName()) ? (bean
							.getNickName() + "(" + bean.getFullName() + ")")
							: "";
					textContent += ",";
					// Unlike the fields around it, getDept() is used without a null check.
					textContent += bean.getDept().getName();
					textContent += ",";
					// An absent organisation, or one with an empty name, gives an empty field.
					textContent += bean.getOrg() != null
							&& ElementUtil.isNotNull(bean.getOrg().getName()) ? bean
							.getOrg().getName() : "";// 企业信息
					textContent += ",";
					textContent += bean.getId();
					textContent += ",";
					textContent += bean.getFlag();
					textContent += ",";
					textContent += bean.getImId();
					textContent += ",";
					textContent += bean.getAppid();
					startActivity(new Intent(SearchUserActivity.this,
							AddFriendStepThreeActivity.class).putExtra(
							"KEY_VALUE", textContent));
				}
			}
		});

	}

	private void getUserByKeyWord(String keyword) {
		loading = true;
		showProgressDialog("正在查询...");
		LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("keyword", keyword);
		param.put("pageNum", pageNo);
		param.put("pageSize", 20);
		// Needs a logged-in user, because the id comes from the stored login bean.
		param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, the fixed token "android_monitor" is sent.
		try {
			param.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			param.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(param);
		requestBean.setParseClass(SearchResultListParserBean.class);
		ServerUtil.searchUser(requestBean, new DataCallbackListener() {

			@Override
			public void processData(int state, final Object response) {
				RunMainThread(state, new SuccessListener() {

					@Override
					public void Success() {
						loading = false;
						SearchResultListParserBean resultBean = (SearchResultListParserBean) response;
						if ("0000".equals(resultBean
								.getCode())
								&& resultBean.getData() != null) {
							// An empty first page shows info_tv. An empty later page goes to
							// refreshUI so the footer can report that there is no more.
							if (pageNo == 1
									&& resultBean.getData()
											.size() == 0) {
								info_tv.setVisibility(View.VISIBLE);
								listview.setVisibility(View.INVISIBLE);
							} else {
								listview.setVisibility(View.VISIBLE);
								info_tv.setVisibility(View.INVISIBLE);
								refreshUI(resultBean);
							}
						} else {
							info_tv.setVisibility(View.VISIBLE);
							listview.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void fail() {
						loading = false;
					}
				});
			}
		});
	}

	/**
	 * 刷新UI
	 */

	private void refreshUI(SearchResultListParserBean resultBean) {
		// An empty page steps pageNo back so the next scroll retries that number. For example, if
		// page 4 is empty, pageNo becomes 3, and the next scroll asks for 4 again.
		if (resultBean.getData().size() == 0) {
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);
			tip_Tv.setVisibility(View.VISIBLE);
			if (pageNo > 1) {
				pageNo--;
			}
		} else {
			tip_Tv.setText("点击加载更多");
			progressBar.setVisibility(View.INVISIBLE);
			tip_Tv.setVisibility(View.INVISIBLE);
		}
		if (adapter != null) {
			for (SearchResultListParserBean.SearchResultListItemParserBean itemBean : resultBean
					.getData()) {
				// Matching uses the item's equals, so an existing entry is overwritten in place
				// rather than duplicated.
				if (!adapter.getResult().getData()
						.contains(itemBean)) {
					adapter.getResult().getData()
							.add(itemBean);
				} else {
					int index = adapter.getResult().getData()
							.indexOf(itemBean);
					adapter.getResult().getData()
							.set(index, itemBean);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Re-installed on each refresh; each listener reads the current fields rather than a copy.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With n rows plus the footer in view, lastItem equals n equals getCount(), so
				// this fires at the footer, and only when the list is idle and no request is
				// running.
				if (!loading && adapter.getCount() == lastItem && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getUserByKeyWord(et_search.getText().toString());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 10 and 6 visible gives lastItem 15.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
}
