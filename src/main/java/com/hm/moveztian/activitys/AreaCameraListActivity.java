/*
 * Lists one level of a camera region tree per screen, fetching each level from the server through
 * ServerUtil.HkRoot with the parent's index code. With no KEY_VALUE extra, the parent code is
 * "-1". Non-leaf entries open another instance for that region and leaf entries open
 * HkCameraListActivity. An OK result from either is forwarded to this screen's caller and closes
 * it, unwinding every level. Nothing is cached between levels: each screen issues its own request.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ArearHkDataAdapter;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.domains.PageBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class AreaCameraListActivity extends BasicActivity{

	/**
	 * Requests region nodes, page 1 with a size of 30, from the nodesByParams URL, then lists them
	 * with the same click handling as subRegions.
	 */
	private void nodesByParams(){
		showProgressDialog("正在验证...");
		LinkedHashMap<String,Object> requestDataMap = new LinkedHashMap<>();
		requestDataMap.put("url", App.getContext().getResources().getString(R.string.nodesByParams));
		requestDataMap.put("dataJSON", new NodesByParams(1, 30, "region", false));
				
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(HkTreeBean.class);
		
		ServerUtil.HkRoot(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int retCode, final Object object) {
				RunMainThread(retCode, new SuccessListener() {
					@Override
					public void Success() {
						final HkTreeBean treeResult = (HkTreeBean) object;
						ListView lv = (ListView) findViewById(R.id.listview);
						lv.setAdapter(new ArearHkDataAdapter(treeResult.getMsg().getData().getList()));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								// The clicked item is taken from the same list that was handed to
								// the adapter, so positions line up.
								HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem item = treeResult.getMsg().getData().getList().get(position);
								if(!item.isLeaf()){
									startActivityForResult(new Intent(AreaCameraListActivity.this,AreaCameraListActivity.class)
									.putExtra("KEY_NAME", item.getName())
									.putExtra("KEY_VALUE", item.getIndexCode()),1);
								} else {
									startActivityForResult(new Intent(AreaCameraListActivity.this,HkCameraListActivity.class)
									.putExtra("KEY_ID", item.getIndexCode())
									.putExtra("KEY_NAME", item.getName()),2);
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
	
	/**
	 * Requests the children of region id with resource type "camera"; only the first page, of size
	 * 30, is asked for.
	 */
	private void subRegions(String id){
		showProgressDialog("正在验证...");
		LinkedHashMap<String,Object> requestDataMap = new LinkedHashMap<>();
		requestDataMap.put("url", App.getContext().getResources().getString(R.string.subRegions));
		requestDataMap.put("dataJSON", new SubRegionsByParams(1, 30, id, "camera"));
				
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(HkTreeBean.class);
		
		ServerUtil.HkRoot(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int retCode, final Object object) {
				RunMainThread(retCode, new SuccessListener() {
					@Override
					public void Success() {
						final HkTreeBean treeResult = (HkTreeBean) object;
						ListView lv = (ListView) findViewById(R.id.listview);
						lv.setAdapter(new ArearHkDataAdapter(treeResult.getMsg().getData().getList()));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem item = treeResult.getMsg().getData().getList().get(position);
								// Non-leaf items drill down with request code 1; leaf items open
								// the camera list with code 2.
								if(!item.isLeaf()){
									startActivityForResult(new Intent(AreaCameraListActivity.this,AreaCameraListActivity.class)
									.putExtra("KEY_NAME", item.getName())
									.putExtra("KEY_VALUE", item.getIndexCode()),1);
								} else {
									startActivityForResult(new Intent(AreaCameraListActivity.this,HkCameraListActivity.class)
									.putExtra("KEY_ID", item.getIndexCode())
									.putExtra("KEY_NAME", item.getName()),2);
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
		// With no KEY_VALUE the top level is requested with parent code "-1"; otherwise the
		// region's own index code is the parent.
		if(ElementUtil.isNull(id)){
			String rootId = "-1";
			subRegions(rootId);
		} else {
			subRegions(id);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_area_camera_list);
		showBack();
		// Every level shows this same fixed title; the KEY_NAME extra given to child screens is
		// not read here.
		showTitle("南通基地");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's OK result data and closes, so the choice reaches the screen that
		// opened the top level.
		if(requestCode==1&&resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			back();
		} else if(requestCode==2&&resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			back();
		}
	}
	
	/**
	 * Paging from PageBean plus a parent index code and a resource type. The two-argument
	 * constructor leaves both of these null.
	 */
	public class SubRegionsByParams extends PageBean{
		private String parentIndexCode;
		private String resourceType;

		public SubRegionsByParams(int pageNo, int pageSize) {
			super(pageNo, pageSize);
		}
		@SuppressWarnings("unused")
		public SubRegionsByParams(int pageNo, int pageSize, String parentIndexCode, String resourceType) {
			super(pageNo, pageSize);
			this.parentIndexCode = parentIndexCode;
			this.resourceType = resourceType;
		}
	}
	
	/**
	 * Paging from PageBean plus a resource type and a sub-region flag. The two-argument
	 * constructor leaves them null and false.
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
