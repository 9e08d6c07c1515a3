/*
 * Walks a camera object tree one level per screen, querying the children of the current node
 * through ServerUtil.queryObjByParentId. initView takes the node id from KEY_ID, or uses a fixed
 * root id, and initData then sends it, so initView must run first. Entries with a $ref open
 * another instance for that reference. Other entries are cameras: depending on a quick-camera flag
 * in the main preferences, the camera is either saved as the quick camera and TdMainActivity
 * opens, or the demo MainActivity opens to view it.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.demo.main.TdMainActivity;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ArearDataAdapter;
import com.hm.moveztian.domains.JkTreeItemBean;
import com.hm.moveztian.domains.JkTreeItemSecondBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class AreaCameraListSecondActivity extends BasicActivity{

	/**
	 * The node whose children are listed; it is set in initView and read in queryObjByParentId.
	 */
	private String id;

	private void queryObjByParentId(){
		showProgressDialog("正在验证...");
		LinkedHashMap<String,Object> requestDataMap = new LinkedHashMap<>();
		requestDataMap.put("currentUserId", "admin");
		// Fixed query parameters are sent as written. The node id is sent with a leading slash;
		// for example, "abc" becomes "/abc".
		requestDataMap.put("type", "100,5,6,7,44,57,313,7");
		requestDataMap.put("status", "");
		requestDataMap.put("t", "1478248292988");
		if(ElementUtil.isNotNull(id)){
			requestDataMap.put("id", "/"+id);
		}
		
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(JkTreeItemSecondBean.class);
		
		ServerUtil.queryObjByParentId(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int retCode, final Object object) {
				RunMainThread(retCode, new SuccessListener() {
					@Override
					public void Success() {
						final JkTreeItemSecondBean treeResult = (JkTreeItemSecondBean) object;
						ListView lv = (ListView) findViewById(R.id.listview);
						lv.setAdapter(new ArearDataAdapter(treeResult.getItems()));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								JkTreeItemBean item = treeResult.getItems().get(position);
								if(ElementUtil.isNotNull(item.get$ref())){
									startActivityForResult(new Intent(AreaCameraListSecondActivity.this,AreaCameraListSecondActivity.class)
									.putExtra("KEY_ID", item.get$ref())
									.putExtra("KEY_NAME", item.getCaption()),1);
								} else {
									// Quick-camera mode (flag 1) stores the chosen object id and
									// removes SP_MAIN_QUICKCAMERAHK before opening TdMainActivity.
									// It then returns RESULT_OK so that each parent level also
									// closes through onActivityResult.
									int quickCamera = ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS",0);
									if(quickCamera==1){
										ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAID", item.getObjId());
										ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERAHK");
									}
									if(quickCamera==1){
										Intent  intent = new Intent(AreaCameraListSecondActivity.this,TdMainActivity.class);
										startActivity(intent);
										setResult(RESULT_OK);
										back();
									} else {
										// In normal mode this list stays open and the viewer
										// receives the object id and caption.
										startActivity(new Intent(AreaCameraListSecondActivity.this,com.demo.main.MainActivity.class)
										.putExtra("KEY_ID", item.getObjId())
										.putExtra("KEY_NAME", item.getCaption()));
									}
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
		queryObjByParentId();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_area_camera_list);
		showBack();
		
		id = getIntent().getStringExtra("KEY_ID");
		if(ElementUtil.isNull(id)){
			// Root node used when no KEY_ID is passed.
			id = "870b2b09-bddf-4271-8f8d-f1d1e40dd77a";
		}
		
		String title = getIntent().getStringExtra("KEY_NAME");
		if(ElementUtil.isNull(title)){
			showTitle("常州基地");
		} else {
			showTitle(title);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's OK result and closes, so a quick-camera pick unwinds every level of
		// the list.
		if(resultCode==RESULT_OK&&requestCode==1){
			setResult(RESULT_OK,data);
			back();
		}
		if(resultCode==RESULT_OK&&requestCode==2){
			setResult(RESULT_OK,data);
			back();
		}
	}
}
