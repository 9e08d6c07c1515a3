/*
 * Loads one scan record by the KEY_ID extra and shows its sign-in or sign-off state, time and form
 * details. refreshUI applies the sign-in branch first and then the sign-off branch, so a record
 * with both flags ends up showing the sign-off. The form content is parsed as JSON: an array is
 * mapped to PersonInfo entries whose ztAppValue strings are shown one per line, while any
 * exception falls back to showing the raw text.
 */
package com.hm.moveztian.activitys;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.SignScanResultParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.DataFactory;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;
import java.util.List;

public class HdScanResultActivity extends BasicActivity{
	private TextView singletitle,selCompany,content,signstate,signtime,signIntime;
	private LinearLayout sellay;
	/**
	 * Icon matching the shown state, set from the signin or signoff image resource.
	 */
	private ImageView stateimg;
	
	private void getResult(String id)
	{
		
		LinkedHashMap<String, Object> params=new LinkedHashMap<String, Object>();
		params.put("id", id);
		RequestBean requestBean=new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(SignScanResultParserBean.class);
		ServerUtil.getResult(requestBean, new  DataCallbackListener() {
			@Override
			public void processData(final int state, final Object result) {
				RunMainThread(state, new SuccessListener() {
					@Override
					public void Success() {
						SignScanResultParserBean bean=(SignScanResultParserBean)result;
						// Only the code "0000" is treated as success; otherwise the server's text
						// is shown as a toast.
						if("0000".equals(bean.getCode())){
							refreshUI(bean);
						}else{
							showToastShort(bean.getText());
						}
					}

					@Override
					public void fail() {
					}
				});
			}
		});
	
	}
	
	private void refreshUI(SignScanResultParserBean hdmsgParserBean) {
		// When both flags are "1", this branch runs first and the sign-off branch below then
		// overwrites the state text, icon and time, moving the sign-in time into signIntime.
		if (ElementUtil.isNotNull((hdmsgParserBean.getData().getSignIn()))&&(hdmsgParserBean.getData().getSignIn()).equals("1")) {
			signstate.setText("已扫码签到");
			stateimg.setImageResource(R.mipmap.signin);
			signtime.setText(hdmsgParserBean.getData().getSignInTime());
		}
		if (ElementUtil.isNotNull(hdmsgParserBean.getData().getSignOff())&&hdmsgParserBean.getData().getSignOff().equals("1")) {
			signstate.setText("已扫码离开");
			stateimg.setImageResource(R.mipmap.signoff);
			signtime.setText(hdmsgParserBean.getData().getSignOffTime());
			signIntime.setText(hdmsgParserBean.getData().getSignInTime()+"已扫码签到");
		}
		String formContent=hdmsgParserBean.getData().getFormContent();
		try {
			JsonParser parser=new JsonParser();
			JsonElement element=parser.parse(formContent);
			// A JSON value that is not an array (an object or a primitive) leaves content with its
			// layout text, because only the exception path writes the raw string.
			if(element.isJsonArray()){
				UtilityTool.Logcat("JsonArray");
				List<PersonInfo>  listBean= DataFactory.jsonToArrayList(formContent, PersonInfo.class);
				if (listBean!=null) {
					String personinfo="";
					// The values are joined with a newline between them but none after the last.
					// For example, "a", "b", "c" become "a\nb\nc".
					for (int i = 0; i < listBean.size(); i++) {
						if (i!=listBean.size()-1) {
							personinfo=personinfo.concat(listBean.get(i).getZtAppValue()).concat("\n");
						}else {
							personinfo=personinfo.concat(listBean.get(i).getZtAppValue());
						}
					}
					content.setText(personinfo);
				}
		     }
		} catch (Exception e) {
			// Any exception from parsing or mapping shows the unparsed form content unchanged.
			content.setText(hdmsgParserBean.getData().getFormContent());
		}
}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_scan_result);
		showBack();
		showTitle("扫码结果");
		signstate=(TextView)findViewById(R.id.signstate);
		signIntime=(TextView)findViewById(R.id.signtime);
		signtime=(TextView)findViewById(R.id.time);
		content=(TextView)findViewById(R.id.content);
		stateimg=(ImageView)findViewById(R.id.stateimg);
		// The caller receives RESULT_OK whenever this screen opens, regardless of the request's
		// outcome.
		setResult(RESULT_OK);
		}
	@Override
	protected void initData() {
		getResult(getIntent().getStringExtra("KEY_ID"));
	}
	
	/**
	 * Target type for each form entry in the JSON array; only ztAppValue is displayed, while
	 * formField is carried along.
	 */
	class PersonInfo{
		private String formField;
		private String ztAppValue;
		public String getFormField() {
			return formField;
		}
		public String getZtAppValue() {
			return ztAppValue;
		}
		public void setFormField(String formField) {
			this.formField = formField;
		}
		public void setZtAppValue(String ztAppValue) {
			this.ztAppValue = ztAppValue;
		}
		
	}
}
