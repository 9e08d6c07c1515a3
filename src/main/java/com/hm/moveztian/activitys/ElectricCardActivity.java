/*
 * Shows the logged-in user's business card and offers three actions on it: saving it to the device
 * contacts, editing the email, and sharing it to a WeChat mini program. initData fetches the card,
 * and refreshUI fills the views and binds the buttons to the fetched bean, so every action uses
 * the data of the latest load. Editing the email posts the new address and, on success, reloads
 * the card. Saving first checks the contacts write permission, and a denial leads through
 * onRequestPermissionsResult to a dialog telling the user how to enable it in settings.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.ContactEntity;
import com.hm.moveztian.domains.ElectricPersonInfoBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

public class ElectricCardActivity extends BasicActivity {


    private ImageView back;
    private TextView companyName;
    private TextView info;
    private TextView addrcontent;
    private TextView zhiwei;
    private TextView name;
    private TextView companyinfo;
    private TextView saveContactbtn;
    private TextView shareCard;
    private TextView editcard;

    @Override
    protected void initData() {
        getPsncard();

    }

    /**
     * Requests the card for the current user id and token; only a 0000 reply updates the screen,
     * other codes just toast the server text, and failures show nothing.
     */
    private void getPsncard() {
        showProgressDialog("请稍候...");

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(ElectricPersonInfoBean.class);
        ServerUtil.getPsncard(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        ElectricPersonInfoBean result = (ElectricPersonInfoBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            refreshUI(result);

                        } else {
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
     * Posts the new email with the user id and token; a 0000 reply triggers a full reload through
     * getPsncard rather than patching the shown views.
     */
    private void modEmail(String email) {
        showProgressDialog("请稍候...");

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();


        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        params.put("email", email);


        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(ElectricPersonInfoBean.class);
        ServerUtil.modEmail(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        ElectricPersonInfoBean result = (ElectricPersonInfoBean) paramObject;
                        if ("0000".equals(result.getCode())) {

                            getPsncard();

                        } else {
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
     * On API 23 and above the WRITE_CONTACTS grant is checked first; if it is missing it is
     * requested with code 17 and nothing is saved on this tap, so the contact is written only when
     * save is tapped again after granting. Below 23 the contact is written at once.
     */
    private void quanxian(ElectricPersonInfoBean result) {
        //请求联系人权限
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permission = {Manifest.permission.WRITE_CONTACTS};
            int select_contact1 = checkSelfPermission(permission[0]);
            if (select_contact1 != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(permission, 17);

                return;
            } else {
                // ContactEntity receives full name, account, null, email, company name and fax, in
                // that order.
                UtilityTool.addContact(this, new ContactEntity(result.getData().getFullName(), result.getData().getAccount(), null,
                        result.getData().getEmail(), result.getData().getCompName(), result.getData().getFax()));
            }
        } else {
            UtilityTool.addContact(this, new ContactEntity(result.getData().getFullName(), result.getData().getAccount(), null,
                    result.getData().getEmail(), result.getData().getCompName(), result.getData().getFax()));
        }

    }

    private void refreshUI(ElectricPersonInfoBean result) {
        companyName.setText(result.getData().getCompName());
        companyinfo.setText(result.getData().getContent());
        addrcontent.setText(UtilityTool.getString(result.getData().getAddr()));
        // The info block is HTML so that <br> breaks lines; the fax line appears only when
        // ElementUtil.isNull reports a fax, the other lines always appear, and the website goes
        // last with no label.
        info.setText(Html.fromHtml("电话：" + UtilityTool.getString(result.getData().getTel())
                + "<br>手机：" + UtilityTool.getString(result.getData().getAccount())
                + (ElementUtil.isNull(result.getData().getFax()) ? "" : "<br>传真：" + UtilityTool.getString(result.getData().getFax()))
                + "<br>邮箱：" + UtilityTool.getString(result.getData().getEmail())
                + "<br/>" + (UtilityTool.getString(result.getData().getWebsite()))));
        name.setText(result.getData().getFullName());
        // Department and post are joined with a slash.
        zhiwei.setText(Html.fromHtml(result.getData().getDeptName()+"/"+result.getData().getPostName()));




        // These listeners capture this reply's bean; a later reload rebinds them to the new one.
        saveContactbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                quanxian(result);


            }
        });
        editcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = DialogUtil.showSelfDefineViewDialog(ElectricCardActivity.this, R.layout.dialog_editcard);
                dialog.show();
                setEditDialog(dialog);

            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(ElectricCardActivity.this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINIPROGRAM_ID"; // 填小程序原始id
                // isUrl is set to "1" on the bean itself before serialising, so the flag stays on
                // that object for later taps.
                result.getData().setIsUrl("1");
                // The whole data object becomes JSON, which is Base64-encoded and appended as the
                // wxString query value of the mini program path.
                String json = new Gson().toJson(result.getData());
                UtilityTool.Logcat("小程序："+json);
                req.path = "pages/w6udn6s9b2o/index.html?wxString=" + EncryptUtils.Base64EncodeToString(json.getBytes());  //拉起小程序页面的可带参路径
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                iwxapi.sendReq(req);
            }
        });
    }

    /**
     * Wires the edit dialog: update needs a non-empty email, dismisses the dialog and then posts
     * the address, while close only dismisses.
     */
    private void setEditDialog(Dialog dialog) {

        ImageView closeView = dialog.findViewById(R.id.close);
        final TextView updateView = dialog.findViewById(R.id.update);
        final EditText email_ed = dialog.findViewById(R.id.email_ed);

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; the text is not otherwise validated before sending.
                if (ElementUtil.isNull(email_ed.getText().toString())) {
                    showToastShort("请输入邮箱地址");
                    return;
                }
                dialog.dismiss();
                modEmail(email_ed.getText().toString());

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_electric_card);

        back = (ImageView) findViewById(R.id.back);
        companyName = (TextView) findViewById(R.id.companyName);
        info = (TextView) findViewById(R.id.info);
        addrcontent = (TextView) findViewById(R.id.addrcontent);
        zhiwei = (TextView) findViewById(R.id.zhiwei);
        name = (TextView) findViewById(R.id.name);
        companyinfo = (TextView) findViewById(R.id.companyinfo);
        saveContactbtn = (TextView) findViewById(R.id.saveContactbtn);
        shareCard = (TextView) findViewById(R.id.shareCard);
        editcard = (TextView) findViewById(R.id.editcard);
        // The layout's own back image finishes the activity directly.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        // Codes 17 and 18 both show the tip dialog, which setTipDialog fills for the same code;
        // other codes do nothing.
        switch (requestCode) {
            case 17:
                Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
                dialog.show();
                setTipDialog(dialog, requestCode);
                break;
            case 18:
                Dialog dialog1 = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
                dialog1.show();
                setTipDialog(dialog1, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // A grant only logs, and the contact is written on the next save tap; a denial or an
            // empty result array shows the settings tip.
            case 17:
                //联系人权限
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户同意
                    UtilityTool.Logcat("WRITE_CONTACTS 权限被允许");
                } else {
                    // 权限被用户拒绝
                    UtilityTool.Logcat("WRITE_CONTACTS 权限被拒绝");
                    onNotShowRequestPermission(17);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the tip text by code; 17 and 18 get the same message, and any other code leaves the
     * layout's own text.
     */
    private void setTipDialog(Dialog dialog, int responseCode) {
        TextView view = (TextView) dialog.findViewById(R.id.Tipdes);
        if (responseCode == 17) {
            view.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写联系人权限");

        } else if (responseCode == 18) {
            view.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写联系人权限");


        }
    }
}
