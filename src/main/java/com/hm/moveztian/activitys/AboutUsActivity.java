/*
 * Shows the about screen with its layout, a back button and a fixed title, and loads no data.
 */
package com.hm.moveztian.activitys;

import com.hm.moveztian.R;

/**
 * 关于我们activity
 */
public class AboutUsActivity extends BasicActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        showBack();
        showTitle("关于示例应用");
    }

    @Override
    protected void initData() {


    }
}
