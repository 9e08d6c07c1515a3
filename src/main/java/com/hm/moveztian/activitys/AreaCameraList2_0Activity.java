/*
 * Browses a camera region tree, one level per screen. The root screen has no KEY_VALUE extra; it
 * requests the region list over GET, caches the parsed tree through UtilityTool and lists the root
 * entries. Deeper screens read their children from that cached tree with getSecondlist, so they
 * rely on the root request having succeeded first. Tapping an entry whose child status is "1"
 * opens another instance of this screen for that region; any other entry opens the camera list. An
 * OK result from either child is passed up and closes this level, so a pick at any depth unwinds
 * the whole chain.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ArearHk2_0DataAdapter;
import com.hm.moveztian.domains.Hk2_0TreeBean;
import com.hm.moveztian.domains.PageBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class AreaCameraList2_0Activity extends BasicActivity{

	/**
	 * Builds the request map consumed by ServerUtil.Hk2_0Root: the URL from a string resource, a
	 * body bean and the HTTP method.
	 */
	private void subRegions(String id){
		showProgressDialog("正在验证...");
		LinkedHashMap<String,Object> requestDataMap = new LinkedHashMap<>();
		requestDataMap.put("url", App.getContext().getResources().getString(R.string.regionslist));
		// Requests page 1 with a page size of 1000 for user "zt" plus the logged-in employee id;
		// for example, empId "42" gives "zt42".
		requestDataMap.put("dataJSON", new Region2_0RequestBean("1", "1000", "zt".concat(UtilityTool.getLoginParserBean().getData().getEmpId())));
		requestDataMap.put("httpMethod", "GET");
				
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(Hk2_0TreeBean.class);
		
		ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int retCode, final Object object) {
				// The parsed object is used only inside Success, which RunMainThread reaches
				// depending on retCode. fail() does nothing, so the list stays empty on error.
				RunMainThread(retCode, new SuccessListener() {
					@Override
					public void Success() {
						final Hk2_0TreeBean treeResult = (Hk2_0TreeBean) object;
						// The tree is cached before the list is built because child screens read
						// it back in initData instead of making their own request.
						UtilityTool.setHk2_0TreeBeanParserBean(treeResult);
						
						ListView lv = (ListView) findViewById(R.id.listview);
						final ArearHk2_0DataAdapter adapter = new ArearHk2_0DataAdapter(treeResult.getMsg().getData().getRootlist());
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								// The item is looked up through the adapter's own result list, so
								// the position matches the row that was tapped.
								Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem item = adapter.getResult().get(position);
								if(item.getChildRegionStatus().equals("1")){
									// Request code 1 is for a nested region screen and 2 for the
									// camera list; onActivityResult treats both the same.
									startActivityForResult(new Intent(AreaCameraList2_0Activity.this,AreaCameraList2_0Activity.class)
									.putExtra("KEY_NAME", item.getRegionName())
									.putExtra("KEY_VALUE", item.getRegionIndexCode()),1);
								} else {
									startActivityForResult(new Intent(AreaCameraList2_0Activity.this,Hk2_0CameraListActivity.class)
									.putExtra("KEY_ID", item.getRegionIndexCode())
									.putExtra("KEY_NAME", item.getRegionName()),2);
								}
							}
						});
					}

					@Override
					public void fail() {
					}
				});
			}
		});
	}
	
	@Override
	protected void initData() {
		String id = getIntent().getStringExtra("KEY_VALUE");
		// With no KEY_VALUE this is the root screen, which fetches the tree from the server.
		if(ElementUtil.isNull(id)){
			String rootId = "-1";
			subRegions(rootId);
		} else {
			Hk2_0TreeBean hkTreeParserBean = UtilityTool.getHk2_0TreeBeanParserBean();
			ListView lv = (ListView) findViewById(R.id.listview);
			// No request is made here: the children of region id come from the tree cached by the
			// root screen's subRegions.
			final ArearHk2_0DataAdapter adapter = new ArearHk2_0DataAdapter(hkTreeParserBean.getMsg().getData().getSecondlist(id));
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Hk2_0TreeBean.Hk2_0TreeMsgBean.Hk2_0TreeMsgDataBean.Hk2_0TreeMsgDataItem item = adapter.getResult().get(position);
					if(item.getChildRegionStatus().equals("1")){
						startActivityForResult(new Intent(AreaCameraList2_0Activity.this,AreaCameraList2_0Activity.class)
						.putExtra("KEY_NAME", item.getRegionName())
						.putExtra("KEY_VALUE", item.getRegionIndexCode()),1);
					} else {
						startActivityForResult(new Intent(AreaCameraList2_0Activity.this,Hk2_0CameraListActivity.class)
						.putExtra("KEY_ID", item.getRegionIndexCode())
						.putExtra("KEY_NAME", item.getRegionName()),2);
					}
				}
			});
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_area_camera_list);
		showBack();
		// The title is the region name passed by the parent screen, with a fixed title used on the
		// root screen.
		String title = getIntent().getStringExtra("KEY_NAME");
		if(ElementUtil.isNotNull(title)){
			showTitle(title);
		} else {
			showTitle("中天慧眼");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's result data unchanged and closes, so a pick travels up through
		// every open level.
		if(requestCode==1&&resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			back();
		} else if(requestCode==2&&resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			back();
		}
	}
	
	/**
	 * Query body for the region list. resourceType and privilegeCode are fixed to "camera" and
	 * "view"; only paging and the user vary.
	 */
	class Region2_0RequestBean {
		private String resourceType = "camera";
		private String privilegeCode = "view";
		private String pageNo;
		private String pageSize;
		private String userId;
		
		public Region2_0RequestBean(String pageNo, String pageSize, String userId) {
			super();
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			this.userId = userId;
		}
		public String getPageNo() {
			return pageNo;
		}
		public String getPageSize() {
			return pageSize;
		}
		public String getPrivilegeCode() {
			return privilegeCode;
		}
		public String getResourceType() {
			return resourceType;
		}
		public String getUserId() {
			return userId;
		}
		public void setPageNo(String pageNo) {
			this.pageNo = pageNo;
		}
		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}
		public void setPrivilegeCode(String privilegeCode) {
			this.privilegeCode = privilegeCode;
		}
		public void setResourceType(String resourceType) {
			this.resourceType = resourceType;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
	
	/**
	 * Paged query body that adds a resource type and a sub-region flag to PageBean's page number
	 * and size.
	 */
	public class NodesByParams extends PageBean{
		private String resourceType;
		private boolean isSubRegion;

		public NodesByParams(int pageNo, int pageSize) {
			super(pageNo, pageSize);
		}
		@SuppressWarnings("unused")
		public NodesByParams(int pageNo, int pageSize,String resourceType, boolean isSubRegion) {
			super(pageNo, pageSize);
			this.resourceType = resourceType;
			this.isSubRegion = isSubRegion;
		}
	}
}
