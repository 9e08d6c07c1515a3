/*
 * Shows the text passed in the KEY_MESSAGE extra in a text view, under a fixed title with a back
 * button.
 */
package com.hm.moveztian.activitys;

import android.widget.TextView;

import com.hm.moveztian.R;

public class OneCardQuestionActivity extends BasicActivity {

	@Override
	protected void initData() {
		String msg = getIntent().getStringExtra("KEY_MESSAGE");
		((TextView)findViewById(R.id.msg_tv)).setText(msg);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_one_card_question);
		showBack();
		showTitle("应用说明");
	}

}
