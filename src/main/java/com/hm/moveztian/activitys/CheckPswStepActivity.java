/*
 * Asks the logged-in user to re-enter the login password before the gesture password is reset. The
 * account from the cached login bean is shown, and a non-empty password is sent, encrypted, to the
 * login service only when pressTimes() returns false. A "0000" reply stores the encrypted password
 * and the returned bean, then finishes with KEY_STATUS 1. Leaving through back() finishes with
 * KEY_STATUS 0 and sets the MESSAGE_GOTOLogin preference, so callers must read KEY_STATUS rather
 * than the result code, which is RESULT_OK in both cases.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 重置手势密码
 */

public class CheckPswStepActivity extends BasicActivity {
    @Override
    protected void initData() {

        TextView view = (TextView)findViewById(R.id.phoneNum);
        final EditText ed_psw = (EditText)findViewById(R.id.psw_input);
        // getData() is called on the cached login bean without a null check, so this screen needs
        // a logged-in bean to exist before it opens.
        view.setText(UtilityTool.getLoginParserBean().getData().getAccount());
        Button okBtn = (Button)findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error toast is built from the field's hint, so the layout must give
                // psw_input a hint or getHint().toString() fails.
                if (ElementUtil.isNull(ed_psw.getText().toString())) {
                    showToastShort(ed_psw.getHint().toString() + "不能为空");
                } else {
                    // The request goes out only when pressTimes() returns false, so each tap that
                    // passes the empty check still depends on that result.
                    if (!pressTimes()) {
                        CheckPsw(ed_psw.getText().toString());
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_checkpsw);
        showTitle("重置手势密码");

        showBack();
        // The key is suffixed with the account, so each account keeps its own first-gesture flag.
        // It is written as 1 whenever the view is built, before any password check.
        ElementUtil.saveIntToMainSP(CheckPswStepActivity.this, "SP_MAIN_FIRST_GESTURE_STATUS" + UtilityTool.getLoginParserBean().getData().getAccount(), 1);
    }

    /**
     * 验证密码
     */
    private void CheckPsw(final String password) {
        showProgressDialog("正在验证...");
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("phone", UtilityTool.getLoginParserBean().getData().getAccount());
        // The same EncryptPassword call is used when saving below, so the stored preference holds
        // exactly the value that was sent.
        linkedHashMap.put("password", EncryptUtils.EncryptPassword(password));
        // If getDeviceId throws, the fixed "android_monitor" token is sent instead, so the request
        // is still built.
        try {
            linkedHashMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            linkedHashMap.put("token", "android_monitor");
        }
        linkedHashMap.put("platform", "2");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(LoginParserBean.class);
        ServerUtil.Login(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object data) {
                // The status and parsed data go to RunMainThread. The Success branch casts data to
                // LoginParserBean, the class set with setParseClass above.
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        LoginParserBean bean = (LoginParserBean) data;
                        if ("0000".equals(bean.getCode())) {
                            ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_Password", EncryptUtils.EncryptPassword(password));
                            // The cached bean is replaced outright by the one returned from this
                            // login call.
                            UtilityTool.setLoginParserBean(bean);
                            Intent intent = new Intent();
                            // KEY_STATUS 1 tells the caller that verification passed. back() sends
                            // 0 for the same result code.
                            intent.putExtra("KEY_STATUS", 1);
                            setResult(RESULT_OK, intent);
                            finish();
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

    @Override
    protected void showBack() {
        // The base version is overridden so that a tap on the title-left area calls this class's
        // back(), which sets the result and preference.
        LinearLayout title_left_lay = (LinearLayout)findViewById(R.id.title_left_lay);
        title_left_lay.setVisibility(View.VISIBLE);
        TextView back = (TextView)findViewById(R.id.back);
        back.setText("返回");
        title_left_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        intent.putExtra("KEY_STATUS", 0);
        setResult(RESULT_OK, intent);
        // The MESSAGE_GOTOLogin flag is set to 1 in the main preferences on every back before
        // finishing.
        ElementUtil.saveIntToMainSP(CheckPswStepActivity.this, "MESSAGE_GOTOLogin", 1);
        finish();
    }
}
