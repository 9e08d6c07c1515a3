/*
 * Lists the members of one organisation and lets the user open a member's detail page or a user
 * search. initView sets the layout, back button, title and a click on the search row. initData
 * then reads the organisation id from the KEY_ID extra and requests that organisation's users. The
 * reply passes through RunMainThread to Success, which either fills the list via refreshUI or
 * shows the server's text as a toast.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.MemberDataAdapter;
import com.hm.moveztian.domains.MemberParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class MembersActivity extends BasicActivity {
	private void getUserByOrgId(String id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> parmas = new LinkedHashMap<String, Object>();
		parmas.put("orgId", id);
		parmas.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		// If reading the device id throws, the fixed fallback token is sent instead, so the
		// request still goes out.
		try {
			parmas.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			parmas.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(parmas);
		requestBean.setParseClass(MemberParserBean.class);
		ServerUtil.getUserByOrgId(requestBean, new DataCallbackListener() {
			public void processData(final int requestCode,
					final Object response) {
				RunMainThread(requestCode, new SuccessListener() {
					public void Success() {
						MemberParserBean responseData = (MemberParserBean) response;
						// Only code "0000" takes the success branch; any other code shows the
						// reply's text and leaves the list as it was.
						if ("0000".equals(responseData.getCode())) {
							refreshUI(responseData);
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

	private void refreshUI(final MemberParserBean result) {
		ListView listview = (ListView) findViewById(R.id.listview);
		// Each reply builds a fresh adapter, so a repeated call replaces the rows instead of
		// appending to them.
		MemberDataAdapter adapter = new MemberDataAdapter(result);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes straight into the reply's data list, which matches
				// because this list gets no header or footer rows here.
				MemberParserBean.MemberDataParserBean person = result.getData()
						.get(position);
				String headimg = "";
				if (ElementUtil.isNotNull(person.getHeadImg())) {
					headimg = person.getHeadImg();
				}
				String mobile = "";
				if (ElementUtil.isNotNull(person.getAccount())) {
					mobile = person.getAccount();
				}
				String org = "";
				if (person.getOrg() != null
						&& ElementUtil.isNotNull(person.getOrg().getName())) {
					org = person.getOrg().getName();
				}
				String orgName = "";
				if (ElementUtil.isNotNull(person.getFullName())) {
					orgName = "(" + person.getFullName() + ")";
				}
				String value = headimg + "," + mobile + ","
						+ person.getNickName() + orgName + "," + org + ","
						+ person.getId()+ ","
						+ person.getFlag()+","+person.getImId()+","+person.getAppid();
				// The detail page gets KEY_ID as imId and appid joined by a comma, e.g. "u7" and
				// "a2" give "u7,a2"; string concatenation writes a null part as the text "null".
				startActivity(new Intent(MembersActivity.this,
						MemberPersonInfoActivity.class).putExtra("KEY_ID",person.getImId()+","+person.getAppid()));
			}
		});
	}

	@Override
	protected void initData() {
		String orgId = getIntent().getStringExtra("KEY_ID");
		// A missing or empty extra starts no request and leaves the list empty.
		if(ElementUtil.isNotNull(orgId)){
			getUserByOrgId(orgId);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_members);
		showBack();

		showTitle("全部");
		LinearLayout serachlay = (LinearLayout) findViewById(R.id.serachlay);
		serachlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The search page opens only when pressTimes() returns false.
				if (!pressTimes()) {
					startActivity(new Intent(MembersActivity.this, SearchUserActivity.class));
				}
			}
		});
	}

}
