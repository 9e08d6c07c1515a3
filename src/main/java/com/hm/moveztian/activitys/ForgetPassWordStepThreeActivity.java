/*
 * Last step of a password reset: sends the new password for the phone number from "KEY_VALUE",
 * passed through EncryptUtils.EncryptPassword. On a "0000" reply it logs in at once with the same
 * phone and password. A successful login stores the login bean and sign-in values in shared
 * preferences and starts MainActivity. It then returns RESULT_OK, which makes step two and then
 * step one close in turn.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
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
 * 忘记密码第三步：设置新密码并登录
 */
public class ForgetPassWordStepThreeActivity extends BasicActivity {

    /**
     * The new password is sent encrypted under "pswdN", and the plain value is kept so Login can
     * encrypt it for its own request.
     */
    private void ForgetPassWord(String phone,String pswd) {
        showProgressDialog("正在处理...");
        LinkedHashMap<String, Object> newObject = new LinkedHashMap<String, Object>();
        newObject.put("phone", phone);
        newObject.put("pswdN", EncryptUtils.EncryptPassword(pswd));
        RequestBean mRequestBean = new RequestBean();
        mRequestBean.setRequestDataMap(newObject);
        mRequestBean.setParseClass(BaseParserBean.class);
        ServerUtil.forgotPassword(mRequestBean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object data) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean mResp = (BaseParserBean) data;
                        if ("0000".equals(mResp.getCode())) {
                            showDefineToast("设置成功");
                            // Passes the plain password because Login encrypts it before sending.
                            Login(phone,pswd);
                        } else {
                            showToastShort(mResp.getText());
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
     * Sends phone, encrypted password, a device token and platform "2", and parses the reply as a
     * LoginParserBean.
     */
    private void Login(String phone, String password) {
        showProgressDialog("正在登录...");
        LinkedHashMap<String, Object> newObject = new LinkedHashMap<String, Object>();
        newObject.put("phone", phone);
        newObject.put("password", EncryptUtils.EncryptPassword(password));
        // If reading the device id throws, a fixed token is sent instead so the login request
        // still goes out.
        try {
            newObject.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            newObject.put("token", "android_monitor");
        }
        newObject.put("platform", "2");
        RequestBean mRequestBean = new RequestBean();
        mRequestBean.setRequestDataMap(newObject);
        mRequestBean.setParseClass(LoginParserBean.class);
        ServerUtil.Login(mRequestBean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object data) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final LoginParserBean mResp = (LoginParserBean) data;
                        if ("0000".equals(mResp.getCode())) {
                            // On success it stores the bean through UtilityTool and saves login
                            // status 1, the account and the encrypted password to the main shared
                            // preferences.
                            UtilityTool.setLoginParserBean(mResp);
                            ElementUtil.saveIntToMainSP(ForgetPassWordStepThreeActivity.this,"SP_MAIN_LOGIN_STATUS",1);
                            ElementUtil.saveStringToMainSP(App.getContext(),"SP_MAIN_UserAccount", phone);
                            ElementUtil.saveStringToMainSP(App.getContext(),"SP_MAIN_Password", EncryptUtils.EncryptPassword(password));
                            // MainActivity is started before RESULT_OK is set and this activity
                            // goes back, so step two's onActivityResult sees request code 0 with
                            // RESULT_OK and closes as well.
                            startActivityForResult(new Intent(ForgetPassWordStepThreeActivity.this, MainActivity.class), 0);
                            setResult(Activity.RESULT_OK);
                            back();
                        } else {
                            showToastShort(mResp.getText());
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
    protected void initData() {
        final Button nextstepBtn = (Button) findViewById(R.id.nextstep3Btn);
        // Step two starts this activity only after its own check that the phone is not null.
        final String phone = getIntent().getStringExtra("KEY_VALUE");
        final EditText pswN = (EditText) findViewById(R.id.pswN);
        nextstepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password is checked only for being empty; the request is sent when
                // pressTimes() returns false.
                if (ElementUtil.isNull(pswN.getText().toString())) {
                    showToastShort(pswN.getHint() + "不能为空");
                    return;
                }
                if (!pressTimes()) {
                    ForgetPassWord(phone,pswN.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pass_word_step_three);
        showTitle("新密码");
        showBack();
    }
}
