/*
 * First registration step: checks the phone and password, asks the server to send an SMS code
 * (type "1"), and on success opens RegistStepTwoActivity for a result, passing "phone,password" as
 * "KEY_VALUE". When step two comes back with RESULT_OK, this screen also sets RESULT_OK and goes
 * back, so its own caller sees the registration finish. initView also writes fixed province, city
 * and area ids into the shared UtilityTool.currentAreaBean. Location permission request code 16 is
 * handled by a logging result callback and a tip dialog shown through onNotShowRequestPermission.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class RegistStepOneActivity extends BasicActivity {

    @Override
    protected void initData() {
        Button nextregistStep1 = (Button) findViewById(R.id.nextregistStep1);
        final EditText phone = (EditText) findViewById(R.id.phone);
        final EditText password = (EditText) findViewById(R.id.password);
        nextregistStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both empty checks show the same toast, so the user is not told which field is
                // empty. The phone format is checked only after both fields are filled.
                if (ElementUtil.isNull(phone.getText().toString())) {
                    showToastShort("不能为空");
                    return;
                }
                if (ElementUtil.isNull(password.getText().toString())) {
                    showToastShort("不能为空");
                    return;
                }

                if (!ElementUtil.isMobileNO(phone.getText().toString())) {
                    showToastShort("手机号不正确");
                    return;
                }
                // When pressTimes() returns true, the click is dropped and no SMS request is sent.
                if (pressTimes()) {
                    return;
                } else {
                    SendSMSCode(phone.getText().toString(),password.getText().toString());
                    return;
                }


            }
        });

    }

    /**
     * Unlike the collection list, this endpoint's success code is "0000". Phone and password are
     * joined with a comma for step two, for example "phone,psw".
     */
    private void SendSMSCode(final String phone,final String psw) {
        showProgressDialog("发送短信...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("phone", phone);
        requestDataMap.put("type", "1");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.SendCode(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int i, final Object paramObject) {
                RunMainThread(i, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        if ("0000".equals(baseParserBean.getCode())) {
                            // Request code 0 is the one that onActivityResult checks to chain the
                            // success back.
                            startActivityForResult(new Intent(RegistStepOneActivity.this, RegistStepTwoActivity.class).putExtra("KEY_VALUE", phone + "," + psw), 0);//发送短信
                            // The result stays cancelled until step two reports back.
                            setResult(RESULT_CANCELED);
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist_step_one);
        showBack();
        showTitle("注册新用户");
        // These ids are written into shared static state on every initView, replacing whatever
        // area was there before.
        UtilityTool.currentAreaBean.setProId(320000L);
        UtilityTool.currentAreaBean.setCityId(320400L);
        UtilityTool.currentAreaBean.setAreaId(320411L);
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 16 is handled; all other codes pass through to the superclass only.
        switch (requestCode) {
            case 16:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                    UtilityTool.Logcat("Result" + "权限被允许" + grantResults[0]);

                } else {
                    // 权限被拒绝
                    UtilityTool.Logcat("Result" + "权限被拒绝");

                }
        }
    }

    private void quanxian() {
        // 判断android版本是否不低于23
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 16;
            // All listed permissions are requested together whenever any single one is not yet
            // granted.
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, REQUEST_CODE_CONTACT);
                }
            }
        }

    }
    @Override
    protected void onNotShowRequestPermission(int permsRequestCode) {
        super.onNotShowRequestPermission(permsRequestCode);
        // The tip dialog appears only for code 16; other codes get only the superclass behaviour.
        if (permsRequestCode == 16) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(RegistStepOneActivity.this, R.layout.dialogtip);
            dialog.show();
            // The dialog is shown first and its text filled in afterwards by setTipDialog.
            setTipDialog(dialog, permsRequestCode);
        }
    }
    private void setTipDialog(final Dialog dialog, int permsRequestCode) {
        TextView Tipdes = (TextView) dialog.findViewById(R.id.Tipdes);
        switch (permsRequestCode) {
            // Only code 16 has text; for any other code the dialog keeps the layout's default
            // text.
            case 16://定位
                Tipdes.setText("您的App的定位权限被拒绝，无法获取位置信息,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许定位权限");
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from step two closes this screen. Any other result keeps the user on
        // step one with the earlier cancelled result.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            back();
        }
    }
}
