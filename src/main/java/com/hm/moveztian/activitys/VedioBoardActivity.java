/*
 * Shows a video board with two tappable areas, each of which opens a camera list screen for a
 * result and hands any OK result straight back to this screen's caller. When the launching intent
 * carries a KEY_MESSAGE extra, a help icon in the title bar opens a question screen with that same
 * text. The class also defines a chain of server requests. A root region request passes the first
 * list entry to a next-area request. That request then asks for the cameras of the same region,
 * and a nodes-by-params request is sent alongside the chain.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.HkTreeBean;
import com.hm.moveztian.domains.JkTreeItemBean;
import com.hm.moveztian.domains.PageBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class VedioBoardActivity extends BasicActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_vedio_board);
		showBack();
		showTitle("视频");
		// Read once and kept final so the title-bar listener can capture it and forward exactly
		// the text this screen was started with.
		final String msg = getIntent().getStringExtra("KEY_MESSAGE");
		if (ElementUtil.isNotNull(msg)) {
			showRightImg(R.mipmap.question, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(VedioBoardActivity.this, OneCardQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
				}
			});
		}
	}

	@Override
	protected void initData() {
		FrameLayout czLay = (FrameLayout) findViewById(R.id.czlay);
		FrameLayout ntLay = (FrameLayout) findViewById(R.id.ntlay);
		czLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Request code 1 marks this area's result in onActivityResult.
				startActivityForResult(new Intent(VedioBoardActivity.this, AreaCameraListSecondActivity.class), 1);
			}
		});
		ntLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player library and the utility library are initialised on every tap, before
				// the list with request code 2 is started.
				HikVideoPlayerFactory.initLib(null, true);
	    	    Utils.init(App.getInstance());
				startActivityForResult(new Intent(VedioBoardActivity.this, AreaCameraListActivity.class), 2);
				
			}
		});
	}
	
	/**
	 * Posts page 1 with 30 entries to the hkroot URL and parses the reply as HkTreeBean. On
	 * success it reads the index code and tree code of the first list entry, so it expects at
	 * least one entry. It then starts NextHkRoot and calls nodesByParams immediately, without
	 * waiting for that chain.
	 */
	private void HkRoot() {
		showProgressDialog("正在验证...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("url", App.getContext().getResources().getString(R.string.hkroot));
		map.put("dataJSON", new PageBean(1, 30));
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(HkTreeBean.class);
		ServerUtil.HkRoot(bean, new DataCallbackListener() {
			
			@Override
			public void processData(int id, Object data) {
				RunMainThread(id, new SuccessListener() {
					
					@Override
					public void Success() {
						HkTreeBean bean = (HkTreeBean) data;
						NextHkRoot(bean.getMsg().getData().getList().get(0).getIndexCode(), 
								bean.getMsg().getData().getList().get(0).getTreeCode());
						nodesByParams();
					}
					
					@Override
					public void fail() {
						
					}
				});
			}
		});
	}
	
	/**
	 * Request body made of the paging fields from PageBean plus the region whose cameras are asked
	 * for.
	 */
	class RegionRequestBean extends PageBean {
		private String regionIndexCode;

		public RegionRequestBean(int pageNum, int pageSize) {
			super(pageNum, pageSize);
		}

		public String getRegionIndexCode() {
			return regionIndexCode;
		}

		public void setRegionIndexCode(String regionIndexCode) {
			this.regionIndexCode = regionIndexCode;
		}

		public RegionRequestBean(int pageNum, int pageSize,
				String regionIndexCode) {
			super(pageNum, pageSize);
			this.regionIndexCode = regionIndexCode;
		}
	}
	
	/**
	 * Last step of the chain: posts page 1 with 30 entries for the given region to the cameraslist
	 * URL and parses the reply as HkTreeBean.
	 */
	private void NextHkCamears(final String regionIndexCode) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("url", App.getContext().getResources().getString(R.string.cameraslist));
		map.put("dataJSON", new RegionRequestBean(1, 30, regionIndexCode));
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(HkTreeBean.class);
		ServerUtil.HkRoot(bean, new DataCallbackListener() {
			
			@Override
			public void processData(int id, Object data) {
				RunMainThread(id, new SuccessListener() {
					
					@Override
					public void Success() {
						HkTreeBean bean = (HkTreeBean) data;
						
					}
					
					@Override
					public void fail() {
						
					}
				});
			}
		});
	}
	
	/**
	 * Request body for the next-area call, carrying both codes taken from the first root entry.
	 */
	public class NextAreaBean {

		public NextAreaBean(String regionIndexCode, String treeCode) {
			this.regionIndexCode = regionIndexCode;
			this.treeCode = treeCode;
		}
		private String regionIndexCode;
		private String treeCode;
		public String getRegionIndexCode() {
			return regionIndexCode;
		}
		public String getTreeCode() {
			return treeCode;
		}
		public void setRegionIndexCode(String regionIndexCode) {
			this.regionIndexCode = regionIndexCode;
		}
		public void setTreeCode(String treeCode) {
			this.treeCode = treeCode;
		}
		
	}
	
	/**
	 * Posts the two codes to the hknextarea URL. The camera request for the same region starts
	 * only after this one succeeds, which is why regionIndexCode is final and captured by the
	 * callback.
	 */
	private void NextHkRoot(final String regionIndexCode, String TreeCode) {
		showProgressDialog("正在验证...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("url", App.getContext().getResources().getString(R.string.hknextarea));
		map.put("dataJSON", new NextAreaBean(regionIndexCode, TreeCode));
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(JkTreeItemBean.class);
		ServerUtil.HkRoot(bean, new DataCallbackListener() {
			
			@Override
			public void processData(int id, Object data) {
				RunMainThread(id, new SuccessListener() {
					
					@Override
					public void Success() {
						NextHkCamears(regionIndexCode);
					}
					
					@Override
					public void fail() {
						
					}
				});
			}
		});
	}
	
	/**
	 * Paging body with a resource type and a sub-region flag; nodesByParams fills them with
	 * "region" and false.
	 */
	public class NodesByParams extends PageBean {

		public NodesByParams(int pageNum, int pageSize) {
			super(pageNum, pageSize);
		}

		public NodesByParams(int pageNum, int pageSize, String resourceType,
				boolean isSubRegion) {
			super(pageNum, pageSize);
			this.resourceType = resourceType;
			this.isSubRegion = isSubRegion;
		}
		private String resourceType;
		private boolean isSubRegion;
		
	}
	
	private void nodesByParams() {
		showProgressDialog("正在验证...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("url", App.getContext().getResources().getString(R.string.nodesByParams));
		map.put("dataJSON", new NodesByParams(1, 30, "region", false));
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(JkTreeItemBean.class);
		ServerUtil.HkRoot(bean, new DataCallbackListener() {
			
			@Override
			public void processData(int id, Object data) {
				RunMainThread(id, new SuccessListener() {
					
					@Override
					public void Success() {
						
					}
					
					@Override
					public void fail() {
						
					}
				});
			}
		});
	}
	
	/**
	 * Both request codes are handled the same way. An OK result's intent becomes this screen's own
	 * result and back() closes it, so the selection passes through to whoever started this screen.
	 * Any other result leaves the board open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			back();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			back();
		}
	}
	
}
