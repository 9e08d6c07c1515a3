/*
 * Lets the user add or remove services from one category of the server's selectable-service list,
 * with the category chosen by the KEY_FLAG intent extra. initData reads the flag and then calls
 * getSelectableServ. On a "0000" response, refreshUI builds the adapter from that category's array
 * and wires the add/remove click. An add goes straight to addUserServ, while a remove first asks
 * for confirmation in a dialog wired by setDialogClick. When either request succeeds, it toggles
 * the matching row's flag in the adapter's list and sets RESULT_OK for the caller.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.AddCommonModelsDataAdapter;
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
 * 创建常用应用
 */
public class AddMoreCommonModelsActivity extends BasicActivity{
	private ListView listview;
	/**
	 * Category selector from KEY_FLAG: 0 and 1 each pick a specific array in refreshUI, and any
	 * other value, including the -1 default, falls through to the third array.
	 */
	private int flag;
	/**
	 * Created in refreshUI, so it is null until the first list load succeeds; addUserServ and
	 * removeUserServ search its list for the changed row.
	 */
	private AddCommonModelsDataAdapter adapter;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_more_models);
		this.showBack();
		this.showTitle("企业服务");
	}

	@Override
	protected void initData() {
		// The flag is read before the fetch because refreshUI, which runs from the fetch callback,
		// needs it to pick the array.
		flag = getIntent().getIntExtra("KEY_FLAG", -1);
		this.getSelectableServ();	
	}
	
	/**
	 * 获取可选应用
	 */
	private void getSelectableServ(){
		this.showProgressDialog("正在获取应用...");
		// LinkedHashMap keeps the request parameters in insertion order: userId, then token.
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
				// RunMainThread takes the request's indicator and calls Success or fail on the UI
				// thread; fail does nothing here, so a failed load leaves the list empty.
				RunMainThread(indicator, new SuccessListener() {
					@Override
					public void fail() {
						
					}
					@Override
					public void Success() {
						SelectedAbleServParserBean response=(SelectedAbleServParserBean)data;
						// Only the code "0000" counts as success; any other code shows the
						// server's text as a short toast.
						if("0000".equals(response.getCode())){
							// initArray runs on the response before refreshUI reads the
							// per-category arrays from it.
							response.initArray();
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
		adapter=new AddCommonModelsDataAdapter();
		// Example: KEY_FLAG 1 shows getBgServerArray, while a missing extra gives -1 and shows
		// getXCServerArray.
		if(flag==0){
			adapter.setData(bean.getYgServerArray());
		}else if(flag==1){
			adapter.setData(bean.getBgServerArray());
		}else{
			adapter.setData(bean.getXCServerArray());
		}
		listview.setAdapter(adapter);
		adapter.setAddordelOnclickListener(new OnClickListener() {  //添加/删除点击事件
			@Override
			public void onClick(View v) {
				// Clicks for which pressTimes returns true are dropped before the tag is read.
				if(pressTimes()){
					return;
				}
				// The clicked view's tag is read as "action,servId": "0,12" adds service 12,
				// "1,12" asks to remove it, and a tag that does not split into exactly two parts
				// is ignored.
				String info=((TextView)v).getTag().toString();
				String[] personinfo=info.split(",");
				if(personinfo.length==2){
					if("0".equals(personinfo[0])){ //添加应用
						addUserServ(personinfo[1]);
					}else{ //删除应用
						// A removal is confirmed first: the dialog is shown, then its buttons are
						// bound to this servId.
						Dialog dialog=DialogUtil.showSelfDefineViewDialogCenter(AddMoreCommonModelsActivity.this, com.hm.moveztian.R.layout.reldialog);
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
		// OK sends the removal and then closes the dialog; the list changes later, in the response
		// callback.
		okBtn.setOnClickListener(new OnClickListener() { //删除应用
			@Override
			public void onClick(View v) {
				removeUserServ(servId);
				dialog.dismiss();
			}
		});
		// Cancel only closes the dialog, so no request is sent.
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
							// An item holding only the parsed servId serves as the indexOf probe,
							// so finding the row depends on how the item type defines equals;
							// servId must be a decimal integer string for Integer.valueOf.
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean=new SelectedAbleServParserBean().new SelectedAbleServDataParserBean();
							dataParserBean.setId(Integer.valueOf(servId));
							int position=adapter.getData().indexOf(dataParserBean);
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean1=adapter.getData().get(position);
							// The row's flag flips: 0 becomes 1 and any other value becomes 0, the
							// same toggle addUserServ applies after an add.
							if(dataParserBean1.getFlag()==0){
								dataParserBean1.setFlag(1);
							}else{
								dataParserBean1.setFlag(0);
							}
							adapter.notifyDataSetChanged();  //更改UI
							// RESULT_OK tells the launching screen the user's services changed; it
							// stays set even if a later request fails.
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
							// Same lookup and toggle as in removeUserServ: a probe with id servId
							// finds the row, its flag flips between 0 and 1, and the list redraws.
							int position=adapter.getData().indexOf(dataParserBean);
							SelectedAbleServParserBean.SelectedAbleServDataParserBean dataParserBean1=adapter.getData().get(position);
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
