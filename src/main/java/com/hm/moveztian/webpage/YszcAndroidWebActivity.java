/*
 * Shows the agreement and privacy page from a fixed string resource and reports the user's choice
 * to the caller through the activity result.
 */
package com.hm.moveztian.webpage;

import android.content.Intent;
import android.view.View;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicNoPushActivity;

/**
 * 用户协议和隐私政策（登录页打开，requestCode 2）：点“同意”返回 RESULT_OK 和 KEY_STATUS=1，
 * 点“不同意”或返回则不带结果关闭
 */
public class YszcAndroidWebActivity extends BasicNoPushActivity {
    private X5WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_yszc_android);
        showBack();
        showTitle(getString(R.string.screens_yszc_title));
        webView = (X5WebView) findViewById(R.id.screens_webview);
        findViewById(R.id.screens_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("KEY_STATUS", 1));
                finish();
            }
        });
        findViewById(R.id.screens_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED
                // and no data.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The URL comes from a string resource rather than the intent, so every launch loads the
        // same page.
        webView.loadUrl(getString(R.string.screens_yszc_url));
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
