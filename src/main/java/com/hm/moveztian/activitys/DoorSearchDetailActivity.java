/*
 * Shows the detail of one exit pass and lets the user send an audit decision on it. initData reads
 * the pass number from the "KEY_ID" extra and fetches the detail. refreshUI hands the parsed bean
 * to a list adapter and wires its three buttons, each of which posts the same pass number with a
 * comment and an action code. A successful audit closes the screen. A 0001 reply from either
 * request clears the stored "UserfullDate" value and opens AuthLoginActivity with request code 0,
 * and a RESULT_OK return from it reloads the detail.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.DoorSearchDetailDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.OutProofDetailBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class DoorSearchDetailActivity extends BasicActivity {
    /**
     * Pass number from the launching intent, kept so the audit buttons and the reload after login
     * reuse it.
     */
    private String outNo;

    @Override
    protected void initData() {
        outNo = getIntent().getStringExtra("KEY_ID");
        getOutProofDetail(outNo);
    }

    //审核出门证
    private void doOutProofAudit(String outNo, String comment, String action) {
        // Sends the pass number, comment and action code together with the user id and token, and
        // handles the reply as a BaseParserBean, so only its code and text are read.
        showProgressDialog("请稍候...");

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("outNo", outNo);
        params.put("comment", comment);
        params.put("action", action);
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // The token is the device id; if reading it throws, the fixed string "android_monitor" is
        // sent instead.
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(BaseParserBean.class);
        ServerUtil.doOutProofAudit(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                // The status code and both handlers go to RunMainThread; fail is empty, so a
                // failed request shows nothing from here.
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean result = (BaseParserBean) paramObject;
                        // On 0000 the screen is closed before the server's text is toasted.
                        if ("0000".equals(result.getCode())) {
                            back();
                            showDefineToast(result.getText().toString());
                        } else {
                            // Any other code toasts the server text; 0001 also drops the saved
                            // "UserfullDate" value and asks for a fresh login, whose outcome
                            // arrives in onActivityResult under request code 0.
                            if ("0001".equals(result.getCode())) {
                                ElementUtil.removeValueFromMainSP(DoorSearchDetailActivity.this, "UserfullDate");
                                Intent intent = new Intent(DoorSearchDetailActivity.this, AuthLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            showToastShort(result.getText());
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
     * Loads the detail for a pass with the same parameters as the audit minus comment and action,
     * parsed as OutProofDetailBean; only 0000 rebuilds the list, and other codes follow the same
     * 0001 login path.
     */
    private void getOutProofDetail(String outNo) {
        showProgressDialog("请稍候...");

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("outNo", outNo);
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(OutProofDetailBean.class);
        ServerUtil.getOutProofDetail(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        OutProofDetailBean result = (OutProofDetailBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            refreshUI(result);
                        } else {
                            if ("0001".equals(result.getCode())) {
                                ElementUtil.removeValueFromMainSP(DoorSearchDetailActivity.this, "UserfullDate");
                                Intent intent = new Intent(DoorSearchDetailActivity.this, AuthLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            showToastShort(result.getText());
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
     * A new adapter is built from each detail reply, replacing any earlier one on the list.
     */
    private void refreshUI(OutProofDetailBean result) {
        ListView listview = (ListView) findViewById(R.id.listview);
        DoorSearchDetailDataAdapter adapter = new DoorSearchDetailDataAdapter(result);
        listview.setAdapter(adapter);
        // The three listeners read the comment from the clicked view's tag and differ only in the
        // action code, AP, SB or B, passed to doOutProofAudit; the tag must be non-null or
        // toString throws.
        adapter.setShenpiClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOutProofAudit(outNo, v.getTag().toString(), "AP");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOutProofAudit(outNo, v.getTag().toString(), "SB");

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOutProofAudit(outNo, v.getTag().toString(), "B");

            }
        });


    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_door_search_detail);
        showTitle("详情");
        showBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 0 returning RESULT_OK triggers a reload; every other result is ignored.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        getOutProofDetail(outNo);
                        break;
                }
                break;
        }
    }
}
