/*
 * Lists the cameras of one region, fetched through ServerUtil.HkRoot with a paged region query,
 * and opens a preview for the tapped camera. initView stores the KEY_ID extra in the id field and
 * initData then sends it, so initView has to run first. A tap either records the camera as the
 * quick camera and returns to the caller, or just opens the full preview, depending on a status
 * flag in main shared preferences. A result of RESULT_OK for request code 1 is forwarded to this
 * screen's caller.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hikvision.open.app.PreviewActivity;
import com.hikvision.open.app.PreviewSmallActivity;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.CameraHkDataAdapter;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.domains.PageBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class HkCameraListActivity extends BasicActivity {

	/**
	 * Paged query that adds a region code to the paging values PageBean keeps; the two-argument
	 * constructor leaves regionIndexCode null.
	 */
	class RegionRequestBean extends PageBean {

		private String regionIndexCode;

		public String getRegionIndexCode() {
			return regionIndexCode;
		}

		public void setRegionIndexCode(String regionIndexCode) {
			this.regionIndexCode = regionIndexCode;
		}

		public RegionRequestBean(int currentPage, int totalSize) {
			super(currentPage, totalSize);
		}

		public RegionRequestBean(int currentPage, int totalSize,
				String regionIndexCode) {
			super(currentPage, totalSize);
			this.regionIndexCode = regionIndexCode;
		}
	}

	private String id;

	private void NextHkCamears(String id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> LHM=new LinkedHashMap<>();
		LHM.put("url", App.getContext().getResources().getString(R.string.cameraslist));
		// Asks for page 1, with 30 passed as PageBean's second value, for the region in id.
		LHM.put("dataJSON", new RegionRequestBean(1, 30, id));
		
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(LHM);
		requestBean.setParseClass(HkTreeBean.class);

		ServerUtil.HkRoot(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int code, final Object data) {
				RunMainThread(code, new SuccessListener() {
					@Override
					public void Success() {
						final HkTreeBean hktree = (HkTreeBean) data;
						if (hktree == null) {
							return;
						}
						// With no data block the toast is shown but the screen stays open, with no
						// list filled.
						if (hktree.getMsg().getData() == null) {
							showToastLong("您当前没有可查看的摄像头,请联系管理员开通!");
							return;
						}
						ListView listview = (ListView) HkCameraListActivity.this.findViewById(R.id.listview);
						listview.setAdapter(new CameraHkDataAdapter(hktree.getMsg().getData().getList()));
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// arg2 is the tapped position and indexes the same list the
								// adapter shows.
								HkTreeBean.HkTreeMsgBean.HkTreeMsgDataBean.HkTreeMsgDataItem item = hktree.getMsg().getData().getList()
										.get(arg2);
								// Only a stored status of exactly 1 takes the quick-camera path;
								// any other value opens the full preview without saving anything.
								if (ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS") == 1) {
									ElementUtil.saveStringToMainSP(
											App.getContext(),
											"SP_MAIN_QUICKCAMERAHK",
											item.getCameraIndexCode());
									// Removing the stored quick-camera id leaves the camera index
									// code as the only quick-camera entry.
									ElementUtil.removeValueFromMainSP(
											App.getContext(),
											"SP_MAIN_QUICKCAMERAID");
									Intent intent = new Intent(
											HkCameraListActivity.this,
											PreviewSmallActivity.class);
									intent.putExtra("KEY_ID",
											item.getCameraIndexCode());
									startActivity(intent);
									// The result carries the same intent, so the caller can read
									// the chosen code from its KEY_ID extra; back() then closes
									// the list.
									setResult(Activity.RESULT_OK, intent);
									back();
								} else {
									startActivity(new Intent(
											HkCameraListActivity.this,
											PreviewActivity.class)
											.putExtra("KEY_ID",
													item.getCameraIndexCode()));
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
		NextHkCamears(id);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_area_camera_list);
		showBack();
		// Must be set here, because initData reads this field rather than the intent.
		id = getIntent().getStringExtra("KEY_ID");
		showTitle(getIntent().getStringExtra("KEY_NAME"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started with request code 1 returns RESULT_OK, its data becomes this
		// screen's result and this screen closes.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			back();
		}
	}
}
