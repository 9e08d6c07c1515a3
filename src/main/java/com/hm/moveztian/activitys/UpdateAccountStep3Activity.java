/*
 * Runs the last account-change step, which verifies the SMS code and then updates the account.
 * CheckCode validates the code for the number passed in "KEY_VALUE", and only a "0000" reply
 * triggers UpdateAccount. A successful update writes the new number into the stored login bean and
 * the main shared preferences. It then returns RESULT_OK, which steps 2 and 1 forward as they
 * close. A 60-second label counts down once per second through Runnables posted to a handler, and
 * onDestroy clears them.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class UpdateAccountStep3Activity extends BasicActivity {
	/**
	 * Decremented once per tick only by the countdown Runnable, on the main thread; it stops the
	 * countdown when it reaches 0.
	 */
	private int leftsecond = 60;//倒计时60s

	/**
	 * Kept so that onDestroy can remove the Runnable that is still pending.
	 */
	private MyHandler countdownHandler;

	/**
	 * Runs the first of two chained requests, the SMS code check with type "2"; the update request
	 * starts only from this reply's success branch.
	 */
	private void CheckCode(String code, final String phone){
    		
		showProgressDialog("正在验证...");
		
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("phone", phone);
		data.put("code", code);
		data.put("type", "2");
		
    	RequestBean request = new RequestBean();
    	request.setRequestDataMap(data);
    	request.setParseClass(BaseParserBean.class);
		
    	ServerUtil.CheckSMSCode(request,new DataCallbackListener() {

			@Override
			public void processData(int code, Object data) {
				
				RunMainThread(code, new SuccessListener() {

					@Override
					public void Success() {
						BaseParserBean parserBean = (BaseParserBean)data;
						if("0000".equals(parserBean.getCode())){
							UpdateAccount(phone);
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
	
	/**
	 * Sends the new phone number, the userId from the stored login bean and a token. When
	 * getDeviceId throws, the token falls back to "android_monitor".
	 */
	private void UpdateAccount(final String phone){
		
		showProgressDialog("正在处理...");
		
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("phone", phone);
		data.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			data.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			data.put("token", "android_monitor");
		}	
		
    	RequestBean request = new RequestBean();
    	request.setRequestDataMap(data);
    	request.setParseClass(BaseParserBean.class);
		
    	ServerUtil.modifyUserAccount(request,new DataCallbackListener() {

			@Override
			public void processData(int code, Object data) {
				
				RunMainThread(code, new SuccessListener() {

					@Override
					public void Success() {
						BaseParserBean parserBean = (BaseParserBean)data;
						if("0000".equals(parserBean.getCode())){
							
							showDefineToast("修改成功");
							
							// Updates the cached bean so that later readers, such as step 1's next
							// password check, use the new account.
							LoginParserBean savaBean = UtilityTool.getLoginParserBean();
							savaBean.getData().setAccount(phone);
							UtilityTool.setLoginParserBean(savaBean);
							
							// Also stores the number under "SP_MAIN_UserAccount" in the main
							// shared preferences.
							ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_UserAccount", phone);
							
							// The result is set before back() so that step 2 receives RESULT_OK
							// and closes in turn.
							setResult(RESULT_OK);
							back();
						}else {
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
		final TextView tipphone = (TextView)findViewById(R.id.tipphone);
		final TextView lefttime = (TextView)findViewById(R.id.lefttime);
		// The extra must be present, because String.concat throws NullPointerException on a null
		// argument.
		final String phone = getIntent().getStringExtra("KEY_VALUE");
		tipphone.setText(getResources().getString(R.string.phonetips).concat(phone));
		
		final EditText checkCode = (EditText)findViewById(R.id.checkCode);
		Button btn = (Button)findViewById(R.id.update_accountstep2_next);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(ElementUtil.isNull(checkCode.getText().toString())){
					showToastShort("验证码不能为空");
				}else{
					if(pressTimes() == false){
						CheckCode(checkCode.getText().toString(),phone);
					}
				}
			}
		});
		
		// 每秒刷新一次剩余秒数，直到倒计时结束
		final MyHandler handler = new MyHandler(this);
		countdownHandler = handler;
		// Trace: the first run, after 1 s, sets leftsecond to 59 and reposts itself. After 60 runs
		// the label reads 0. The next run takes the else branch and does not repost, so the chain
		// ends.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (leftsecond > 0) {
					leftsecond--;
					lefttime.setText("接受短信大约需要" + leftsecond + "秒");
					handler.postDelayed(this, 1000);
				} else {
					handler.removeCallbacks(this);
				}
			}
		}, 1000);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_account_step2);
		
		showTitle("修改账号3/3");
		showBack();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending tick so that it cannot fire after destruction and write to the label.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
			 	back();
			}
		}
	}

	/**
	 * Holds the activity only through a WeakReference. handleMessage merely looks up that
	 * reference, and the countdown posts Runnables rather than Messages.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<UpdateAccountStep3Activity> activity;

		public MyHandler(UpdateAccountStep3Activity activity) {
			this.activity = new WeakReference<UpdateAccountStep3Activity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UpdateAccountStep3Activity timeActivity = activity.get();
		}

	}
}
