/*
 * Shows a web page named by the intent data. It falls back to the privacy policy URL and title
 * resources when the data or the title extra is missing.
 */
package com.hm.moveztian.webpage;

import android.net.Uri;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicNoPushActivity;

/**
 * 登录页打开的说明网页（如使用指南）：标题取 title，地址取 intent 的 data，没有地址时显示隐私政策
 */
public class YszcWebActivity extends BasicNoPushActivity {
    private X5WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_yszc_web);
        showBack();
        String title = getIntent().getStringExtra("title");
        // Only a missing extra falls back; an empty title string is shown as it is.
        showTitle(title == null ? getString(R.string.screens_yszc_title) : title);
        webView = (X5WebView) findViewById(R.id.screens_webview);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        webView.loadUrl(uri != null ? uri.toString() : getString(R.string.screens_yszc_url));
    }

    @Override
    protected void back() {
        // Back steps through the page's history before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
