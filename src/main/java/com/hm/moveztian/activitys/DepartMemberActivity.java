/*
 * Shows the members of one department whose code arrives as the KEY_ID extra. initData requests
 * the members with getUserByDeptId, and a success code makes refreshUI list them through
 * MemberDataAdapter. Tapping a member opens MemberPersonInfoActivity, and the search bar opens
 * SearchUserActivity.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.MemberDataAdapter;
import com.hm.moveztian.domains.MemberParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class DepartMemberActivity extends BasicActivity {
	@Override
	protected void initView() {
		setContentView(R.layout.activity_depart_member);
		showBack();
		showTitle("部门");
		// The search bar is wired in initView here, not in initData as in the contacts screen.
		LinearLayout searchlay =(LinearLayout)findViewById(R.id.searchlay);
		searchlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pressTimes()){
					startActivity(new Intent(DepartMemberActivity.this, SearchUserActivity.class));
				}
			}
		});
	}
	private void getUserByDeptId(String key) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		// The department code from KEY_ID goes in as deptId, next to the logged-in user id and the
		// device-id token.
		map.put("deptId", key);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			// If reading the device id throws, the fixed fallback token is used instead.
			map.put("token",UtilityTool.getDeviceId());
		}catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean param = new RequestBean();
		param.setRequestDataMap(map);
		param.setParseClass(MemberParserBean.class);
		ServerUtil.getUserByDeptId(param, new DataCallbackListener() {
			@Override
			public void processData(int ret,final Object paramObject) {
				RunMainThread(ret, new SuccessListener() {
					@Override
					public void fail() {

					}
					@Override
					public void Success(){
						MemberParserBean result = (MemberParserBean) paramObject;
						// Only code "0000" fills the list; other codes show the server text as a
						// toast.
						if ("0000".equals(result.getCode())){
							refreshUI(result);
						}else{
							showToastShort(result.getText());
						}
					}
				});
			}
		});
	}

	private void refreshUI(final MemberParserBean result) {
		ListView listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(new MemberDataAdapter(result));
		// The tapped row's position indexes result.getData() directly, so the adapter's row order
		// must match the data order.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberParserBean.MemberDataParserBean memberDataParserBean =result.getData().get(position);
				String headImg="";
				String account="";
				String organizationName="";
				String nickName = "";
				if(ElementUtil.isNotNull(memberDataParserBean.getHeadImg()))
					headImg=memberDataParserBean.getHeadImg();
				if(ElementUtil.isNotNull(memberDataParserBean.getAccount()))
					account=memberDataParserBean.getAccount();
				if(memberDataParserBean.getOrg()!=null&&ElementUtil.isNotNull(memberDataParserBean.getOrg().getName()))
					organizationName=memberDataParserBean.getOrg().getName();
				if(ElementUtil.isNotNull(memberDataParserBean.getFullName()))
					nickName="("+memberDataParserBean.getFullName()+")";
				String value =headImg+","+account+","+(memberDataParserBean.getNickName()+ nickName)+","+organizationName+","+memberDataParserBean.getId()+","+memberDataParserBean.getFlag()+","+memberDataParserBean.getImId()+","+memberDataParserBean.getAppid();
				// KEY_ID joins the member's imId and appid with a comma, for example imId "u7" and
				// appid 3 give "u7,3".
				startActivity(new Intent(DepartMemberActivity.this,MemberPersonInfoActivity.class).putExtra("KEY_ID",memberDataParserBean.getImId() + "," +memberDataParserBean.getAppid()));
			}
		});
	}

	@Override
	protected void initData() {
		String contentId = getIntent().getStringExtra("KEY_ID");
		// With no usable KEY_ID no request is sent, and the screen keeps its empty list.
		if (ElementUtil.isNotNull(contentId)) {
			getUserByDeptId(contentId);
		}
	}
}
