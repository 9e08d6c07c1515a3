/*
 * Lists the departments of an organisation whose id arrives as KEY_ID. initData requests them with
 * getDeptByOrgId, and refreshUI shows them with DepartsDataAdapter. Tapping a department passes
 * its code to DepartsNextActivity, the next step down the drill-down.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.DepartsDataAdapter;
import com.hm.moveztian.domains.DeptParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class DepartsActivity extends BasicActivity {
	/**
	 * Holds the KEY_ID value read in initData, which ContactsListViewActivity supplies as a
	 * level-2 node id.
	 */
	private String orgId;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_departs);
		showBack();
		showTitle("企业部门");
	}

	private void getDeptByOrgId(String id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		// The id is sent as orgId, along with the logged-in user id and a device-id token that
		// falls back to a fixed string if reading the device id throws.
		map.put("orgId", id);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token",UtilityTool.getDeviceId());
		}catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean param = new RequestBean();
		param.setRequestDataMap(map);
		param.setParseClass(DeptParserBean.class);
		ServerUtil.getDeptByOrgId(param, new DataCallbackListener() {
			@Override
			public void processData(int ret,final Object paramObject) {
				RunMainThread(ret, new SuccessListener() {
					@Override
					public void fail() {

					}
					@Override
					public void Success(){
						DeptParserBean result = (DeptParserBean) paramObject;
						// A "0000" code fills the list; any other code only shows the returned
						// text in a toast.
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

	private void refreshUI(final DeptParserBean result) {
		ListView listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(new DepartsDataAdapter(result));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeptParserBean.DeptDataParserBean deptDataParserBean =result.getData().get(position);
				// The department's code, not its name, becomes KEY_ID for the next screen.
				startActivity(new Intent(DepartsActivity.this,DepartsNextActivity.class).putExtra("KEY_ID",deptDataParserBean.getCode()));
			}
		});
	}

	@Override
	protected void initData() {
		orgId = getIntent().getStringExtra("KEY_ID");
		// The request is sent only when KEY_ID passes ElementUtil.isNotNull.
		if (ElementUtil.isNotNull(orgId)) {
			getDeptByOrgId(orgId);
		}
	}
}
