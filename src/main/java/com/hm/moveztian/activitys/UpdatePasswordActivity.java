/*
 * Changes the logged-in user's password. The button handler validates the three fields in order
 * and checks that the two new entries match. It then sends the old and new passwords, each passed
 * through `EncryptUtils.EncryptPassword`, with the account, user id and a token. A "0000" response
 * shows a success toast and leaves the screen, and any other response shows the server's message.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class UpdatePasswordActivity extends BasicActivity {
    @Override
    protected void initData() {
        final EditText PswOld = (EditText) findViewById(R.id.PswOld);
        final EditText PswNew = (EditText) findViewById(R.id.PswNew);
        final EditText PswNew_Again = (EditText) findViewById(R.id.PswNew_Again);
        Button updatepsw_btn = (Button) findViewById(R.id.updatepsw_btn);

        updatepsw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a toast: empty old password, empty new
                // password, empty confirmation, then mismatch. The first two toasts reuse the
                // field hints.
                if (ElementUtil.isNull(PswOld.getText().toString())) {
                    showToastShort(PswOld.getHint().toString());
                } else if (ElementUtil.isNull(PswNew.getText().toString())) {
                    showToastShort(PswNew.getHint().toString());
                } else if (ElementUtil.isNull(PswNew_Again.getText().toString())) {
                    showToastShort("请再次输入新密码");
                } else if (!PswNew.getText().toString().equals(PswNew_Again.getText().toString())) {
                    showToastShort("两次输入的新密码不一致");
                } else {
                    // When `pressTimes()` returns true, no request is sent. Note that the new
                    // password is passed first and the old one second.
                    if (!pressTimes()) UpdatePassword(PswNew.getText().toString(), PswOld.getText().toString());


                }

            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_password);
        showBack();
        showTitle("修改密码");
    }

    private void UpdatePassword(final String psw,String OldPsw) {
        showProgressDialog("正在处理...");
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("phone", UtilityTool.getLoginParserBean().getData().getAccount());
        // Both passwords are encrypted on the device before being put in the request map. The
        // stored account value is sent under the `phone` key.
        dataMap.put("pswdN", EncryptUtils.EncryptPassword(psw));
        dataMap.put("pswdO", EncryptUtils.EncryptPassword(OldPsw));
        dataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            // If reading the device id throws, a fixed token string is sent instead.
            dataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            dataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(dataMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.modifyUserPswd(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, final Object paramObject) {
                RunMainThread(flag, new SuccessListener() {

                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        // Only the result code "0000" closes the screen. Otherwise the fields keep
                        // their contents so the user can retry.
                        if ("0000".equals(baseParserBean.getCode())) {
                            showDefineToast("修改成功");
                            back();
                        } else {
                            showToastShort(baseParserBean.getText());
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
