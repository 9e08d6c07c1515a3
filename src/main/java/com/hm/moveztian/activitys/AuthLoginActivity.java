/*
 * Checks an account name and password with the server on behalf of the user already logged in to
 * the app. The login button checks that both fields are filled and calls getAccessToken. A "0000"
 * reply records the current time under UserfullDate in the main shared preferences, then closes
 * the screen. It opens DoorSearchActivity first only when KEY_FROM was 0. Any other code shows the
 * server's text as a toast.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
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

public class AuthLoginActivity extends BasicActivity {
    /**
     * Read from KEY_FROM in initView. It is -1 when the extra is missing, and only 0 leads on to
     * DoorSearchActivity after success.
     */
    private int from ;
    /**
     * The password is passed through EncryptUtils.EncryptPassword before it goes into the request.
     * The logged-in user's id and the device token are sent with it, and the fixed token
     * android_monitor is used if the device id lookup throws.
     */
    private void getAccessToken(String user,String pass){
        showProgressDialog("正在验证...");
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("userName",user);
        param.put("userPass", EncryptUtils.EncryptPassword(pass));
        param.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try{
            param.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            param.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(param);
        bean.setParseClass(BaseParserBean.class);
        ServerUtil.getAccessToken(bean, new DataCallbackListener() {
            @Override
            public void processData(int responseCode, final Object response) {
                RunMainThread(responseCode, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean b = (BaseParserBean)response;
                        if("0000".equals(b.getCode())){
                            // The time is saved as epoch milliseconds turned into a string.
                            ElementUtil.saveStringToMainSP(AuthLoginActivity.this,"UserfullDate",System.currentTimeMillis()+"");
                            if(from == 0)
                                startActivity(new Intent(AuthLoginActivity.this,DoorSearchActivity.class));
                            AuthLoginActivity.this.finish();
                        }else{
                            showToastShort(b.getText());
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
        final Button button = (Button) findViewById(R.id.loginBtn);
        final EditText userName = (EditText) findViewById(R.id.phoneNum);
        final EditText psw_input = (EditText) findViewById(R.id.psw_input);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is checked first. An empty field is reported as its hint plus a
                // fixed suffix, and no request is sent.
                if(ElementUtil.isNull(userName.getText().toString())){
                    showToastShort(userName.getHint().toString()+"不能为空");
                }else if(ElementUtil.isNull(psw_input.getText().toString())){
                    showToastShort(psw_input.getHint().toString()+"不能为空");
                }else{
                    // The request goes out only when pressTimes() returns false.
                    if(!pressTimes())
                        getAccessToken(userName.getText().toString(),psw_input.getText().toString());
                }
            }
        });

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_auth_login);
        showBackWithText("企业服务");
        showTitle("Erp授权登录");
        from = getIntent().getIntExtra("KEY_FROM",-1);
    }
}
