/*
 * Edits the logged-in user's full name and sends it to the server. initData reads views that exist
 * only after initView has set the layout, and takes the mode from the KEY_FROM extra (default 0).
 * Only mode 3 prefills the field, puts fullName in the request and writes the new name into the
 * cached login bean. The save button refuses empty input and then calls ModifyInfo, whose
 * successful reply shows a toast, stores the login bean again and closes the page.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class MineNameActivity extends BasicActivity {
	private int from;

	private void ModifyInfo(final String data) {
		showProgressDialog("正在处理...");
		LinkedHashMap<String, Object> parmas = new LinkedHashMap<String, Object>();
		// In any other mode the request carries only userId and token.
		if (from == 3) {
			parmas.put("fullName", data);
		}
		parmas.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			parmas.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			parmas.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(parmas);
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.modifyUserInfo(requestBean, new DataCallbackListener() {
			public void processData(final int requestCode, final Object result) {
				RunMainThread(requestCode, new SuccessListener() {
					public void Success() {
						BaseParserBean responseData = (BaseParserBean) result;
						if ("0000".equals(responseData.getCode())) {
							showDefineToast(responseData.getText());
							if (from == 3) {
								UtilityTool.getLoginParserBean().getData().setFullName(data);
							}
							// The same bean object is handed back to setLoginParserBean after the
							// name change, so whatever that setter does with it sees the new name.
							UtilityTool
									.setLoginParserBean(UtilityTool
											.getLoginParserBean());
							back();
						} else {
							showToastShort(responseData.getText());
						}

					}

					public void fail() {
					}
				});
			}
		});
	}

	@Override
	protected void initData() {
		final TextView title_tips = (TextView) findViewById(R.id.title_tip);
		final EditText ed_input = (EditText) findViewById(R.id.ed_input);
		Button button = (Button) findViewById(R.id.saveBtn);
		from = getIntent().getIntExtra("KEY_FROM", 0);
		if (from == 3) {
			ed_input.setText(UtilityTool.getLoginParserBean().getData().getFullName());
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ElementUtil.isNull(ed_input.getText().toString())) {
					// The error message is the title label's text followed by a fixed suffix, so
					// it names whichever field this layout labels.
					showToastShort(title_tips.getText().toString() + "不能为空");
					return;
				}
				if (!pressTimes()) {
					ModifyInfo(ed_input.getText().toString());
				}
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mine_name);
		showTitle("我的");
		showBack();
	}

}
