/*
 * Confirms a login that was authorized by scanning a QR code. KEY_VALUE carries the authorization
 * string and KEY_INFO picks the endpoint: "portal" goes to portalscanauth, and any other value,
 * null included, goes to scanauth as the city. Both parse a BaseParserBean and treat code "200" as
 * success, and only success goes back. The server message is shown in either case.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.Button;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class ConfirLoginActivity extends BasicActivity {
    @Override
    protected void initData() {
        final String encryStr = getIntent().getStringExtra("KEY_VALUE");
        final String city = getIntent().getStringExtra("KEY_INFO");
        Button loginBtn = (Button)findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when pressTimes() returns false. Otherwise the tap does
                // nothing.
                if (!pressTimes()) {
                    // Calling equals on the literal means a missing KEY_INFO extra (null) takes
                    // the scanauth branch instead of throwing.
                    if("portal".equals(city)){
                        portalscanauth(encryStr);
                    }else {
                        scanauth(encryStr,city);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_confir_login);
        showBack();
        showTitle("扫描二维码登录");
    }

    /**
     * 扫码授权登录接口
     */
    private void portalscanauth(final String authorization) {
        showProgressDialog("正在处理...");
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        // The key is lower-case "authorization" here, while scanauth sends "Authorization" along
        // with the city.
        linkedHashMap.put("authorization", authorization);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.portalscanauth(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object data) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean)data;
                        // This reply uses "200" as its success code, not the "0000" that the login
                        // and auth calls check. The screen closes only on "200".
                        if ("200".equals(bean.getCode())) {
                            showToastShort(bean.getMsg());
                            back();
                        } else {
                            showToastShort(bean.getMsg());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * 扫码授权登录接口
     */
    private void scanauth(final String authorization, final String city) {
        showProgressDialog("正在处理...");
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("city", city);
        // city is whatever KEY_INFO held and may be null when the extra was missing.
        linkedHashMap.put("Authorization", authorization);
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.scanauth(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object data) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean)data;
                        // As in portalscanauth, bean.getMsg() is shown whatever the code, and
                        // back() runs only for "200".
                        if ("200".equals(bean.getCode())) {
                            showToastShort(bean.getMsg());
                            back();
                        } else {
                            showToastShort(bean.getMsg());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }
}
