/*
 * Lets the user add or remove services from the full selectable-service list, handing the whole
 * server response to the adapter. initData reads KEY_FLAG and starts getSelectableServ; a "0000"
 * response reaches refreshUI, which builds the adapter and wires the add/remove click. Adds go
 * straight to addUserServ, and removals pass through a confirm dialog set up by setDialogClick.
 * Each successful request toggles the matching item's flag inside the adapter's bean and sets
 * RESULT_OK. Every request carries userId plus a device-id token.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.AddModelsDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.SelectedAbleServParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 添加更多应用类
 *
 */
public class AddMoreModelsActivity extends BasicActivity{
	private ListView listview;
	/**
	 * Holds the whole response bean passed in by refreshUI; the add and remove callbacks look rows
	 * up in that bean's data list, so both need a loaded list.
	 */
	private AddModelsDataAdapter adapter;
	private int flag;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_more_models);
		this.showBack();
		this.showTitle("企业服务");
	}

	@Override
	protected void initData() {
		flag=getIntent().getIntExtra("KEY_FLAG", -1);
		this.getSelectableServ();
	}
	
	/**
	 * 获取可选应用
	 */
	private void getSelectableServ(){
		this.showProgressDialog("正在获取应用...");
		Map<String, Object> map=new LinkedHashMap<String, Object>();
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, a fixed token string is sent instead, so the request
		// still goes out.
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(SelectedAbleServParserBean.class);
		ServerUtil.getSelectableServ(requestBean, new DataCallbackListener() {
			@Override
			public void processData(int indicator, final Object data) {
				// RunMainThread takes the indicator and calls Success or fail on the UI thread;
				// fail is empty, so a failed load leaves the screen without a list.
				RunMainThread(indicator, new SuccessListener() {
					@Override
					public void fail() {
						
					}
					@Override
					public void Success() {
						SelectedAbleServParserBean response=(SelectedAbleServParserBean)data;
						// Only "0000" counts as success; unlike the common-models screen, no
						// initArray call is made, and the bean goes to the adapter as received.
						if("0000".equals(response.getCode())){
							refreshUI(response);
						}else{
							showToastShort(response.getText());
						}
					}
				});
				
			}
		});
	}
	
	private void refreshUI(SelectedAbleServParserBean bean){
		listview=(ListView)findViewById(R.id.listview);
		adapter=new AddModelsDataAdapter();
		// The adapter keeps the whole bean, and the callbacks below read its getData list, so rows
		// are found in the same list the adapter shows.
		adapter.setSelectedAbleServParserBean(bean);
		listview.setAdapter(adapter);
		adapter.setAddordelOnclickListener(new OnClickListener() { //添加/删除点击事件
			@Override
			public void onClick(View v) {
				// Clicks for which pressTimes returns true are dropped before the tag is read.
				if(pressTimes()){
					return;
				}
				// The tag is read as "action,servId": "0,7" adds service 7, any other first part
				// with two parts asks to remove it, and a tag without exactly two parts is
				// ignored.
				String info=((TextView)v).getTag().toString();
				String[] personinfo=info.split(",");
				if(personinfo.length==2){
					if("0".equals(personinfo[0])){ //添加应用
						addUserServ(personinfo[1]);
					}else{ //删除应用
						// A removal is confirmed first: the dialog is shown, then its buttons are
						// bound to this servId.
						Dialog dialog=DialogUtil.showSelfDefineViewDialogCenter(AddMoreModelsActivity.this, com.hm.moveztian.R.layout.reldialog);
						dialog.show();
						setDialogClick(dialog, personinfo[1]);
					}
				}	
			}
		});
	}
	
	/**
	 * 对话框的点击事件
	 * @param dialog
	 * @param servId
	 */
	private void setDialogClick(final Dialog dialog,final String servId){
		Button cancelBtn=(Button)dialog.findViewById(R.id.cancel_action);
		Button okBtn=(Button)dialog.findViewById(R.id.OkBtn);
		// OK sends the removal before closing the dialog; the row updates only when the server
		// answers.
		okBtn.setOnClickListener(new OnClickListener() { //删除应用
			@Override
			public void onClick(View v) {
				removeUserServ(servId);
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog and sends nothing.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 删除用户应用
	 */
	private void removeUserServ(final String servId){
		Map<String, Object> map=new LinkedHashMap<String, Object>();
		map.put("servId", servId);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(map);
		// The removal reply is parsed as the base bean, since only its code and text are read.
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.removeUserServ(requestBean, new DataCallbackListener() {
			@Override
			public void processData(int indicator, final Object data) {
				RunMainThread(indicator, new SuccessListener() {
					@Override
					public void fail() {
						
					}
					@Override
					public void Success() {
						BaseParserBean response=(BaseParserBean)data;
						if("0000".equals(response.getCode())){
							// An item with only the parsed servId set is the indexOf probe, so
							// finding the row depends on how the item type defines equals; servId
							// must be a decimal integer string.
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean=new SelectedAbleServParserBean().new SelectedAbleServDataParserBean();
							dataParserBean.setId(Integer.valueOf(servId));
							int position=adapter.getSelectedAbleServParserBean().getData().indexOf(dataParserBean);
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean1=adapter.getSelectedAbleServParserBean().getData().get(position);
							// Flips the row's flag: 0 becomes 1, any other value becomes 0.
							if(dataParserBean1.getFlag()==0){
								dataParserBean1.setFlag(1);
							}else{
								dataParserBean1.setFlag(0);
							}
							adapter.notifyDataSetChanged();  //更改UI
							// RESULT_OK lets the launching screen know the user's services
							// changed, and it stays set for the rest of this screen's life.
							setResult(RESULT_OK);
						}else{
							showToastShort(response.getText());
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * 添加用户服务
	 * @param servId
	 */
	private void addUserServ(final String servId){
		Map<String, Object> map=new LinkedHashMap<String, Object>();
		map.put("servId", servId);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(map);
		// The add reply is parsed as SelectedAbleServParserBean, but only its code and text are
		// read.
		requestBean.setParseClass(SelectedAbleServParserBean.class);
		ServerUtil.addUserServ(requestBean, new DataCallbackListener() {
			@Override
			public void processData(int indicator, final Object data) {
				RunMainThread(indicator, new SuccessListener() {
					@Override
					public void fail() {
						
					}
					@Override
					public void Success() {
						BaseParserBean response=(SelectedAbleServParserBean)data;
						if("0000".equals(response.getCode())){
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean=new SelectedAbleServParserBean().new SelectedAbleServDataParserBean();
							dataParserBean.setId(Integer.valueOf(servId));
							// Same lookup and toggle as in removeUserServ, run on the bean the
							// adapter holds.
							int position=adapter.getSelectedAbleServParserBean().getData().indexOf(dataParserBean);
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean1=adapter.getSelectedAbleServParserBean().getData().get(position);
							if(dataParserBean1.getFlag()==0){
								dataParserBean1.setFlag(1);
							}else{
								dataParserBean1.setFlag(0);
							}
							adapter.notifyDataSetChanged();  //更改UI
							setResult(RESULT_OK);
						}else{
							showToastShort(response.getText());
						}
					}
				});
			}
		});
	}
}
