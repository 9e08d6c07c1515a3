/*
 * First step of a password reset: checks the entered phone number and asks the server to send an
 * SMS code with type "3". A response code of "0000" opens step two for a result, with the phone
 * number under "KEY_VALUE"; any other code shows the server's text. When step two returns
 * RESULT_OK, this activity sets RESULT_OK and goes back too, so a finished reset closes each step.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * 忘记密码第一步：输入手机号并发送验证码
 */
public class ForgetPassWordStepOneActivity extends BasicActivity {

    /**
     * Builds the request map and parses the reply as a BaseParserBean. RunMainThread handles the
     * callback before the response is read, and an empty fail() means nothing extra happens on
     * failure.
     */
    private void SendSMSCode(String phone) {
        showProgressDialog("发送短信...");
        LinkedHashMap<String, Object> newObject = new LinkedHashMap<String, Object>();
        newObject.put("phone", phone);
        // Type "3" is the same value step two sends when checking the code.
        newObject.put("type", "3");
        RequestBean mRequestBean = new RequestBean();
        mRequestBean.setRequestDataMap(newObject);
        mRequestBean.setParseClass(BaseParserBean.class);
        ServerUtil.SendCode(mRequestBean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object data) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean mResp = (BaseParserBean) data;
                        // The constant is on the left, so a null response code falls to the else
                        // branch instead of throwing.
                        if ("0000".equals(mResp.getCode())) {
                            // Request code 0 is the one onActivityResult checks to pass success
                            // back down the chain.
                            startActivityForResult((new Intent(ForgetPassWordStepOneActivity.this,
                                    ForgetPassWordStepTwoActivity.class))
                                    .putExtra("KEY_VALUE", phone), 0);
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
        final EditText phone = (EditText) findViewById(R.id.phone);
        Button bt = (Button) findViewById(R.id.nextstep1Btn);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before format, and both messages are built from the field's
                // hint text.
                if (ElementUtil.isNull(phone.getText().toString())) {
                    showToastShort(phone.getHint().toString() + "不能为空");
                    return;
                } else if (!ElementUtil.isMobileNO(phone.getText().toString())) {
                    showToastShort(phone.getHint().toString() + "格式不正确");
                    return;
                }
                // The SMS request is sent only when pressTimes() returns false.
                if (!pressTimes()) {
                    SendSMSCode(phone.getText().toString());
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pass_word_step_one);
        showBack();
        showTitle("忘记密码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success from step two closes this step; a cancelled step two leaves the user here
        // to try again.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            back();
        }
    }
}
