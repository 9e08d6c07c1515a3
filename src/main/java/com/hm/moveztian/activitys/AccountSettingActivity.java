/*
 * Account settings screen with rows for editing the account, changing the password, logging out
 * and unregistering. Every exit path calls userLogout, and at the same time clears the login
 * status, the stored user data and the service app bean, without waiting for the server.
 * userLogout sends the user id and device token to the server. Only on code "0000" does it close
 * the IM connection, clear the push tag and alias, open LoginActivity and finish the main screens
 * and itself. The unregister confirmation also saves the current account under "ZhuxiaoPHone"
 * after the logout request is sent.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.PushSetUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class AccountSettingActivity extends BasicActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_setting);
        showBack();
        showTitle("账户设置");
    }
    /**
     * The dialog's okBtn confirms and the close icon only dismisses. Local login state is cleared
     * right after the request is sent, before its response.
     */
    private void setUnregistDialog(final Dialog dialog) {
        Button cancelButton = (Button)dialog.findViewById(R.id.okBtn);
        ImageView closeButton = dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                userLogout();
                ElementUtil.saveIntToMainSP(AccountSettingActivity.this,"SP_MAIN_LOGIN_STATUS", 0);
                ElementUtil.removeValueFromMainSP(AccountSettingActivity.this, "UserfullDate");
                UtilityTool.setServiceAppBean(null);
                //将退出手机号进行保存
                ElementUtil.saveStringToMainSP(AccountSettingActivity.this, "ZhuxiaoPHone",
                        UtilityTool.getLoginParserBean().getData().getAccount());
            }
        });
    }
    /**
     * Same confirm steps as the unregister dialog, for a layout without a close icon.
     */
    private void setLogoutDialog(final Dialog dialog) {
        Button cancelButton = (Button)dialog.findViewById(R.id.okBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                userLogout();
                ElementUtil.saveIntToMainSP(AccountSettingActivity.this,"SP_MAIN_LOGIN_STATUS", 0);
                ElementUtil.removeValueFromMainSP(AccountSettingActivity.this, "UserfullDate");
                UtilityTool.setServiceAppBean(null);
                //将退出手机号进行保存
                ElementUtil.saveStringToMainSP(AccountSettingActivity.this, "ZhuxiaoPHone",
                        UtilityTool.getLoginParserBean().getData().getAccount());
            }
        });
    }
    @Override
    protected void initData() {
        LinearLayout accounteditlay = (LinearLayout)findViewById(R.id.accounteditlay);
        LinearLayout psw_edlay = (LinearLayout)findViewById(R.id.psw_edlay);
        LinearLayout login_out = (LinearLayout)findViewById(R.id.login_out);
        LinearLayout xiaohulay = (LinearLayout)findViewById(R.id.xiaohulay);
        accounteditlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AccountSettingActivity.this,UpdateAccountStep1Activity.class),0);
            }
        });
        psw_edlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountSettingActivity.this,UpdatePasswordActivity.class));
            }
        });
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plain logout row has no confirmation and doesn't save the account.
                userLogout();
                ElementUtil.saveIntToMainSP(AccountSettingActivity.this,"SP_MAIN_LOGIN_STATUS", 0);
                ElementUtil.removeValueFromMainSP(AccountSettingActivity.this, "UserfullDate");
                UtilityTool.setServiceAppBean(null);
            }
        });
        xiaohulay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog demoDialog = DialogUtil.showSelfDefineViewDialogCenter(AccountSettingActivity.this, R.layout.dialog_unregist);
                demoDialog.show();
                setUnregistDialog(demoDialog);
            }
        });
    }
    /**
     * Sends the login user id and the device id as token; if getDeviceId throws, "android_monitor"
     * is sent instead.
     */
    private void userLogout() {
        // 请求成功，并等于0000的才是成功请求
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId",UtilityTool.getLoginParserBean().getData().getId());
        try {
            String deviceId = UtilityTool.getDeviceId();
            params.put("token", deviceId);
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(params);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.userLogout(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int arg0, final Object paramObject) {
                // The fail branch is empty, so when the request fails this screen stays open even
                // though local login state was already cleared.
                RunMainThread(arg0, new SuccessListener() {

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        // Only code "0000" counts as success; any other code shows the server's
                        // text as a toast.
                        if ("0000".equals(baseParserBean.getCode())) {
                            //退出
                            ConnectionManager.getInstance(AccountSettingActivity.this).logOut();
                            PushSetUtil pushSetUtil = new PushSetUtil(AccountSettingActivity.this);
                            // Action 4 with null tags and alias is passed to PushSetUtil after the
                            // IM connection has logged out.
                            pushSetUtil.setTagAliasAction(null, null, 4, false);

                            startActivity(new Intent(AccountSettingActivity.this,LoginActivity.class).putExtra("KEY_TYPE",0));
                            // Open main screens are finished so that going back from the login
                            // screen doesn't return to a logged-in view.
                            if (MainActivity.getInstance() != null)
                                MainActivity.getInstance().finish();
                            if (HandDeviceMainActivity.getInstance() != null)
                                HandDeviceMainActivity.getInstance().finish();
                            AccountSettingActivity.this.finish();
                        } else {
                            showToastShort(baseParserBean.getText());
                        }
                    }
                });
            }

        });
    }
}
