/*
 * Runs the second account-change step, which collects the new phone number and requests an SMS
 * code for it with type "2". The input must be non-empty and pass ElementUtil.isMobileNO before
 * any request goes out. On a "0000" reply it opens step 3 with the number as the "KEY_VALUE"
 * extra. A RESULT_OK coming back from step 3 is passed up to step 1 before this activity closes.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class UpdateAccountStep2Activity extends BasicActivity {
	/**
	 * The phone parameter is final so that the reply callback can pass the same number on to step
	 * 3.
	 */
	private void SendSMSCode(final String phone){
    		
		showProgressDialog("发送短信...");
		
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("phone", phone);
		data.put("type", "2");
		
    	RequestBean request = new RequestBean();
    	request.setRequestDataMap(data);
    	request.setParseClass(BaseParserBean.class);
		
    	ServerUtil.SendCode(request,new DataCallbackListener() {

			@Override
			public void processData(int code, Object data) {
				
				RunMainThread(code, new SuccessListener() {

					@Override
					public void Success() {
						BaseParserBean parserBean = (BaseParserBean)data;
						if("0000".equals(parserBean.getCode())){
							// Step 3 reads the number back from "KEY_VALUE" both to display it and
							// to send it in its requests.
							startActivityForResult(new Intent(UpdateAccountStep2Activity.this,UpdateAccountStep3Activity.class).putExtra("KEY_VALUE", phone),0);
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
		
		final EditText phoneN = (EditText)findViewById(R.id.phoneN);
		Button btn = (Button)findViewById(R.id.update_accountstep3_next);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The checks run in order: an empty field is reported first, and only a non-empty
				// value is tested for mobile format.
				if(ElementUtil.isNull(phoneN.getText().toString())){
					showToastShort(phoneN.getHint() + "不能为空");
				}else if(ElementUtil.isMobileNO(phoneN.getText().toString()) == false){
					showToastShort(phoneN.getHint() + "不正确");
				}else{
					if(pressTimes() == false){
						SendSMSCode(phoneN.getText().toString());
					}
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0){
			// Forwarding RESULT_OK here is what lets step 1 also close after the account changes.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
			 	back();
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_account_step3);
		
		showTitle("修改账号2/3");
		showBack();
	}
}
