/*
 * Second step of a registration flow: it shows the phone number taken from the comma-separated
 * KEY_VALUE extra, runs a countdown label while the SMS is awaited, and sends the phone and
 * entered code to the server for checking. When the server answers "0000", the same extra is
 * forwarded to step three with request code 0. When that step returns RESULT_OK, this activity
 * also returns RESULT_OK and closes, so the result passes back up the chain. The handler carries
 * the countdown ticks, and onDestroy clears them.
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
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class RegistStepTwoActivity extends BasicActivity{
	
	/**
	 * Seconds shown in the countdown label, decremented once per tick from 60 down to 0.
	 */
	private int leftsecond=60;

	/**
	 * Kept as a field so onDestroy can remove the self-rescheduling countdown runnable.
	 */
	private MyHandler handler;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_regist_step_two);
		showBack();
		showTitle("请输入您的验证码");
	}
	
	/**
	 * Sends the phone, the code and type "1"; on "0000" it opens step three, and otherwise it
	 * toasts the server's text.
	 */
	private void CheckCode(String code,String data){
		showProgressDialog("正在验证...");
		LinkedHashMap<String, Object> param=new LinkedHashMap<String,Object>();
		// Only the part before the first comma is sent, e.g. data "p,q" sends phone "p".
		param.put("phone", data.split(",")[0]);
		param.put("code", code);
		param.put("type", "1");
		
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(param);
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.CheckSMSCode(requestBean, new DataCallbackListener() {
			
			@Override
			public void processData(int state, final Object response) {
				RunMainThread(state, new SuccessListener() {
					
					@Override
					public void Success() {
						// The cast matches the parse class set on the request above.
						BaseParserBean baseParserBean=(BaseParserBean) response;
						if("0000".equals(baseParserBean.getCode())){
							// Request code 0 is the value onActivityResult checks for.
							startActivityForResult(new Intent(RegistStepTwoActivity.this, RegistStepThreeActivity.class).
									putExtra("KEY_VALUE", data), 0);
						}else {
							showToastShort(baseParserBean.getText());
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
		final TextView view=(TextView) findViewById(R.id.tipphone);
		final TextView lefttime=(TextView) findViewById(R.id.lefttime);
		// The extra must be present, with the phone as its first comma field; split is called on
		// it directly.
		final String data=getIntent().getStringExtra("KEY_VALUE");
		view.setText(getResources().getString(R.string.phonetips).concat(data.split(",")[0]));
		final EditText checkCode=(EditText) findViewById(R.id.checkCode);
		AutoKeyBoard(checkCode);
		((Button) findViewById(R.id.nextstep2Btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ElementUtil.isNull(checkCode.getText().toString())){
					showToastShort("验证码不能为空");
					return;
				}
				// The check is sent only when pressTimes() returns false.
				if(!pressTimes()){
					CheckCode(checkCode.getText().toString(),data);
				}
			}
		});
		
		// countdown shown while waiting for the SMS
		handler=new MyHandler(RegistStepTwoActivity.this);
		// The first tick runs after 1 s and each tick re-posts itself, so the label goes 59, 58 …
		// 0 over about 60 s; at the 61st second leftsecond is 0 and no further post is made.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (leftsecond>0) {
					leftsecond--;
					lefttime.setText("接受短信大约需要"+leftsecond+"秒");
					handler.postDelayed(this, 1000);
				}else {
					handler.removeCallbacks(this);
				}
			}
			
		}, 1000);

	}

	/**
	 * Static, and holds the activity only through a WeakReference, so queued messages do not keep
	 * the activity strongly reachable.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<RegistStepTwoActivity> activity;

		public MyHandler(RegistStepTwoActivity registActivity) {
			activity = new WeakReference<RegistStepTwoActivity>(
					registActivity);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			RegistStepTwoActivity registActivity = activity.get();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from step three (request 0) is passed back; any other result leaves
		// this screen open.
		if (requestCode==0&&resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			back();
		}
	}

	@Override
	protected void onDestroy() {
		if (handler!=null) {
			// Drops pending countdown ticks so none run against the views of a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
