/*
 * Shows the user's followed service accounts as a list loaded 20 per page, with a footer row that
 * shows progress and status. initView builds the list, the footer and an adapter over the empty
 * data bean. initData, which needs those views, requests page 1 and attaches a scroll listener
 * that asks for the next page once the footer is the last visible row and scrolling has stopped.
 * Each reply appends its rows to the adapter's data. An empty page or a failed request rolls
 * pageNo back, so the same page is asked for next time.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.MyServerListDataAdapter;
import com.hm.moveztian.domains.MyPublicParserzBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class MyServerListActivity extends BasicActivity {
	private View footer;
	private MyServerListDataAdapter adapter;
	private MyPublicParserzBean data = new MyPublicParserzBean();
	private int pageNo = 1;
	private ListView listview;
	private LinearLayout loadmore;
	private ProgressBar progressBar;
	private TextView tip_Tv;
	/**
	 * Position of the last visible row, footer included, recomputed on every scroll callback.
	 */
	private int lastItem;
	/**
	 * True while a page request is in flight.
	 */
	private boolean loading;

	private void getMyPublicAccounts() {
		// Set before sending and cleared in both Success and fail, so the scroll listener starts
		// no second request while one is pending.
		loading = true;
		LinkedHashMap<String, Object> parmas = new LinkedHashMap<String, Object>();
		parmas.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		parmas.put("pageNum", pageNo);
		parmas.put("pageSize", 20);
		try {
			parmas.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			parmas.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(parmas);
		requestBean.setParseClass(MyPublicParserzBean.class);
		ServerUtil.getMyPublicAccounts(requestBean,
				new DataCallbackListener() {
					public void processData(final int requestCode,
							final Object result) {
						RunMainThread(requestCode, new SuccessListener() {
							public void Success() {
								loading = false;
								MyPublicParserzBean responseData = (MyPublicParserzBean) result;
								if ("0000".equals(responseData.getCode())) {
									refreshUI(responseData);
								} else {
									showToastShort(responseData.getText());
								}
							}

							public void fail() {
								loading = false;
								if (pageNo > 1) {
									pageNo = pageNo - 1;
								}
								progressBar.setVisibility(View.INVISIBLE);
								tip_Tv.setText("点击加载更多");
								tip_Tv.setVisibility(View.VISIBLE);
							}
						});
					}
				});
	}

	private void refreshUI(MyPublicParserzBean result) {
		// An empty page means the end was reached; pageNo goes back to the last page that had
		// rows, but not below 1.
		if (result.getData().size() == 0) {
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);
			tip_Tv.setVisibility(View.VISIBLE);
			if (pageNo > 1) {
				pageNo = pageNo - 1;
			}
		} else {
			tip_Tv.setText("点击加载更多");
			progressBar.setVisibility(View.INVISIBLE);
			tip_Tv.setVisibility(View.INVISIBLE);
		}
		if (adapter != null) {
			// Rows are appended, not replaced, so the pages build up in order.
			adapter.getData().getData().addAll(result.getData());
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void initData() {
		getMyPublicAccounts();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When adapter.getCount() reports 20 rows, the footer sits at position 20, so once
				// it is the last visible row lastItem is 20 and the next page is requested.
				if (!loading && adapter.getCount() == lastItem
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getMyPublicAccounts();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_msg_list);
		showBack();
		showTitle("关注的服务号");
		// The right-hand button only closes this page via back().
		showRightBtn("发现", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
		listview.addFooterView(footer);
		// The footer starts in its loading state because initData requests page 1 right away.
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		adapter = new MyServerListDataAdapter(data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer row has no item behind it
				if (arg2 >= adapter.getData().getData().size()) {
					return;
				}
				startActivity(new Intent(MyServerListActivity.this,
						OneServerMsgListActivity.class)
						.putExtra(
								"KEY_ID",
								adapter.getData().getData().get(arg2).getId())
						.putExtra(
								"KEY_TITLE",
								adapter.getData().getData().get(arg2)
										.getName()));
			}
		});
	}

}
