/*
 * Runs the first of three account-change steps, which checks the user's current password. CheckPsw
 * repeats the login request with the stored account and the encrypted input. A "0000" code
 * replaces the stored login bean and opens step 2 for a result. When step 2 reports RESULT_OK,
 * this activity passes RESULT_OK to its own caller and closes, so the chain collapses step by
 * step.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class UpdateAccountStep1Activity extends BasicActivity {
	/**
	 * Builds an ordered parameter map: the current account from the stored login bean, the
	 * encrypted password, a token and platform "2". It sends the map through ServerUtil.Login, and
	 * RunMainThread runs the reply handling on the UI thread.
	 */
	private void CheckPsw(String psw){
	    		
		showProgressDialog("正在验证...");
		
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("phone", UtilityTool.getLoginParserBean().getData().getAccount());
		data.put("password", EncryptUtils.EncryptPassword(psw));
		try {
			// If reading the device id throws, the fixed value "android_monitor" is sent as the
			// token instead.
			data.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			data.put("token", "android_monitor");
		}	
		data.put("platform", "2");
		
    	RequestBean request = new RequestBean();
    	request.setRequestDataMap(data);
    	request.setParseClass(LoginParserBean.class);
		
    	ServerUtil.Login(request,new DataCallbackListener() {

			@Override
			public void processData(int code, Object data) {
				
				RunMainThread(code, new SuccessListener() {

					@Override
					public void Success() {
						LoginParserBean parserBean = (LoginParserBean)data;
						// Only the code "0000" counts as success; any other code shows the
						// server's text as a toast and stays on this screen.
						if("0000".equals(parserBean.getCode())){
							
							UtilityTool.setLoginParserBean(parserBean);
							// Request code 0 is the one onActivityResult checks to forward the
							// result.
							startActivityForResult(new Intent(UpdateAccountStep1Activity.this,UpdateAccountStep2Activity.class),0);
					        
						}else{
							showToastShort(parserBean.getText());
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
		
		final EditText ed_psw = (EditText)findViewById(R.id.ed_psw);
		Button btn = (Button)findViewById(R.id.update_account_step1_next);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ElementUtil.isNull(ed_psw.getText().toString())){
					// The error message reuses the field's hint text, so that hint must be set in
					// the layout.
					showToastShort(ed_psw.getHint().toString() + "不能为空");
				}else{
					if(pressTimes() == false){
						CheckPsw(ed_psw.getText().toString());
					}
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_account_step1);

		
		showTitle("修改账号1/3");
		showBack();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from step 2 closes this step; backing out of step 2 leaves the user
		// here.
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
			 	back();
			}
		}
	}
}
