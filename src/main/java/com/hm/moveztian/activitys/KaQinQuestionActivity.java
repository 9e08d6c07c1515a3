/*
 * Shows a help screen titled 应用说明 whose body is the KEY_MESSAGE text from the launching intent;
 * initView must set the layout before initData looks up msg_tv.
 */
package com.hm.moveztian.activitys;

import android.widget.TextView;

import com.hm.moveztian.R;

public class KaQinQuestionActivity extends BasicActivity {
    @Override
    protected void initData() {
        String message = getIntent().getStringExtra("KEY_MESSAGE");
        TextView msgTv = findViewById(R.id.msg_tv);
        msgTv.setText(message);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_kaoqin_question);
        showBack();
        showTitle("应用说明");
    }
}
