package com.hm.moveztian.webpage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.KaQinQuestionActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.zebra.rfid.RFIDHandler;
import com.zebra.rfid.api3.TagData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页容器：标题取 title，地址取 intent 的 data；KEY_MESSAGE 非空时右上角显示应用说明；
 * KEY_VALUE 为标题栏颜色资源；KEY_HEAD 为统一认证 token，随请求头 token 发送；
 * KEY_TEXT（水印、截屏）由 BasicActivity 处理。
 * 本地 assets 页面（如标牌校验）连接 Zebra RFID/条码扫描枪，读到的数据交给页面的 JS 函数
 * barcodeData(条码)、handleTagdata([标签号...])、handleTriggerPress(true/false)。
 */
public class BrowserActivity extends BasicActivity implements RFIDHandler.ResponseHandlerInterface {
    private X5WebView webView;
    private RFIDHandler rfidHandler;

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_browser);
        showBack();
        String title = getIntent().getStringExtra("title");
        showTitle(title == null ? "" : title);
        final String msg = getIntent().getStringExtra("KEY_MESSAGE");
        if (ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BrowserActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
                }
            });
        }
        // A colour resource id. 0, the default when the extra is absent, leaves the title bar
        // unchanged.
        int color = getIntent().getIntExtra("KEY_VALUE", 0);
        if (color != 0) {
            findViewById(R.id.screens_title_bar).setBackgroundColor(getResources().getColor(color));
        }
        webView = (X5WebView) findViewById(R.id.screens_webview);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // Without a data URI nothing loads and no scanner handler is created, so the lifecycle
        // methods skip it.
        if (uri == null) {
            showToastShort("链接不存在");
            return;
        }
        String url = uri.toString();
        String token = getIntent().getStringExtra("KEY_HEAD");
        if (ElementUtil.isNotNull(token)) {
            // The token is sent as a request header on this first load only. X5WebView loads
            // followed links with plain loadUrl, which sends no extra headers.
            Map<String, String> headers = new HashMap<>();
            headers.put("token", token);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        // 本地页面使用扫描枪
        if (url.startsWith("file:///android_asset/")) {
            rfidHandler = new RFIDHandler();
            rfidHandler.onCreate(this);
        }
    }

    @Override
    protected void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rfidHandler exists only for local asset pages, so each lifecycle method checks it for
        // null.
        if (rfidHandler != null) {
            rfidHandler.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rfidHandler != null) {
            rfidHandler.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (rfidHandler != null) {
            rfidHandler.onDestroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 扫描枪读到条码（SDK线程）
     */
    @Override
    public void barcodeData(String barcode) {
        // JSONObject.quote turns the barcode into an escaped string literal. For example, 12"3
        // becomes barcodeData("12\"3").
        callJs("barcodeData(" + JSONObject.quote(barcode) + ")");
    }

    /**
     * RFID读到标签（后台线程）
     */
    @Override
    public void handleTagdata(TagData[] tagData) {
        // Tag IDs are collected into a JSON array literal, so tags A1 and B2 produce
        // handleTagdata(["A1","B2"]).
        JSONArray ids = new JSONArray();
        for (TagData tag : tagData) {
            ids.put(tag.getTagID());
        }
        callJs("handleTagdata(" + ids + ")");
    }

    /**
     * 扫描枪扳机按下/松开（SDK线程）
     */
    @Override
    public void handleTriggerPress(boolean pressed) {
        // The boolean is concatenated as the JS literal true or false.
        callJs("handleTriggerPress(" + pressed + ")");
    }

    @Override
    public void sendToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastShort(message);
            }
        });
    }

    private void callJs(final String script) {
        // WebView methods must run on the UI thread, and the callbacks above arrive on SDK or
        // background threads. The script's return value is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
