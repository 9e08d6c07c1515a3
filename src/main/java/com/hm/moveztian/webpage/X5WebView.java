/*
 * A WebView subclass that turns on scripting, DOM and database storage, file access, a wide
 * viewport, zoom and geolocation, and keeps clicked links inside the same view.
 */
package com.hm.moveztian.webpage;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5内核的WebView：开启JS、DOM存储、宽视口和缩放，链接在本控件内打开
 */
public class X5WebView extends WebView {

    /**
     * Only this two-argument constructor exists, so the view can be inflated from layout XML but
     * cannot be built in code from a context alone.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Returning true after loading the URL into the same view tells the WebView the host has
        // handled it, so navigation stays inside this control.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        initWebViewSettings();
        getView().setClickable(true);
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(true);
    }
}
