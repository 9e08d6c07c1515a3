/*
 * Hosts three tabs in one content area: the first shows OneCardSearchActivity with the KEY_MESSAGE
 * text, the second RechargeWebActivity and the third LoseCardWebActivity. initView reads that text
 * before showing the first tab, so the first tab receives it. Tab clicks go through onClick to
 * showTab. A VIEW intent that carries data and reaches onNewIntent logs its URI and scheme and
 * selects the first tab.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.hm.moveztian.R;
import com.hm.moveztian.webpage.LoseCardWebActivity;
import com.hm.moveztian.webpage.RechargeWebActivity;
import com.lornera.elementlib.view.activity.ElementTabActivity;

public class OneCardMainActivity extends ElementTabActivity {
	/**
	 * Holds the most recent instance whose initView has run.
	 */
	private static OneCardMainActivity instance;
	private LinearLayout lineTab, stationTab, planTab;
	private String msg;
	@Override
	public void back() {
		finish();
	}

	@Override
	protected void changeTabUI(int id, boolean bl) {
		findViewById(id).setSelected(bl);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_one_card_main);
		msg = getIntent().getStringExtra("KEY_MESSAGE");
		instance = this;
		contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
		lineTab = (LinearLayout) findViewById(R.id.main_tab_line);
		stationTab = (LinearLayout) findViewById(R.id.main_tab_station);
		planTab = (LinearLayout) findViewById(R.id.main_tab_plan);

		lineTab.setOnClickListener(this);
		stationTab.setOnClickListener(this);
		planTab.setOnClickListener(this);
		showTab(R.id.main_tab_line);
	}
	@Override
	public void onClick(View v) {
		showTab(v.getId());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				String url = uri.toString();
				Log.e("NetUtil", "url: " + uri);
				Log.e("NetUtil", "scheme: " + uri.getScheme()); // 前者是完整的url，后者是scheme部分
				showTab(R.id.main_tab_line);
			}
		}
	}
	@Override
	public void showTab(int id) {
		// Picking the tab already shown, as tracked by currentTabId, does nothing.
		if (id != currentTabId) {
			switch (id) {
			case R.id.main_tab_line:
				// For tab index k, isleft becomes false only when currenttab is above k, so moving
				// from tab 2 to tab 0 gives false and from tab 0 to tab 1 gives true.
				if (currenttab > 0) {
					isleft = false;
				} else {
					isleft = true;
				}
				currenttab = 0;
				showTab(R.id.main_tab_line,OneCardSearchActivity.class,"KEY_MESSAGE",msg);
				break;
			case R.id.main_tab_station:
				if (currenttab > 1) {
					isleft = false;
				} else {
					isleft = true;
				}
				currenttab = 1;
				showTab(id, RechargeWebActivity.class);
				break;

			case R.id.main_tab_plan:
				if (currenttab > 2) {
					isleft = false;
				} else {
					isleft = true;
				}
				currenttab = 2;
				showTab(id, LoseCardWebActivity.class);
				break;
			}
		}
	}
}
