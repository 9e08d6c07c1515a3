/*
 * Shows message entries for one selectable source: it first loads the sources available to the
 * logged-in user, preselects the first one, then loads that source's messages into the list.
 * getHdServerList fills three parallel arrays (names, paIds, icons), which both chooser dialogs
 * read to switch sources, and each switch calls getHdMsgList again. Every message request takes a
 * sequence number, so only the most recent request's reply reaches refreshUI. A scroll listener
 * swaps the plain title for a compact source selector once the list header scrolls away.
 */
package com.hm.moveztian.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.HdMsgListDataAdapter;
import com.hm.moveztian.domains.HdServerParserBean;
import com.hm.moveztian.domains.HdmsgParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

public class HdMsgListActivity extends BasicActivity{
	private TextView singletitle,selCompany,titleselCompany,tip_Tv;
	private LinearLayout sellay,loadmore;
	private CircularImage headImg,titleheadImg;
	private ListView listview;
	private ProgressBar progressBar;
	private int pageNo=1;
	/**
	 * Position of the last visible row, updated on every onScroll callback.
	 */
	private int lastItem;
	private View  header;
	private HdMsgListDataAdapter adapter;
	private HdmsgParserBean data=new HdmsgParserBean();
	private View footer;
	/**
	 * Parallel arrays indexed the same way: entry i's name, icon and paId share index i. They stay
	 * null until the source list loads, so the chooser dialogs have no items before then.
	 */
	private String[] serverArr,servericon;
	private String[] serverpid;
	/**
	 * Counts message requests so that late replies can be recognised and dropped.
	 */
	private int hdMsgRequestSeq;

	
	
	
	private void getHdMsgList(String pid)
	{
		
		// Each request captures its own number. For example, picking source A (seq 1) and then
		// source B (seq 2) means A's reply, if it arrives later, fails the check below and is
		// ignored.
		final int seq=++hdMsgRequestSeq;
		LinkedHashMap<String, Object> params=new LinkedHashMap<String, Object>();
		params.put("paId", pid);
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(HdmsgParserBean.class);
		ServerUtil.getHdMsgList(requestBean, new  DataCallbackListener() {
			@Override
			public void processData(final int state, final Object result) {
				RunMainThread(state, new SuccessListener() {
					@Override
					public void Success() {
						// Discards any reply that is not from the latest request, so a slow
						// earlier reply cannot overwrite the list of the newly chosen source.
						if(seq!=hdMsgRequestSeq){
							return;
						}
						HdmsgParserBean bean=(HdmsgParserBean)result;
						// Only the code "0000" is treated as success; any other code shows the
						// server's text and leaves the list unchanged.
						if("0000".equals(bean.getCode())){
							refreshUI(bean);
						}else{
							showToastShort(bean.getText());
						}
					}

					@Override
					public void fail() {
					}
				});
			}
		});
	
	}
	
	private void getHdServerList() {
		showProgressDialog("正在加载...");
		LinkedHashMap<String, Object> params=new LinkedHashMap<String, Object>();
		params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(HdServerParserBean.class);
		ServerUtil.getHdServerList(requestBean, new  DataCallbackListener() {
			@Override
			public void processData(final int state, final Object result) {
				RunMainThread(state, new SuccessListener() {
					@Override
					public void Success() {
						HdServerParserBean bean=(HdServerParserBean)result;
						if("0000".equals(bean.getCode())){
							// An empty or missing source list leaves the arrays null and requests
							// no messages, so the footer keeps its loading text.
							if (bean.getData()!=null&&bean.getData().size()>0) {
								serverArr=new String [bean.getData().size()];
								serverpid=new String [bean.getData().size()];
								servericon=new String [bean.getData().size()];
								for (int i=0;i<bean.getData().size();i++) {
									serverArr[i]=bean.getData().get(i).getPaName();
									serverpid[i]=bean.getData().get(i).getPaId();
									servericon[i]=bean.getData().get(i).getIcon();
								}
								// The first source is preselected and shown in two places, the
								// list header and the title-bar selector, so both stay in step.
								selCompany.setText(bean.getData().get(0).getPaName());
								UtilityTool.Logcat(UtilityTool.getImageUrl(bean.getData().get(0).getIcon()));
								ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().get(0).getIcon()), headImg);
								titleselCompany.setText(bean.getData().get(0).getPaName());
								ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().get(0).getIcon()), titleheadImg);
								// Chains into the message load for the preselected source; this is
								// the only automatic message request.
								getHdMsgList(bean.getData().get(0).getPaId());
							}
						}else{
							showToastShort(bean.getText());
						}
					}

					@Override
					public void fail() {
						// If the source request fails, the screen is left through back().
						back();
					}
				});
			}
		});
	}

	
	/**
	 * Replaces the adapter's items with the new reply's items. Because there is no paging, the
	 * footer switches straight to its end-of-list text. The list being changed is the `data` bean
	 * handed to the adapter in initView.
	 */
	private void refreshUI(HdmsgParserBean hdmsgParserBean) {
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);
			tip_Tv.setVisibility(View.VISIBLE);
			if(adapter!=null){
				// Clearing before adding stops messages from a previously chosen source from
				// mixing with the new ones.
				adapter.getData().getData().clear();
				adapter.getData().getData().addAll(hdmsgParserBean.getData());
				adapter.notifyDataSetChanged();
			}
	}


	@Override
	protected void initView() {
		setContentView(R.layout.activity_hd_msg_list);
		showBack();
		showTitle("活动管理");
		singletitle=(TextView)findViewById(R.id.activity_title);
		titleselCompany=(TextView)findViewById(R.id.titleselCompany);
		titleheadImg=(CircularImage)findViewById(R.id.titleheadImg);
		sellay=(LinearLayout)findViewById(R.id.sellay);
		listview=(ListView)findViewById(R.id.listview);
		header=View.inflate(this, R.layout.hd_header, null);
		footer=View.inflate(this, R.layout.loadmore, null);
		loadmore=(LinearLayout)footer.findViewById(R.id.loadmore);
		progressBar=(ProgressBar)footer.findViewById(R.id.progressBar);
		tip_Tv=(TextView)footer.findViewById(R.id.tip_Tv);
		selCompany=(TextView)header.findViewById(R.id.selCompany);
		headImg=(CircularImage)header.findViewById(R.id.headImg);
		// The header and footer are added before setAdapter, which older ListView versions
		// require. Because of the header, list positions are shifted by one relative to adapter
		// items.
		listview.addHeaderView(header);
		listview.addFooterView(footer);
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		// The adapter wraps the `data` field, which refreshUI later mutates in place.
		adapter=new HdMsgListDataAdapter(data);
		listview.setAdapter(adapter);
		getHdServerList();
		// The caller always receives RESULT_OK, whatever the later requests return.
		setResult(RESULT_OK);
		}

	@Override
	protected void initData() {
		// Tapping the title-bar selector opens the same source chooser as tapping the list header.
		sellay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(HdMsgListActivity.this).setItems(serverArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selCompany.setText(serverArr[which]);
								ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(servericon[which]), headImg);
								titleselCompany.setText(serverArr[which]);
								ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(servericon[which]), titleheadImg);
								// Each pick starts a fresh message request, and the sequence check
								// drops the reply of any earlier pick.
								getHdMsgList(serverpid[which]);
							}
						}).create();
				dialog.show();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int arg2, long arg3) {
				// position 0 is the header view
				if (arg2 == 0) {
					AlertDialog dialog = new AlertDialog.Builder(HdMsgListActivity.this).setItems(serverArr, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dial, int which) {
									selCompany.setText(serverArr[which]);
									ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(servericon[which]), headImg);
									titleselCompany.setText(serverArr[which]);
									ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(servericon[which]), titleheadImg);
									getHdMsgList(serverpid[which]);
								}
							}).create();
					dialog.show();
				} else {
					// The header occupies position 0, so item k sits at position k+1. For example,
					// with 3 items, positions 1 to 3 map to indexes 0 to 2, and position 4 (the
					// footer) fails this check.
					if (arg2<=adapter.getCount()) {
						HdmsgParserBean.HdmsgParserItemBean selItemBean = adapter.getData().getData().get(arg2-1);
						startActivity(new Intent(HdMsgListActivity.this,HdMsgDetailActivity.class).putExtra("KEY_OBJECT", selItemBean));
					}
				}
			}
		});

		//listview滑动监听
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				int itemsLastIndex = adapter.getCount()-1;
				int lastIndex = itemsLastIndex + 1;
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastItem == lastIndex) {
					}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {
				// The first visible position plus the visible count minus one gives the last
				// visible position. For example, 5 + 8 - 1 = 12.
				lastItem = arg1 + arg2-1;
				// The header sits at position 0, so once it has scrolled off (first visible > 0)
				// the selector moves into the title bar; back at the top, the plain title returns.
				if (arg1>0) {
					 sellay.setVisibility(View.VISIBLE);
					 singletitle.setVisibility(View.GONE);
				 }else {
					   sellay.setVisibility(View.GONE);
			    	   singletitle.setVisibility(View.VISIBLE);
				}	
			}
		});
		
	}
}
