/*
 * Loads the organisation's contact tree from the server, flattens up to three levels into a list
 * of Node items and shows them through a tree-style ListViewAdapter. initView sets the layout, and
 * initData then binds the list and search bar before calling getOrgContact. getOrgContact's
 * callback is routed through RunMainThread, and its Success branch calls refreshUI, which fills
 * dataList, attaches the adapter and installs the check and click listeners. Tapping a node whose
 * level is 2 opens DepartsActivity with that node's id.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ListViewAdapter;
import com.hm.moveztian.domains.OrgContactParserBean;
import com.hm.moveztian.multileveltree.treelistener.Node;
import com.hm.moveztian.multileveltree.treelistener.OnTreeNodeCheckedChangeListener;
import com.hm.moveztian.multileveltree.treelistener.OnTreeNodeClickListener;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactsListViewActivity extends BasicActivity {
	private ListView mListView;
	private ListViewAdapter mAdapter;
	/**
	 * Flat, ordered node list fed to the adapter; it is filled by initLoacalData and is never
	 * cleared, so each fill appends.
	 */
	private List<Node> dataList = new ArrayList<Node>();
	@Override
	protected void initView() {
		setContentView(R.layout.activity_tree_contacts);
		showBack();
		showTitle("企业通讯录");
	}

	private void getOrgContact() {
		showProgressDialog("正在获取企业通讯录...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		// Requires login data to be loaded already, because the user id is read from the stored
		// login bean.
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// The token is the device id; if reading it throws, the fixed fallback string is sent
		// instead.
		try {
			map.put("token",UtilityTool.getDeviceId());
		}catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean param = new RequestBean();
		param.setRequestDataMap(map);
		param.setParseClass(OrgContactParserBean.class);
		// The response is handed to RunMainThread along with ret, so the UI work in Success runs
		// through the activity's main-thread helper.
		ServerUtil.getOrgContact(param, new DataCallbackListener() {
			@Override
			public void processData(int ret,final Object paramObject) {
				RunMainThread(ret, new SuccessListener() {
					@Override
					public void fail() {

					}
					@Override
					public void Success(){
						OrgContactParserBean result = (OrgContactParserBean) paramObject;
						// A null parse result ends the callback silently, leaving the list empty.
						if (null == result)
							return;
						// Only code "0000" builds the tree; any other code shows the server's text
						// as a short toast.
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
	/**
	 * Walks the response depth-first, so each parent is added directly before its own children.
	 * Only level-1 entries start a branch, only level-2 children and level-3 grandchildren are
	 * kept, and the lower two levels get a "∟ " prefix. For example, entry A (level 1) with child
	 * B (level 2) and grandchild C (level 3) yields A, "∟ B", "∟ C".
	 */
	private void initLoacalData(OrgContactParserBean result) {
		for (int i = 0; i < result.getData().size(); i++) {
			OrgContactParserBean.OrgContactDataParserBean orgContactDataParserBean = result.getData().get(i);
			if(orgContactDataParserBean.getLevel() == 1){
				dataList.add(new Node(orgContactDataParserBean.getCode(), orgContactDataParserBean.getParentCode(), orgContactDataParserBean.getName()));
				if(orgContactDataParserBean.getChildren().size() > 0){
					for(int j = 0; j < orgContactDataParserBean.getChildren().size(); j++){
						OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean orgContactSecondParserBean =orgContactDataParserBean.getChildren().get(j);
						if(orgContactSecondParserBean.getLevel() == 2){
							dataList.add(new Node(orgContactSecondParserBean.getCode(), orgContactSecondParserBean.getParentCode(), "∟ " + orgContactSecondParserBean.getName()));
							for(int k=0; k < orgContactSecondParserBean.getChildren().size(); k++){
								OrgContactParserBean.OrgContactDataParserBean.OrgContactSecondParserBean.OrgContactThirdParserBean orgContactThirdParserBean =orgContactSecondParserBean.getChildren().get(k);
								if(orgContactThirdParserBean.getLevel() == 3)
									dataList.add(new Node(orgContactThirdParserBean.getCode(), orgContactThirdParserBean.getParentCode(), "∟ " + orgContactThirdParserBean.getName()));
							}
						}
					}
				}
			}

		}
	}

	private void refreshUI(OrgContactParserBean result) {
		initLoacalData(result);
		// The adapter is built only after dataList has been filled, so it receives the complete
		// flattened tree.
		mAdapter = new ListViewAdapter(mListView, this, dataList, 2, -1, -1);
		mListView.setAdapter(mAdapter);
		for (Node item : mAdapter.getAllNodes()) {
		}

		// On every check change, the full current selection is fetched from the adapter and each
		// selected name is logged.
		mAdapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
			@Override
			public void onCheckChange(Node item, int position, boolean isChecked) {
				List<Node> list = mAdapter.getSelectedNode();
				for (int i = 0; i < list.size(); i++) {
					Node tempItem = list.get(i);
					Log.e("xyh", "onCheckChange: "+tempItem.getName());
				}
			}
		});
		mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
			@Override
			public void onClick(Node item, int position) {
				// Only level-2 nodes navigate; the node id is passed as KEY_ID, which
				// DepartsActivity reads as its orgId.
				if(item.getLevel() == 2)
					startActivity(new Intent(ContactsListViewActivity.this,DepartsActivity.class).putExtra("KEY_ID",item.getId()));
			}
		});
	}
	@Override
	protected void initData() {
		// mListView must be bound before getOrgContact runs, because refreshUI sets the adapter on
		// it.
		mListView = (ListView)findViewById(R.id.listview);
		LinearLayout serchlay =(LinearLayout)findViewById(R.id.serachlay);
		serchlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen opens only when pressTimes() returns false.
				if (!pressTimes()){
					startActivity(new Intent(ContactsListViewActivity.this, SearchUserActivity.class));
				}
			}
		});
		getOrgContact();
	}

}
