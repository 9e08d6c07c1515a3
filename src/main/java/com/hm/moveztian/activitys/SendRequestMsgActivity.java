/*
 * Sends a friend request, with an optional message, to the user whose id arrives in the "KEY_ID"
 * intent extra. The title bar's right button reads the message box and calls requestFriend. That
 * request posts the friend id, the message, the logged-in user id and a device token. On a "0000"
 * response it shows a toast, sets RESULT_OK and goes back; no other code is handled.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.SearchResultParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 发送好友验证信息
 *
 */
public class SendRequestMsgActivity extends BasicActivity {

	@Override
	protected void initData() {

		final EditText input_ed = (EditText) this.findViewById(R.id.reqMsg);//验证消息
		// Captured as final so the click listener below can use the id given when the page opened.
		final String friendid = this.getIntent().getStringExtra("KEY_ID");
		//发送按钮
		showRightBtn("发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns early when pressTimes() reports true, so such presses send no request.
				if (pressTimes()) {
					return;
				}
				requestFriend(friendid, input_ed.getText().toString());//发送好友请求
			}
		});

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_send_request_msg);
		this.showBack();
		this.showTitle("发送验证消息");
	}

	private void requestFriend(String friendId, String reqMsg) {

		showProgressDialog("发送中...");

		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("friendId", friendId);
		// The reqMsg key is left out of the request entirely unless ElementUtil.isNotNull accepts
		// the text.
		if (ElementUtil.isNotNull(reqMsg)) {
			map.put("reqMsg", reqMsg);
		}
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, a fixed fallback string is sent as the token.
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}

		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(SearchResultParserBean.class);
		ServerUtil.requestFriend(bean, new DataCallbackListener() {

			@Override
			public void processData(int flag, final Object data) {
				RunMainThread(flag, new SuccessListener() {

					@Override
					public void fail() {

					}

					@Override
					public void Success() {

						BaseParserBean resultBean = (BaseParserBean) data;
						if ("0000".equals(resultBean.getCode())) {
							showToastShort("发送成功");
							// The result is set before back() so the calling page sees RESULT_OK
							// once this one closes.
							setResult(RESULT_OK);
							back();
						}
					}
				});
			}
		});
	}

}
