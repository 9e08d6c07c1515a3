/*
 * Shows the enterprise contact directory as a two-level expandable list. initData wires up the
 * search bar and requests the directory through ServerUtil with the user id and a device token.
 * The response is handled on the main thread, and when its code equals "0000" it builds the
 * adapter and the click listeners; any other code shows its text as a toast. Tapping either a
 * group or a child opens DepartsActivity with that entry's code as KEY_ID.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.SimpleExpandableListViewAdapter;
import com.hm.moveztian.domains.OrgContactParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class SimpleExpandListViewActivity extends BasicActivity {
	private ExpandableListView listview;

	@Override
	protected void initData() {
		((LinearLayout) findViewById(R.id.serachlay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen only when pressTimes() returns false.
				if (!pressTimes())
					startActivity(new Intent(SimpleExpandListViewActivity.this, SearchUserActivity.class));
			}
		});
		getOrgContact();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tree_view_simple);
		showBack();
		showTitle("企业通讯录");
	}
	
	private void getOrgContact() {
		showProgressDialog("正在获取企业通讯录...");
		LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
		requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestDataMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataMap.put("token", "android_monitor");
		}
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(requestDataMap);
		bean.setParseClass(OrgContactParserBean.class);
		
		ServerUtil.getOrgContact(bean, new DataCallbackListener() {
			@Override
			public void processData(final int what, final Object response) {
				RunMainThread(what, new SuccessListener() {
					@Override
					public void Success() {
						OrgContactParserBean rs = (OrgContactParserBean) response;
						if ("0000".equals(rs.getCode())) {
							refreshUI(rs);
						} else {
							showToastShort(rs.getText());
						}
					}
					@Override
					public void fail() {
					}
				});
			}
		});
	}
	
	private void refreshUI(final OrgContactParserBean rs){
		// The list view and its adapter are set up here, only after a successful response, so the
		// list stays empty until the directory arrives.
		listview = (ExpandableListView) findViewById(R.id.tree_view_simple);
		SimpleExpandableListViewAdapter adapter = new SimpleExpandableListViewAdapter(rs.getData(), this);
		listview.setAdapter(adapter);//设置List对象(ExpandableListAdapter)
		//点击'儿子'事件
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				//返回false意味着，触发点击事件后，会选中子Item, true则相反。
				return true;
			}
		});
		//默认'父亲'bar一直展开
		listview.setGroupIndicator(null);
		// Expands each group that has children so its rows show without a tap; groups with no
		// children stay collapsed.
		for(int i=0; i<adapter.getGroupCount(); i++){
			if(adapter.getChildrenCount(i) > 0){
				listview.expandGroup(i);
			}
		}
		//点击父节点进入部门
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				OrgContactParserBean.OrgContactDataParserBean bb = rs.getData().get(groupPosition);
				String orgIdentifier = bb.getCode();
				startActivity(new Intent(SimpleExpandListViewActivity.this, DepartsActivity.class).putExtra("KEY_ID",orgIdentifier));
				return true;
			}
		});
		//点击子节点进入部门
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Looks the child up in the same response list the adapter was built from, by
				// group and then child position. It returns true so the click counts as handled.
				OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean bb = rs.getData().get(groupPosition).getChildren().get(childPosition);
				String orgIdentifier = bb.getCode();
				startActivity(new Intent(SimpleExpandListViewActivity.this, DepartsActivity.class).putExtra("KEY_ID",orgIdentifier));
				return true;
			}
		});

		
	}

}
