/*
 * Shows a paged list of server messages. initView builds the list with a loading footer and the
 * adapter, and initData then requests page 1 and wires up taps and scrolling. Each page request
 * goes through ServerUtil with the user id, page number, page size 20 and a device token. Its
 * result is appended to the adapter on the main thread. Stopping a scroll at the footer requests
 * the next page, and the loading flag blocks a second request while one is pending. Tapping a row
 * opens the article detail with that row's id.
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
import com.hm.moveztian.adapters.ServerMsgListDataAdapter;
import com.hm.moveztian.domains.ArticleStreamParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class ServerMsgListActivity extends BasicActivity  {
	/**
	 * One-based page number sent as pageNum. It is incremented before each scroll-triggered load
	 * and stepped back when a later page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Set true when a request is sent and false in either callback; while it is true, scroll
	 * events start no new load.
	 */
	private boolean loading;
	private ServerMsgListDataAdapter adapter;
	private View footer;
	/**
	 * Position of the last visible row, updated on every scroll. It equals adapter.getCount() only
	 * when the footer, which sits right after the adapter's rows, is the last visible row. For
	 * example, with 20 rows, first visible 12 and 9 visible, 12+9-1 = 20.
	 */
	private int lastItem;
	private ProgressBar progressBar;
	private TextView tip_Tv;
	private ListView listview;
	private LinearLayout loadmore;
	
	private ArticleStreamParserBean data=new ArticleStreamParserBean();

	@Override
	protected void initData() {
		getArticleStream();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on the footer, whose position is past the end of the loaded list,
				// and taps when the list is empty or missing.
				if (adapter != null && adapter.getData() != null
						&& adapter.getData().getData() != null
						&& adapter.getData().getData().size() > 0
						&& position < adapter.getData().getData().size()) {
					startActivity(new Intent(ServerMsgListActivity.this,
							ArticleDetailWebActivity.class).putExtra("KEY_ID",
							adapter.getData().getData().get(position).getId()));
				}
			}

		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 滚动到表尾并停止时加载下一页
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!loading && adapter.getCount() == lastItem && scrollState == SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getArticleStream();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount,int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1 ;
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_msg_list);
		showTitle("服务号消息");
		showRightImg(R.mipmap.publicmsg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServerMsgListActivity.this,
						MyServerListActivity.class));
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		footer = View.inflate(ServerMsgListActivity.this, R.layout.loadmore,null);// 加在表尾的布局
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
		listview.addFooterView(footer);// 增加到listview中，放在表尾
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		
		adapter = new ServerMsgListDataAdapter(data);
		listview.setAdapter(adapter);
		setResult(RESULT_OK);
	}
	
	private void getArticleStream() {
		loading = true;
		LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
		// Assumes a logged-in user. The token falls back to a fixed string if reading the device
		// id throws.
		requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		requestDataMap.put("pageNum", pageNo);
		requestDataMap.put("pageSize", 20);
		try {
			requestDataMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataMap.put("token", "android_monitor");
		}
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(requestDataMap);
		bean.setParseClass(ArticleStreamParserBean.class);
		
		ServerUtil.getArticleStream(bean, new DataCallbackListener() {
			@Override
			public void processData(final int what, final Object response) {
				RunMainThread(what, new SuccessListener() {
					@Override
					public void Success() {
						loading = false;
						ArticleStreamParserBean rs = (ArticleStreamParserBean) response;
						if ("0000".equals(rs.getCode())) {
							// Only the first page stores its first item's publish time under
							// LatestTime in the main shared preferences.
							if(rs.getData().size() > 0 && pageNo == 1){
								UtilityTool.Logcat("LatestTime"+rs.getData().get(0).getPublishTime());
								ElementUtil.saveStringToMainSP(ServerMsgListActivity.this, "LatestTime", ""+rs.getData().get(0).getPublishTime());
							}
							refreshUI(rs);
						} else {
							showToastShort(rs.getText());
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
	
	private void refreshUI(ArticleStreamParserBean rs){
		if (rs.getData().size() == 0) {//表示数据全部加载完了或者本来没数据
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);//删除滚动条
			tip_Tv.setVisibility(View.VISIBLE);
			// Steps the page back so the next scroll asks for the same page again. For example, an
			// empty page 3 resets pageNo to 2, and the next load requests 3 again.
			if(pageNo > 1){
				pageNo = pageNo -1;
			}
		} else {
			tip_Tv.setText("点击加载更多");//恢复初值
			progressBar.setVisibility(View.INVISIBLE);
			tip_Tv.setVisibility(View.INVISIBLE);
		}
		if (adapter != null) {
			adapter.getData().getData().addAll(rs.getData());
			adapter.notifyDataSetChanged();
		}
	}

}
