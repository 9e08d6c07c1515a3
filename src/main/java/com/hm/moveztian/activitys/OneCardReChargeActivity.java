/*
 * Shows the card recharge options in a list backed by a ReChargeDataAdapter and registers an item
 * click listener with that adapter. initData looks up the list in the layout that initView has
 * already set.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ReChargeDataAdapter;

public class OneCardReChargeActivity extends BasicActivity {
	private ListView listview;
	private ReChargeDataAdapter adapter;
	@Override
	protected void initData() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ReChargeDataAdapter();
		listview.setAdapter(adapter);
		adapter.setGridItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_one_card_re_charge);
		showBackWithText("一卡通");
		showTitle("一卡通充值");
	}

}
