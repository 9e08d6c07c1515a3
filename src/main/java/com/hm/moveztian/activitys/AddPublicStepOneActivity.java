/*
 * Shows the public service accounts page by page, 20 per request, with a footer row that reports
 * loading state. When that footer is in view and scrolling stops, the next page is requested.
 * getAllPublicAccounts sends pageNum and sets loading, which both callbacks clear. refreshUI
 * appends each page to the list held by the adapter, or replaces that list when pageNo is 1.
 * Tapping a row opens the detail screen for a result, and a RESULT_OK return resets to page 1 and
 * reloads.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.AddPublicDataAdapter;
import com.hm.moveztian.domains.PublicInfoBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 添加公众号第一步，获取列表信息
 *
 */
public class AddPublicStepOneActivity extends BasicActivity{
	private ListView listview;
	/**
	 * Page to request next; the scroll listener moves it forward, refreshUI moves it back after an
	 * empty page, and a RESULT_OK return from the detail screen resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * True while a page request is in flight, so scrolling cannot start a second one; the success
	 * and fail callbacks both clear it.
	 */
	private boolean loading;
	/**
	 * Shared with the adapter, whose list refreshUI clears and appends to.
	 */
	private PublicInfoBean data=new PublicInfoBean();
	private AddPublicDataAdapter adapter;
	private LinearLayout loadmore; //加载更多布局
	private View footer;
	private ProgressBar progressBar;
	private TextView tip_Tv;
	/**
	 * Position of the last visible row, including the footer, updated on every scroll.
	 */
	private int lastItem;
	private int index=-1;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_public_step_one);
		this.showBackWithText("通讯录");
		this.showTitle("企业服务号");
		this.showRightBtn("我关注的", new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddPublicStepOneActivity.this,MyServerListActivity.class));
			}
		});
		//初始化加载更多布局
		listview=(ListView)findViewById(R.id.listview);
		footer=View.inflate(this, R.layout.loadmore, null);
		loadmore=(LinearLayout)footer.findViewById(R.id.loadmore);
		progressBar=(ProgressBar)footer.findViewById(R.id.progressBar);
		tip_Tv=(TextView)footer.findViewById(R.id.tip_Tv);
		// The footer is placed right after the adapter's rows, so it sits at position
		// adapter.getCount(), which the scroll check relies on.
		listview.addFooterView(footer);
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		//初始化adapter
		adapter=new AddPublicDataAdapter(data);
		listview.setAdapter(adapter);
		
	}

	@Override
	protected void initData() {
		this.getAllPublicAccounts();
		//搜索列表的点击事件
		LinearLayout search_lay=(LinearLayout)findViewById(R.id.search_lay);
		search_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pressTimes()){
					return;
				}
				startActivity(new Intent(AddPublicStepOneActivity.this,SearchPublicActivity.class));
			}
		});
		//item点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(pressTimes()){
					return;
				}
				// The footer row also fires item clicks, at a position equal to the row count, so
				// only positions inside the data list open a detail screen.
				if(position<adapter.getData().getData().size()){
					PublicInfoBean.PublicInfoDataBean dataBean=adapter.getData().getData().get(position);
					// Request code 0 is matched in onActivityResult to reload the list.
					startActivityForResult(new Intent(AddPublicStepOneActivity.this,OneServerInfoActivity.class).putExtra("KEY_OBJECT", dataBean), 0);
				}
			}
		});
		//滑到底部时加载更多
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page loads only when no request is running, the list has come to rest, and the
				// last visible position equals the row count, which means the footer is on screen.
				// Example: with 20 rows, first visible 12 and 9 visible, lastItem is 20, so page 2
				// is requested.
				if(!loading && adapter.getCount()==lastItem && scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					getAllPublicAccounts();
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem=firstVisibleItem+visibleItemCount-1;
			}
		});
	}
	
	/**
	 * 获取全量的公共号
	 */
	private void getAllPublicAccounts(){
		loading = true;
		Map<String, Object> map=new LinkedHashMap<String, Object>();
		// Pages hold 20 rows; pageNum is 1-based.
		map.put("pageNum", pageNo);
		map.put("pageSize", 20);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(PublicInfoBean.class);
		ServerUtil.getAllPublicAccounts(requestBean, new DataCallbackListener() {
			@Override
			public void processData(int indicator, final Object data) {
				RunMainThread(indicator, new SuccessListener() {
					@Override
					public void fail() {
						loading = false;
					}
					@Override
					public void Success() {
						loading = false;
						PublicInfoBean response=(PublicInfoBean)data;
						if("0000".equals(response.getCode())){
							refreshUI(response);
						}else{
							showToastShort(response.getText());
						}
					}
				});
				
			}
		});
	}
	
	private void refreshUI(PublicInfoBean data){
		boolean freshLoad = pageNo == 1;
		if(data.getData().size() == 0){
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);
			tip_Tv.setVisibility(View.VISIBLE);
			// An empty page steps pageNo back, so the next scroll asks for the same page again: if
			// page 3 is empty, pageNo returns to 2 and the next scroll requests 3 once more.
			if( pageNo > 1){
				pageNo -= 1;
			}
		}else{
			tip_Tv.setText("点击加载更多");
			// INVISIBLE rather than GONE keeps the footer's space, so the footer can still scroll
			// into view and trigger the next load.
			progressBar.setVisibility(View.INVISIBLE);
			tip_Tv.setVisibility(View.INVISIBLE);
		}
		if(adapter!=null){
			// A request for pageNo 1 means a fresh load (first open or a return from the detail
			// screen), so old rows are cleared before appending. Later pages are appended.
			if(adapter.getCount()>0 && freshLoad){
				adapter.getData().getData().clear();
				adapter.notifyDataSetChanged();
			}
			// New rows are appended in server order after any rows already shown.
			adapter.getData().getData().addAll(data.getData());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0 && resultCode==RESULT_OK){
			// Setting pageNo to 1 makes refreshUI treat the reply as a fresh load and replace the
			// rows.
			pageNo=1;
			this.getAllPublicAccounts();
		}
	}
}
