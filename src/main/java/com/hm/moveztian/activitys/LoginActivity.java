/*
 * Drives phone-and-password sign-in. initData wires up the form, the agreement toggle, the policy
 * pages and the navigation links, and requests a usage-guide URL. The selected state of agree_tv
 * gates login, password reset, registration and the guide, and selecting it initialises
 * encryption, image loading and the IM connection manager. Login sends the phone, encrypted
 * password, device token and platform. On a "0000" reply it caches the login bean, stores the
 * login flag and credentials, and broadcasts a login event. type, read from the launch intent in
 * initView, decides whether a successful login also opens a main screen.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.GuideParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.YszcAndroidWebActivity;
import com.hm.moveztian.webpage.YszcWebActivity;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedHashMap;

/**
 * @Description:登录界面
 * @Package com.hm.moveztian.activitys
 */
public class LoginActivity extends BasicNoPushActivity {


    /**
     * Its selected state is the record that the user agreed to the terms; the login,
     * forgot-password, register and guide handlers all check it before going on.
     */
    private TextView agree_tv;
    //0--主动点击登录 1---被动登录
    private int type = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for the main, forgot-password and registration screens, so any of
        // them finishing with RESULT_OK makes this screen call back().
        if (requestCode == 0 && resultCode == RESULT_OK) {
            back();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 comes from the policy page. data is read without a null check, so
            // that page must return an intent along with RESULT_OK; a KEY_STATUS of 1 in it
            // triggers a fresh guide-URL request.
            if (data.getIntExtra("KEY_STATUS", 0) == 1) {

                getUserGuideUrl();
            }
        }
    }

    /**
     * 登录接口
     */
    private void Login(String phone, String password) {
        // Builds the parameters in a LinkedHashMap so they keep insertion order: phone, encrypted
        // password, token, platform.
        showProgressDialog("正在验证...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("phone", phone);
        // The password leaves the device only in EncryptUtils form, and the same form is what gets
        // saved to preferences on success.
        map.put("password", EncryptUtils.EncryptPassword(password));
        // If the device id cannot be read, a fixed token is sent instead so the request still goes
        // out.
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        map.put("platform", "2");

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(LoginParserBean.class);

        ServerUtil.Login(bean, new DataCallbackListener() {

            @Override
            public void processData(final int code, final Object t) {
                // The raw response code and the parsed object are handed to RunMainThread, which
                // chooses between Success and fail.
                RunMainThread(code, new SuccessListener() {

                    @Override
                    public void Success() {
                        // t is cast to LoginParserBean because that is the parse class set on the
                        // request; only code "0000" counts as success.
                        final LoginParserBean response = (LoginParserBean) t;
                        if ("0000".equals(response.getCode())) {
                            // The order on success is: cache the bean in UtilityTool, set the
                            // login status to 1, broadcast MESSAGE_LoginSuccess to local
                            // receivers, then save the phone and encrypted password.
                            UtilityTool.setLoginParserBean(response);
                            ElementUtil.saveIntToMainSP(LoginActivity.this, "SP_MAIN_LOGIN_STATUS", 1);
                            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("MESSAGE_LoginSuccess"));
                            ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_UserAccount", phone);
                            ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_Password", EncryptUtils.EncryptPassword(password));
                            // With type 0 (user tapped login) a main screen is opened; with type 1
                            // (passive login) the screen only returns RESULT_OK to whoever
                            // launched it.
                            if (type == 0) {
                                String sz = SystemUtil.getDeviceBrand();
                                UtilityTool.Logcat("手持机品牌:" + sz);
                                if ("".contains(sz)) {
                                    //1,登陆IM
                                    ConnectionManager.getInstance(LoginActivity.this).login(response.getData().getAccount(), EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(response.getData().getAccount() + UtilityTool.getDeviceId())));
                                    //2,进入手持机主页
                                    startActivityForResult(new Intent(LoginActivity.this, HandDeviceMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
                                } else {
                                    startActivityForResult(new Intent(LoginActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
                                }
                            }
                            // setResult and finish run for both types, so a caller that started
                            // this screen for a result always sees RESULT_OK after a successful
                            // login.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On any other code the server's text is shown and the screen stays
                            // open for another try.
                            showToastShort(response.getText());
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

        // All views are looked up before the listeners are set, because the anonymous listeners
        // capture them.
        Button loginBtn = ((Button) findViewById(R.id.loginBtn));
        TextView forgetPswTv = ((TextView) findViewById(R.id.forgetpsw));
        agree_tv = ((TextView) findViewById(R.id.agree_tv));
        TextView yhxyTv = ((TextView) findViewById(R.id.yhxy_tv));
        TextView yszc_tv = ((TextView) findViewById(R.id.yszc_tv));
        Button registBtn = (Button) findViewById(R.id.registBtn);
        final EditText phoneNum = ((EditText) findViewById(R.id.phoneNum));
        final EditText psw_input = ((EditText) findViewById(R.id.psw_input));


        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the selection, and initSdk runs every time it becomes selected,
                // so toggling off and on again repeats the initialisation.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    initSdk();
                }
            }
        });
        // Both policy links open the same web page with request code 2 and write ZtMove_Yszc = 1,
        // which stops the page from opening by itself on later launches.
        yhxyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, YszcAndroidWebActivity.class);
                startActivityForResult(intent, 2);
                ElementUtil.saveIntToMainSP(LoginActivity.this, "ZtMove_Yszc", 1);
            }
        });
        yszc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, YszcAndroidWebActivity.class);
                startActivityForResult(intent, 2);
                ElementUtil.saveIntToMainSP(LoginActivity.this, "ZtMove_Yszc", 1);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first one that fails: empty phone, phone
                // equal to the number stored under ZhuxiaoPHone, invalid mobile format, empty
                // password, terms not agreed, then pressTimes. Login runs only when pressTimes
                // returns false.
                String mPhone = ElementUtil.getStringFromMainSP(LoginActivity.this, "ZhuxiaoPHone");
                if (ElementUtil.isNull(phoneNum.getText().toString())) {
                    showToastShort(phoneNum.getHint().toString() + "不能为空");
                } else if (mPhone.equals(phoneNum.getText().toString())) {
                    showToastShort(phoneNum.getHint().toString() + "已提交注销申请，暂时无法登录");
                } else if (!ElementUtil.isMobileNO(phoneNum.getText().toString())) {
                    showToastShort("手机号码不正确");
                } else if (ElementUtil.isNull(psw_input.getText().toString())) {
                    showToastShort(psw_input.getHint().toString() + "不能为空");
                } else if (!agree_tv.isSelected()) {
                    showToastShort("请先同意用户协议，隐私政策");
                } else if (!pressTimes()) {
                    Login(phoneNum.getText().toString(), psw_input.getText().toString());
                }
            }
        });
        forgetPswTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agree_tv.isSelected()) {
                    showToastShort("请先同意用户协议，隐私政策");
                } else {
                    // Uses request code 0, so a RESULT_OK from the reset flow also closes this
                    // screen.
                    startActivityForResult(new Intent(LoginActivity.this, ForgetPassWordStepOneActivity.class), 0);
                }
            }
        });
        registBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agree_tv.isSelected()) {
                    showToastShort("请先同意用户协议，隐私政策");
                    // Trying to register without agreeing also opens the privacy page, by
                    // simulating a tap on its link.
                    yszc_tv.performClick();
                } else {
                    startActivityForResult(new Intent(LoginActivity.this, RegistStepOneActivity.class), 0);
                }
            }
        });
        // The guide URL is requested on every initData call, and again when the policy page
        // returns KEY_STATUS 1.
        getUserGuideUrl();
        // -1 is the default when ZtMove_Yszc was never written, meaning neither policy link has
        // been tapped yet; the privacy page is then opened automatically.
        int yszc = ElementUtil.getIntFromMainSP(LoginActivity.this, "ZtMove_Yszc", -1);
        if (yszc == -1) {
            yszc_tv.performClick();
        }
    }

    private void getUserGuideUrl() {
        // Sends an empty parameter map, and the reply is parsed as GuideParserBean.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(GuideParserBean.class);

        ServerUtil.getUserGuideUrl(bean, new DataCallbackListener() {

            @Override
            public void processData(final int code, final Object t) {
                RunMainThread(code, new SuccessListener() {

                    @Override
                    public void Success() {
                        final GuideParserBean response = (GuideParserBean) t;
                        // guide_tv gets its click listener only after a "0000" reply; until then
                        // this class sets no listener on it.
                        if ("0000".equals(response.getCode())) {
                            TextView guide_tv = (TextView) findViewById(R.id.guide_tv);
                            guide_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!agree_tv.isSelected()) {
                                        showToastShort("请先同意用户协议，隐私政策");
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, YszcWebActivity.class);
                                        intent.putExtra("title", "使用指南");
                                        // response.getData() holds the guide URL, which is passed
                                        // as the intent data together with a title extra.
                                        intent.setData(Uri.parse(response.getData()));
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            showToastShort(response.getText());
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
     * 初始化加密工具、图片加载和IM连接
     */
    private void initSdk() {

        // Gives EncryptUtils the application context, then builds an image-loader config: lower
        // thread priority, one cached size per image in memory, MD5-named disk files, LIFO task
        // order and a weak-reference memory cache.
        EncryptUtils.initContext(getApplicationContext());
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .build();
        // Obtains the ConnectionManager singleton with the app context; the returned instance is
        // not kept here.
        ConnectionManager.getInstance(App.getContext());
        ImageLoader.getInstance().init(configuration);
    }

    private void setYSzc(final Dialog dialog) {
        // Both dialog buttons only dismiss the dialog; neither choice triggers any further action.
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        showTitle("使用手机号登录");
        // KEY_TYPE falls back to 0 (active login) when the launcher does not pass it.
        type = getIntent().getIntExtra("KEY_TYPE", 0);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // For request code 1 it logs a grant or a denial for each permission; grantResults
                // is indexed in step with permissions.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "[权限]ACTIVITY_RECOGNITION 申请成功");
                    } else {
                        Log.d(TAG, "[权限]ACTIVITY_RECOGNITION 申请失败");
                    }
                }
                break;
            default:
                break;
        }
    }

}
