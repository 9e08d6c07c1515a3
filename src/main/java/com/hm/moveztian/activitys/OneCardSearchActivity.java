/*
 * Shows the user's meal card balance and consumption list. initView sets up the title bar, a
 * question icon (only when a KEY_MESSAGE text was passed in), a refresh row that repeats the
 * request and a recharge button. initData then makes the first request. A "0000" reply with data
 * fills the balance lines and the list through refreshUI. Missing details or an error code reveal
 * the refresh row and the no-data text, and a failed request closes the page.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.OneCardDataAdapter;
import com.hm.moveztian.domains.MealCardConsListBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class OneCardSearchActivity extends BasicActivity {
	private Button recharge;
	private LinearLayout refresh_tv;
	private TextView nodata;

	private void getMealCardConsList() {
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> parmas = new LinkedHashMap<String, Object>();
		parmas.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			parmas.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			parmas.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(parmas);
		requestBean.setParseClass(MealCardConsListBean.class);
		ServerUtil.getMealCardConsList(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int requestCode, final Object result) {
				RunMainThread(requestCode, new SuccessListener() {
					public void Success() {
						MealCardConsListBean responseData = (MealCardConsListBean) result;
						if ("0000".equals(responseData.getCode())) {
							// Both views hide only when the data block and its details are
							// present; a reply without details still reaches refreshUI if it has a
							// data block, so the balance shows while the refresh row stays
							// visible.
							if (responseData.getData() != null
									&& responseData.getData().getDetails() != null) {
								refresh_tv.setVisibility(View.GONE);
								nodata.setVisibility(View.GONE);
							}else{
								refresh_tv.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.VISIBLE);
							}
							if (responseData.getData() != null) {
								refreshUI(responseData);
							}
						} else {
							showToastShort(responseData.getText());
							// On an error code the server's text is shown and the refresh row is
							// revealed, so the user can send the request again.
							refresh_tv.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.VISIBLE);
						}

					}

					public void fail() {
						// A failed request leaves the page instead of showing the refresh row.
						back();
					}
				});
			}
		});
	}

	private void refreshUI(MealCardConsListBean result) {
		TextView totalMoney = (TextView) findViewById(R.id.totalMoney);
		TextView totalNums = (TextView) findViewById(R.id.totalnums);
		TextView companyMoney = (TextView) findViewById(R.id.companyMoney);
		TextView personMoney = (TextView) findViewById(R.id.personMoney);
		// The total line passes company plus personal money through the formatter df, while the
		// two account lines below append each raw value as it is.
		totalMoney.setText("当前余额：￥"
				+ df.format(result.getData().getBalance().getCompanyMoney()
						+ result.getData().getBalance().getPersonalMoney()));
		totalNums.setText("可用次数：" + result.getData().getBalance().getLastCount());
		companyMoney.setText("公司帐户：￥"
				+ result.getData().getBalance().getCompanyMoney());
		personMoney.setText("，个人帐户：￥"
				+ result.getData().getBalance().getPersonalMoney());
		ListView listview = (ListView) findViewById(R.id.listview);
		// A new adapter is set on every call, so a refresh replaces the rows.
		OneCardDataAdapter adapter = new OneCardDataAdapter(result);
		listview.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		getMealCardConsList();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_one_card_search);
		showBack();
		showTitle("一卡通查询");
		// Read once here and captured by the click listener, so the question page shows the text
		// this page was opened with.
		final String msg = getIntent().getStringExtra("KEY_MESSAGE");
		if (ElementUtil.isNotNull(msg)) {
			showRightImg(R.mipmap.question, new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(OneCardSearchActivity.this,
							OneCardQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
				}
			});
		}
		refresh_tv = (LinearLayout) findViewById(R.id.refresh_tv);
		nodata = (TextView) findViewById(R.id.nodata);
		recharge = (Button) findViewById(R.id.recharge);
		refresh_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMealCardConsList();
			}
		});
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OneCardSearchActivity.this,
						OneCardReChargeActivity.class));
			}
		});
	}

}
