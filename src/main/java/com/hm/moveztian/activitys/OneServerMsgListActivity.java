/*
 * Lists a public account's articles page by page in a ListView that has a "load more" footer.
 * initData requests page 1. A scroll that comes to rest with the footer on screen requests the
 * next page, and refreshUI appends each page to the adapter's list. The scroll listener and the
 * request callbacks share pageNo and the loading flag. pageNo is raised before a request and
 * lowered again when that page fails or comes back empty, so the next scroll retries it.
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
import com.hm.moveztian.adapters.OneServerMsgListDataAdapter;
import com.hm.moveztian.domains.PublicArticleBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 某一个公众号的全部信息
 */
public class OneServerMsgListActivity extends BasicActivity {

	private ListView listview;

	private LinearLayout loadmore;

	private View footer;

	private OneServerMsgListDataAdapter adapter;

	/**
	 * Empty container handed to the adapter; refreshUI appends pages to the adapter's own list.
	 */
	private PublicArticleBean data = new PublicArticleBean();

	private ProgressBar progressBar;

	private TextView tip_Tv;

	private int id;

	/**
	 * Position of the last visible row, footer included, updated on every scroll event.
	 */
	private int lastItem;

	/**
	 * 1-based page number sent as pageNum; it holds the page most recently requested.
	 */
	private int pageNo = 1;

	/**
	 * True while a page request is in flight.
	 */
	private boolean loading = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_msg_list);
		showBack();
		String title = getIntent().getStringExtra("KEY_TITLE");
		id = getIntent().getIntExtra("KEY_ID", -1);
		// No request can be built without an account id, so the screen shows a toast and finishes.
		if (id == -1) {
			showToastShort("数据传输异常");
			finish();
		}
		showTitle(title);
		showRightImg(R.mipmap.public_person, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the account detail screen with only KEY_ID, so that screen loads the
				// account from the server.
				startActivity(new Intent(OneServerMsgListActivity.this, OneServerInfoActivity.class)
						.putExtra("KEY_ID", id));
			}
		});
		listview = (ListView) findViewById(R.id.listview);

		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
		// The footer is added before setAdapter, which older ListView versions require.
		listview.addFooterView(footer);

		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");

		adapter = new OneServerMsgListDataAdapter(data);
		listview.setAdapter(adapter);
	}

	@Override
	protected void initData() {

		getArticleByPublicAccount(id);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 底部加载更多不是文章
				if (position >= adapter.getCount()) {
					return;
				}
				startActivity(new Intent(OneServerMsgListActivity.this, ArticleDetailWebActivity.class)
						.putExtra("KEY_ID", adapter.getData().getData().get(position).getId()));
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer sits at position adapter.getCount(), so lastItem equals that count
				// only while the footer is visible. For example, with 20 articles,
				// firstVisibleItem 12 and visibleItemCount 9 give lastItem 20, and page 2 is
				// requested. The loading check blocks a second request while one is pending.
				if (!loading && adapter.getCount() == lastItem && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getArticleByPublicAccount(id);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}

	/**
	 * 获取这个公众号的消息列表
	 */
	private void getArticleByPublicAccount(int id) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("paId", id);
		map.put("pageNum", pageNo);
		// Each request asks for a fixed 20 rows.
		map.put("pageSize", 20);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// 取不到设备标识时使用默认值
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(PublicArticleBean.class);
		// Set before sending, so a scroll that ends while this page is in flight does not request
		// another page.
		loading = true;
		ServerUtil.getArticleByPublicAccount(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int what, final Object result) {
				RunMainThread(what, new SuccessListener() {

					@Override
					public void Success() {
						loading = false;
						PublicArticleBean bean = (PublicArticleBean) result;
						if ("0000".equals(bean.getCode())) {
							refreshUI(bean);
						} else {
							showToastShort(bean.getText());
						}

					}

					@Override
					public void fail() {
						loading = false;
						// Undoes the increment made by the scroll listener, so the next scroll
						// asks for the same page again; pageNo never drops below 1.
						if (pageNo > 1) {
							pageNo = pageNo - 1;
						}
						progressBar.setVisibility(View.INVISIBLE);
						tip_Tv.setVisibility(View.INVISIBLE);
					}
				});
			}
		});

	}

	/**
	 * 刷新UI
	 */
	private void refreshUI(PublicArticleBean bean) {
		// An empty page means the end was reached. The footer stays visible with "没有更多了", and
		// pageNo steps back: an empty page 3 leaves pageNo at 2, so a later scroll asks for page 3
		// again.
		if (bean.getData().size() == 0) {// 没有更多数据了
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
			// Rows are appended, not replaced, so they accumulate across pages; an empty page
			// appends nothing.
			adapter.getData().getData().addAll(bean.getData());
			adapter.notifyDataSetChanged();
		}
	}
}
