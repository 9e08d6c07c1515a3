/*
 * Opens a third-party card page whose address is fetched from the server. initData posts the user
 * id and a device token, then either loads the returned URL into the X5WebView or shows a toast.
 * pageTitle and requestThirdUrl are the two hooks a subclass overrides to reuse this flow for
 * another page.
 */
package com.hm.moveztian.webpage;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 一卡通充值页面（OneCardMainActivity 的标签页）：先向服务端取第三方页面地址（ServerUtil.getCardPayThirdUrl），再在X5WebView中打开
 */
public class RechargeWebActivity extends BasicActivity {
    private X5WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.screens_activity_card_web);
        showBack();
        showTitle(pageTitle());
        webView = (X5WebView) findViewById(R.id.screens_webview);
    }

    @Override
    protected void initData() {
        showProgressDialog("正在加载...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // If reading the device id throws, the fixed value android_monitor is sent as the token
        // instead.
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(ThirdAuthParserBean.class);
        // The request goes to whichever server call the subclass chose. The reply is parsed as
        // ThirdAuthParserBean, matching setParseClass above.
        requestThirdUrl(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int code, final Object data) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        ThirdAuthParserBean bean = (ThirdAuthParserBean) data;
                        // There are three outcomes. Code 0000 with a non-empty URL loads that URL.
                        // Code 0000 without data or URL shows the contact-administrator toast. Any
                        // other code shows the server's own text.
                        if ("0000".equals(bean.getCode()) && bean.getData() != null && ElementUtil.isNotNull(bean.getData().getUrl())) {
                            webView.loadUrl(bean.getData().getUrl());
                        } else if ("0000".equals(bean.getCode())) {
                            showToastShort("链接不存在，请联系管理员");
                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });
    }

    /** 标签页标题 */
    protected String pageTitle() {
        return "充值";
    }

    /** 向服务端取第三方页面地址 */
    protected void requestThirdUrl(RequestBean requestBean, DataCallbackListener listener) {
        ServerUtil.getCardPayThirdUrl(requestBean, listener);
    }

    @Override
    protected void back() {
        // Back first steps through the page's own history and leaves the activity only when that
        // history is empty.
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
