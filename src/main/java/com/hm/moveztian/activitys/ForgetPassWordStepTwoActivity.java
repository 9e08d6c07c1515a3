/*
 * Second step of a password reset: shows the phone number from "KEY_VALUE" and counts a 60-second
 * SMS wait down on screen. It sends the entered code with type "3" for checking. A "0000" reply
 * opens step three for a result with the same phone, and RESULT_OK from step three is passed back
 * before this step closes. onDestroy clears the handler so the countdown stops with the activity.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 忘记密码第二步：校验短信验证码
 */
public class ForgetPassWordStepTwoActivity extends BasicActivity {

    /**
     * Seconds left in the displayed countdown; it drops by one on each tick until it reaches 0.
     */
    private int leftsecond = 60;

    /**
     * Posts the countdown ticks; onDestroy clears it.
     */
    private MyHandler handler;

    /**
     * Inside processData, the name code refers to the callback's int status, not this method's
     * verification code string, which has already been put in the map.
     */
    private void CheckCode(String code,String phone) {
        showProgressDialog("正在验证...");
        LinkedHashMap<String, Object> newObject = new LinkedHashMap<String, Object>();
        newObject.put("phone", phone);
        newObject.put("code", code);
        newObject.put("type","3");
        RequestBean mRequestBean = new RequestBean();
        mRequestBean.setRequestDataMap(newObject);
        mRequestBean.setParseClass(BaseParserBean.class);
        ServerUtil.CheckSMSCode(mRequestBean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object data) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean mResp = (BaseParserBean) data;
                        if ("0000".equals(mResp.getCode())) {
                            startActivityForResult(new Intent(ForgetPassWordStepTwoActivity.this,
                                    ForgetPassWordStepThreeActivity.class).putExtra("KEY_VALUE",
                                    phone), 0);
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
        TextView tipphone = (TextView) findViewById(R.id.tipphone);
        final TextView lefttime = (TextView) findViewById(R.id.lefttime);
        final String phone = getIntent().getStringExtra("KEY_VALUE");
        // Without a phone extra the tip text is left unchanged, and the click handler below sends
        // nothing.
        if (ElementUtil.isNotNull(phone)) {
            tipphone.setText(getResources().getString(R.string.phonetips).concat(phone));
        }
        final EditText checkCode = (EditText) findViewById(R.id.checkCode);
        final Button nextstepBtn = (Button) findViewById(R.id.nextstep2Btn);
        nextstepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ElementUtil.isNull(checkCode.getText().toString())) {
                    showToastShort("验证码不能为空");
                    return;
                }
                // The check request goes out only when pressTimes() returns false and a phone
                // number is present.
                if (!pressTimes() && ElementUtil.isNotNull(phone)) {
                    CheckCode(checkCode.getText().toString(),phone);
                }
            }
        });
        handler = new MyHandler(this);
        // 每秒刷新一次短信倒计时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leftsecond > 0) {
                    leftsecond --;
                    lefttime.setText("接受短信大约需要" + leftsecond + "秒");
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 1000);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pass_word_step_two);
        showBack();
        showTitle("请输入您的验证码");
    }

    /**
     * Holds the activity only through a WeakReference and passes messages on to the base Handler.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ForgetPassWordStepTwoActivity> activity;

        public MyHandler(ForgetPassWordStepTwoActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ForgetPassWordStepTwoActivity activity = this.activity.get();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so no countdown tick runs after
        // the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from step three is passed back so step one closes too.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            back();
        }
    }
}
