/*
 * Submits an ID card number for enterprise or outsourced-staff authentication, and lets the user
 * choose a role again. KEY_FLAG 2 switches the titles to the outsourced-staff wording; any other
 * value keeps the enterprise labels. A "0000" auth reply copies profile fields into the cached
 * login bean, sends an AuthStatus_UPDATE local broadcast and goes back; any other code shows a
 * failure dialog. The change-role link opens a role dialog only while the cached auth state is 10.
 * Confirming a role sends it to the server, writes it into the cached auth state and returns
 * usertype under KEY_TYPE.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.doEnterpriseAuthParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class CompanyAuthActivity extends BasicActivity {
    /**
     * 选择的角色类型，返回给调用方
     */
    private int usertype=1;
    /**
     * 2 外协认证，其余为企业认证
     */
    private int flag;
    @Override
    protected void initData() {
        // A missing extra gives 0, which keeps the enterprise wording. Every findViewById in this
        // method needs the layout set in initView, so initView must run first.
        flag = getIntent().getIntExtra("KEY_FLAG",0);
        final EditText idCode = (EditText)findViewById(R.id.IdCode_ed);
        Button submit = (Button)findViewById(R.id.authBtn);
        TextView title = (TextView)findViewById(R.id.title);
        TextView changeRole = (TextView)findViewById(R.id.changeRole);
        // Only flag 2 changes the texts. The "企业认证" title set in initView is then overwritten by
        // showTitle here.
        if(flag==2){
            showTitle("外协员工认证");
            title.setText("欢迎认证，成为外协员工");
            changeRole.setText("不是外协员工？请重新选择角色");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ElementUtil.isNull(idCode.getText().toString())) {
                    showToastShort(idCode.getHint().toString() + "不能为空");
                }else {
                    doEnterpriseAuth(idCode.getText().toString());
                }
            }
        });
        changeRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0 selects the dialog_role_sel layout in choseRoleDialog.
                choseRoleDialog(0);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_company_auth);
        showBack();
        showTitle("企业认证");
    }

    private void doEnterpriseAuth(String idCode){
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("idCardNo",idCode);//个人身份证号
        // userId comes from the cached login bean, so a logged-in bean must exist before
        // submitting.
        linkedHashMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            linkedHashMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            linkedHashMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(doEnterpriseAuthParserBean.class);
        ServerUtil.doEnterpriseAuth(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object data) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        doEnterpriseAuthParserBean bean = (doEnterpriseAuthParserBean)data;
                        if ("0000".equals(bean.getCode())) {
                            // The response fields are copied one by one into the existing cached
                            // bean rather than replacing it. Fields the auth reply does not carry,
                            // such as the id and account, are kept before the bean is saved back.
                            LoginParserBean loginBean = UtilityTool.getLoginParserBean();
                            loginBean.getData().setAuthState(bean.getData().getAuthState());
                            loginBean.getData().setFullName(bean.getData().getFullName());
                            loginBean.getData().setHeadImg(bean.getData().getHeadImg());
                            loginBean.getData().setIdCardNo(bean.getData().getIdCardNo());
                            loginBean.getData().setLevel(bean.getData().getLevel());
                            loginBean.getData().setPlatform(bean.getData().getPlatform());
                            loginBean.getData().setStatus(bean.getData().getStatus());
                            loginBean.getData().setOrg(bean.getData().getOrg());
                            loginBean.getData().setDept(bean.getData().getDept());
                            loginBean.getData().setBirthday(bean.getData().getBirthday());
                            UtilityTool.setLoginParserBean(loginBean);
                            showDefineToast("认证成功");
                            setResult(RESULT_OK);
                            // The AuthStatus_UPDATE broadcast is local, so only receivers
                            // registered with LocalBroadcastManager in this app get it.
                            LocalBroadcastManager.getInstance(CompanyAuthActivity.this).sendBroadcast(new Intent("AuthStatus_UPDATE"));
                            back();
                        } else {
                            // Any code other than "0000", including a null code, opens
                            // dialog_authfail with flag 1.
                            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(CompanyAuthActivity.this, R.layout.dialog_authfail);
                            dialog.show();
                            setDialogClick(dialog, 1);
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    private void setDialogClick(final Dialog dialog, int flag){
        Button okBtn = (Button)dialog.findViewById(R.id.okBtn);
        TextView content = (TextView)dialog.findViewById(R.id.content);
        // The parameter shadows the field flag. Since the only call passes 1, the layout's own
        // content text is kept. Passing 0 would replace it with the ID-check instructions.
        if (flag==0){
            content.setText("1.请检查身份证号码\n2.如身份证号码无误，\n请联系并前往人力资源处进行修正。");
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }


    /**
     * 重新选择角色
     */
    private void choseRoleDialog(int flag){
        // The dialog opens only for auth state 10; in every other state the tap does nothing. The
        // bean is null-checked, but getData() is not.
        if(UtilityTool.getLoginParserBean() != null && UtilityTool.getLoginParserBean().getData().getAuthState() == 10){
            // Flag 0 uses dialog_role_sel and any other value uses dialog_role_sel_addmodel. The
            // click setup below works with either layout.
            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(CompanyAuthActivity.this,flag==0?R.layout.dialog_role_sel:R.layout.dialog_role_sel_addmodel);
            dialog.show();
            setAuthDialogClick(dialog);
        }
    }

    private void setAuthDialogClick(final Dialog dialog) {
        TextView titleT = (TextView)dialog.findViewById(R.id.title);
        // The title, cancel button and close icon are null-checked because a layout may lack them.
        // okBtn and the three option layouts are used unchecked, so both layouts must provide
        // them.
        if(titleT!=null){
            titleT.setText("接下来\n请重新选择您的角色");
        }
        final Button okBtn = (Button)dialog.findViewById(R.id.okBtn);
        Button cancel = (Button)dialog.findViewById(R.id.wait);
        ImageView close = (ImageView)dialog.findViewById(R.id.close);
        if(cancel!=null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if(close!=null){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        final LinearLayout yuangonglay = (LinearLayout)dialog.findViewById(R.id.yuangonglay);
        final LinearLayout kehulay = (LinearLayout)dialog.findViewById(R.id.kehulay);
        final LinearLayout gongyinglay = (LinearLayout)dialog.findViewById(R.id.gongyinglay);
        // The okBtn tag carries the role code as text. The employee and supplier options both tag
        // "10" and the customer option tags "20", while usertype (1 employee, 2 supplier) tells
        // the first two apart for the caller.
        okBtn.setTag("10");
        // The employee option starts selected, so confirming at once sends role 10 with usertype
        // 1.
        yuangonglay.setSelected(true);
        yuangonglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usertype=1;
                okBtn.setTag("10");
                // Tapping toggles rather than forces selection. For example, tapping employee when
                // it is already selected clears it, all three are then unselected, and confirming
                // shows the "请选择角色" prompt.
                v.setSelected(!v.isSelected());
                kehulay.setSelected(false);
                gongyinglay.setSelected(false);
            }
        });
        kehulay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer option leaves usertype unchanged. After tapping supplier and then
                // customer, role 20 is sent but KEY_TYPE returns 2.
                okBtn.setTag("20");
                v.setSelected(!v.isSelected());
                yuangonglay.setSelected(false);
                gongyinglay.setSelected(false);
            }
        });
        gongyinglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usertype=2;
                okBtn.setTag("10");
                v.setSelected(!v.isSelected());
                yuangonglay.setSelected(false);
                kehulay.setSelected(false);
            }
        });


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no option selected the role becomes 0 and no request is sent. Otherwise the
                // tag is parsed, so "10" gives 10 and "20" gives 20.
                int role = (yuangonglay.isSelected() || kehulay.isSelected() || gongyinglay.isSelected()) ? Integer.valueOf(v.getTag().toString()) : 0;
                if(role!=0){
                    chooseRole(role);
                    dialog.dismiss();
                }else {
                    showToastShort("请选择角色");
                }
            }
        });
    }

    /**
     * 重新选择角色
     */
    private void chooseRole(final int role) {
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("role",role);
        linkedHashMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            linkedHashMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            linkedHashMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(linkedHashMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.chooseRole(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object data) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean)data;
                        if ("0000".equals(bean.getCode())) {
                            LoginParserBean parserBean = UtilityTool.getLoginParserBean();
                            // The auth state becomes the chosen role code. After role 10 the
                            // change-role dialog can still open; after role 20 the gate in
                            // choseRoleDialog blocks it.
                            parserBean.getData().setAuthState(role);
                            UtilityTool.setLoginParserBean(parserBean);
                            Intent intent = new Intent();
                            // usertype holds the last employee or supplier pick (1 or 2), not the
                            // role code sent to the server.
                            intent.putExtra("KEY_TYPE", usertype);
                            setResult(RESULT_OK, intent);
                            LocalBroadcastManager.getInstance(CompanyAuthActivity.this).sendBroadcast(new Intent("AuthStatus_UPDATE"));
                            showToastShort("设置成功");
                            back();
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
}
