/*
 * Lists the sign-up entries for one activity, using the id, title and summary passed in the
 * launching intent. A single result request is issued. When KEY_TYPE is "1", the reply is narrowed
 * to the entries whose signIn is "1" before being appended to the adapter's backing bean. The same
 * type value is also handed to the adapter.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.HdSignDataAdapter;
import com.hm.moveztian.domains.SignResultParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class HdMsgSignListActivity extends BasicActivity{
	private LinearLayout sellay,loadmore;
	private ListView listview;
	private TextView singletitle,selCompany,tip_Tv,content,signNum;
	private TextView signInlist;
	private int lastItem,pageNo=1;
	private HdSignDataAdapter adapter;
	private ProgressBar progressBar;
	private View  footer;
	/**
	 * Backing bean for the adapter; refreshUI appends into its item list.
	 */
	private SignResultParserBean data=new SignResultParserBean();
	/**
	 * Taken from KEY_TYPE. The value "1" filters the reply to signed-in entries, and the value is
	 * also passed to the adapter.
	 */
	private String type;
	
	
	
	private void getResultList(String pid)
	{
		
		LinkedHashMap<String, Object> params=new LinkedHashMap<String, Object>();
		params.put("activityId", pid);
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(SignResultParserBean.class);
		ServerUtil.getResultList(requestBean, new  DataCallbackListener() {
			@Override
			public void processData(final int state, final Object result) {
				RunMainThread(state, new SuccessListener() {
					@Override
					public void Success() {
						SignResultParserBean bean=(SignResultParserBean)result;
						if("0000".equals(bean.getCode())){
							// Keeps only the entries marked as signed in by copying them into a
							// fresh bean's list and swapping that list into the reply. For
							// example, entries with signIn "1", "0", "1" leave two entries.
							if (type.equals("1")) {
								SignResultParserBean createBean = new SignResultParserBean();
								for (SignResultParserBean.SignResultParserItemBean item : bean.getData()) {
									if ("1".equals(item.getSignIn())) {
										createBean.getData().add(item);
									}
								}
								bean.setData(createBean.getData());
							}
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
	
	/**
	 * Appends to the adapter's list instead of replacing it. Only one request is made per screen,
	 * so the list starts empty, and the footer goes straight to its end-of-list text.
	 */
	private void refreshUI(SignResultParserBean bean) {
		tip_Tv.setText("没有更多了");
		progressBar.setVisibility(View.GONE);
		tip_Tv.setVisibility(View.VISIBLE);
		if(adapter!=null){
			adapter.getResult().getData().addAll(bean.getData());
			adapter.notifyDataSetChanged();
		}
}

	@Override
	protected void initView() {
		setContentView(R.layout.activityhdsignlistmsg);
		showBack();
		showTitle("查看名单");
		}
	@Override
	protected void initData() {
		// initView only sets the layout, so the intent extras are read and the views are bound
		// here.
		String id=getIntent().getStringExtra("KEY_ID");
		String title=getIntent().getStringExtra("KEY_TITLE");
		String info=getIntent().getStringExtra("KEY_INFO");
		type=getIntent().getStringExtra("KEY_TYPE");
		getResultList(id);
		content=(TextView)findViewById(R.id.content);
		content.setText(title);
		signNum=(TextView)findViewById(R.id.signNum);
		signNum.setText(info);
		listview=(ListView)findViewById(R.id.listview);
		footer=View.inflate(this, R.layout.loadmore, null);
		loadmore=(LinearLayout)footer.findViewById(R.id.loadmore);
		progressBar=(ProgressBar)footer.findViewById(R.id.progressBar);
		tip_Tv=(TextView)footer.findViewById(R.id.tip_Tv);
		listview.addFooterView(footer);
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		adapter=new HdSignDataAdapter(data);
		// The type must be set on the adapter before it renders any rows.
		adapter.setType(type);
		listview.setAdapter(adapter);
	}
}
