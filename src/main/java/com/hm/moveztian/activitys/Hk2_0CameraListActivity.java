/*
 * Fetches the cameras of one region, whose code arrives in the KEY_ID extra, and lists them;
 * tapping a row saves that camera's resource index code as the quick camera in main shared
 * preferences and opens the small preview screen for it. The request is a map of url, dataJSON and
 * httpMethod wrapped in a RequestBean that is parsed into HkTreeBean and sent through
 * ServerUtil.Hk2_0Root. Its callback goes through RunMainThread, and Success either fills the list
 * or, when there is nothing to show, shows a toast and leaves. A result of RESULT_OK for request
 * code 1 is handed back to this screen's caller.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.hikvision.open.app.HKPreviewSmall2_0Activity;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.CameraHkDataAdapter;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class Hk2_0CameraListActivity extends BasicActivity {

	/**
	 * Query body for the camera list; privilegeCode and resourceType start as "view" and "camera",
	 * and the constructor fills only the page, user and region fields.
	 */
	class Region2_0RequestBean {
		 private String pageNo;
		 
		 private String pageSize;
		 
		 private String privilegeCode="view";
		 
		 private String regionIndexCode;
		 
		 private String resourceType="camera";
		
		 private String userId;
		 
		
		public Region2_0RequestBean(String pageNo, String pageSize,
				String userId, String regionIndexCode) {
			super();
			this.pageNo = pageNo;
			this.pageSize = pageSize;
			this.userId = userId;
			this.regionIndexCode = regionIndexCode;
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

		public String getRegionIndexCode() {
			return regionIndexCode;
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

		public void setRegionIndexCode(String regionIndexCode) {
			this.regionIndexCode = regionIndexCode;
		}

		public void setResourceType(String resourceType) {
			this.resourceType = resourceType;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
	
	private String id;

	private void NextHkCamears(String id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> LHM=new LinkedHashMap<>();
		LHM.put("url", App.getContext().getResources().getString(R.string.cameraslist2_0));
		// Asks for page 1 with up to 1000 entries, so one call covers the region; the user id is
		// "zt" joined to the logged-in employee id, e.g. employee id "42" gives "zt42".
		LHM.put("dataJSON", new Region2_0RequestBean("1", "1000", "zt".concat(UtilityTool.getLoginParserBean()
				.getData().getEmpId()),id));
		LHM.put("httpMethod", "GET");
		
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(LHM);
		requestBean.setParseClass(HkTreeBean.class);

		ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int code, final Object data) {
				RunMainThread(code, new SuccessListener() {
					@Override
					public void Success() {
						// The response arrives as HkTreeBean because that class was set as the
						// parse class above; a null result does nothing, so the progress dialog's
						// handling rests on the shared callback path.
						final HkTreeBean hktree = (HkTreeBean) data;
						if (hktree == null) {
							return;
						}
						// A null data block or an empty list both lead to the toast and back()
						// below, so the user never sees an empty list here.
						if(hktree.getMsg().getData()!=null
								&&hktree.getMsg().getData().getList().size()>0){
							ListView listview = (ListView) Hk2_0CameraListActivity.this.findViewById(R.id.listview);
							listview.setAdapter(new CameraHkDataAdapter(hktree.getMsg().getData().getList()));
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// arg2 is the tapped position and indexes the same list given
									// to the adapter, so rows and items line up.
									HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem item = hktree.getMsg().getData().getList()
											.get(arg2);
									ElementUtil.saveStringToMainSP(
											App.getContext(),
											"SP_MAIN_QUICKCAMERAHK",
											item.getResourceIndexCode());
									// Removing the stored quick-camera id leaves the resource
									// index code as the only quick-camera entry.
									ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAID");
									Intent intent = new Intent(
											Hk2_0CameraListActivity.this,
											HKPreviewSmall2_0Activity.class);
									UtilityTool.Logcat("getResourceIndexCode:"+item.getResourceIndexCode());
									// The preview screen gets the camera through KEY_ID and its
									// display name through KEY_TITLE.
									intent.putExtra("KEY_ID", item.getResourceIndexCode());
									intent.putExtra("KEY_TITLE", item.getResourceName());
									startActivity(intent);
								}
							});
						}else{
							showToastLong("您当前没有可查看的摄像头,请联系管理员开通!");
							back();
						}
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
		// The region code comes straight from the KEY_ID extra; the id field is not set on this
		// path.
		NextHkCamears(getIntent().getStringExtra("KEY_ID"));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_area_camera_list);
		showBack();
		// The video player library and the utility library are set up here, before any camera is
		// chosen and the preview screen opened.
		HikVideoPlayerFactory.initLib(null, true); 
		Utils.init(App.getInstance());
		 showTitle(getIntent().getStringExtra("KEY_NAME"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with request code 1 returns RESULT_OK, its data is passed on as
		// this screen's result and this screen closes too.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			back();
		}
	}
}
