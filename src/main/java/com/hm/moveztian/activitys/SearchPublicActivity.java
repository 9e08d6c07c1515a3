/*
 * Searches public accounts by keyword and shows the results in a ListView with paged loading. A
 * keyboard search action clears the adapter's list, resets pageNo to 1 and calls
 * getPublicByKeyWord. Each successful response goes through refreshUI, which merges the items into
 * the adapter's list and installs a scroll listener that requests the next page once the footer
 * row is visible and the list is idle. pageNo and loading are shared by these callbacks: loading
 * blocks a new page request while one is in flight, and pageNo is stepped back when a later page
 * comes back empty. Tapping a data row opens OneServerInfoActivity with that item.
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
import com.hm.moveztian.adapters.SearchPublicListDataAdapter;
import com.hm.moveztian.domains.PublicInfoBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class SearchPublicActivity extends BasicActivity {
	private EditText et_search;
	private ListView listview;
	private SearchPublicListDataAdapter adapter;
	private View footer;
	private LinearLayout loadmore;
	private ProgressBar progressBar;
	/**
	 * Index of the last visible row, footer included; it is compared with adapter.getCount() to
	 * detect the end of the list.
	 */
	private int lastItem;
	private TextView tip_Tv, info_tv;
	/**
	 * 1-based page number sent as pageNum.
	 */
	private int pageNo = 1;
	/**
	 * Set when a request starts and cleared in both Success and fail; while it is true, scrolling
	 * does not start another page.
	 */
	private boolean loading;
	/**
	 * Handed to the adapter; later reads and changes go through adapter.getResult().
	 */
	private PublicInfoBean result = new PublicInfoBean();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_public);
		listview = (ListView) findViewById(R.id.listview);
		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
		// The footer is added before setAdapter, which older Android versions require.
		listview.addFooterView(footer);
		tip_Tv.setText("");
		adapter = new SearchPublicListDataAdapter(result);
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
					ElementUtil.hideSoftInput(SearchPublicActivity.this,
							et_search.getWindowToken());
					// Old rows are removed so the merge in refreshUI starts from an empty list for
					// the new keyword.
					if (adapter.getResult().getData().size() > 0) {
						adapter.getResult().getData().clear();
						adapter.notifyDataSetChanged();
					}
					pageNo = 1;
					info_tv.setVisibility(View.INVISIBLE);
					// For an empty keyword the hint text is toasted, and true is returned so the
					// action is consumed without a request.
					if (ElementUtil.isNull(et_search.getText().toString())) {
						showToastShort(et_search.getHint().toString());
						return true;
					}
					if (!pressTimes()) {
						getPublicByKeyWord(et_search.getText().toString());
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
				// Positions at or beyond the data size belong to the footer row and are ignored.
				if (position < adapter.getResult().getData().size()) {
					PublicInfoBean.PublicInfoDataBean bean = adapter
							.getResult().getData().get(position);
					startActivity(new Intent(SearchPublicActivity.this,
							OneServerInfoActivity.class).putExtra("KEY_OBJECT",
							bean));
				}
			}
		});

	}

	private void getPublicByKeyWord(String keyword) {
		loading = true;
		showProgressDialog("正在查询...");
		LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("keyword", keyword);
		param.put("pageNum", pageNo);
		param.put("pageSize", 20);
		// Needs a logged-in user, because the id is read from the stored login bean.
		param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, the fixed token "android_monitor" is sent instead.
		try {
			param.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			param.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(param);
		requestBean.setParseClass(PublicInfoBean.class);
		ServerUtil.searchPublicAccount(requestBean,
				new DataCallbackListener() {

					@Override
					public void processData(int state,
							final Object response) {
						RunMainThread(state, new SuccessListener() {

							@Override
							public void Success() {
								loading = false;
								PublicInfoBean publicInfoBean = (PublicInfoBean) response;
								if ("0000".equals(publicInfoBean.getCode())
										&& publicInfoBean.getData() != null) {
									// An empty first page shows info_tv in place of the list. An
									// empty later page still goes to refreshUI so the footer can
									// report that there is no more.
									if (pageNo == 1
											&& publicInfoBean.getData().size() == 0) {
										info_tv.setVisibility(View.VISIBLE);
										listview.setVisibility(View.INVISIBLE);
									} else {
										listview.setVisibility(View.VISIBLE);
										info_tv.setVisibility(View.INVISIBLE);
										refreshUI(publicInfoBean);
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

	private void refreshUI(PublicInfoBean result) {
		// On an empty page pageNo is stepped back, so the next scroll asks for the same page
		// again. For example, if page 3 is empty, pageNo becomes 2, and the next scroll raises it
		// back to 3.
		if (result.getData().size() == 0) {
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
			for (PublicInfoBean.PublicInfoDataBean parserBean : result
					.getData()) {
				// contains and indexOf use the item's equals, so an item that is already listed is
				// replaced in place rather than added twice.
				if (!adapter.getResult().getData().contains(parserBean)) {
					adapter.getResult().getData().add(parserBean);
				} else {
					int index = adapter.getResult().getData()
							.indexOf(parserBean);
					adapter.getResult().getData().set(index, parserBean);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// A new listener replaces the previous one on every refresh; all of them read the same
		// fields.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With n data rows plus the footer all in view, lastItem is n, which equals
				// adapter.getCount(), so this fires when the footer is reached.
				if (!loading && adapter.getCount() == lastItem && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getPublicByKeyWord(et_search.getText().toString());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 5 and 4 visible gives lastItem 8.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
}
