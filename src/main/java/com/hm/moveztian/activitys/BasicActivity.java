/*
 * Serves as the abstract base for the app's screens, built on ElementActivity: onCreate reads a
 * watermark and screenshot flag pair from the launching intent, sets or clears FLAG_SECURE, then
 * calls the subclass hooks initView and initData. Network helpers such as do3rdAuth and saveOptlog
 * build a request map with the stored user id and a device token, and send it through ServerUtil.
 * do3rdAuth routes the status code through RunMainThread, which dismisses the shared progress
 * dialog and then calls the caller's Success or shows a toast and calls fail. Some codes also end
 * the session by resetting the saved login status and returning to LoginActivity, the same steps
 * the resignation dialog takes. Runtime permissions, title-bar controls, toasts, a fast-press
 * guard and asset and Uri reading make up the other helpers subclasses call.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.MyToast;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.PushSetUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.view.activity.ElementActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasicActivity extends ElementActivity {
    /**
     * Time in milliseconds of the last pressTimes call; it starts at zero, so the first call
     * always counts as a slow press.
     */
    private long presstime;
    //权限Runnable
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();
    /**
     * Formats with at least one integer digit and exactly two decimals, e.g. 3.14159 becomes
     * "3.14" and 0.5 becomes "0.50".
     */
    protected DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * 判断是否是敏感权限（需先提示用户，再去系统申请）
     * 摄像头、读取外部存储
     *
     * @param permission
     */
    private boolean isSensitivePermission(String permission) {
        // Only camera and external-storage reads count as sensitive; every other permission takes
        // the plain system request path in baseCheckPermission.
        if (Manifest.permission.CAMERA.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return true;
        }
        return false;
    }

    /*
     * 去设置网络页面
     */
    private void setDialogClick(final Dialog dialog, String str) {
        // Expects a dialog layout containing cancel_action, OkBtn and content; OK closes the
        // dialog and opens the system wireless settings screen, while cancel only closes it.
        Button CancelBtn = (Button) dialog.findViewById(R.id.cancel_action);
        Button OkBtn = (Button) dialog.findViewById(R.id.OkBtn);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        OkBtn.setText("去设置");
        content.setText(str);
        OkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        CancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
     * 离职
     */
    private void setOkDialogClick(final Dialog dialog, String str) {
        // Turns the dialog into a one-button notice: cancel is hidden, and OK closes it and logs
        // out the same way status 997 does in RunMainThread, opening LoginActivity with KEY_TYPE
        // 1, resetting SP_MAIN_LOGIN_STATUS to 0 and calling PushSetUtil.setTagAliasAction with
        // null tag and alias.
        Button CancelBtn = (Button) dialog.findViewById(R.id.cancel_action);
        Button OkBtn = (Button) dialog.findViewById(R.id.OkBtn);
        TextView content = (TextView) dialog.findViewById(R.id.content);
        OkBtn.setText("好的");
        content.setText(str);
        CancelBtn.setVisibility(View.GONE);
        OkBtn.setBackground(getResources().getDrawable(R.drawable.radius_rectangle_orange_bootom));
        OkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(BasicActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("KEY_TYPE", 1);
                startActivity(intent);
                //清除登录
                ElementUtil.saveIntToMainSP(BasicActivity.this, "SP_MAIN_LOGIN_STATUS", 0);
                new PushSetUtil(BasicActivity.this).
                        setTagAliasAction(null, null, 4, false);
            }
        });
    }
    
    /**
     * Any permission other than CAMERA gets the album texts; the only call site passes CAMERA or
     * READ_EXTERNAL_STORAGE.
     */
    private void showPermissionRationaleDialog(String permission, int requestCode) {
        int title;
        int message;
        int deniedMsg;
        if (Manifest.permission.CAMERA.equals(permission)) {// 摄像头权限
            title = R.string.permission_camera_title;
            message = R.string.permission_camera_message;
            deniedMsg = R.string.permission_denied_camera;
        } else {// 相册权限
            title = R.string.permission_album_title;
            message = R.string.permission_album_message;
            deniedMsg = R.string.permission_denied_album;
        }

        // The dialog cannot be cancelled by back or outside taps, so the user must choose: agree
        // triggers the real system request with the same requestCode, disagree only shows the
        // matching denied toast and requests nothing.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BasicActivity.this, new String[]{permission}, requestCode);
                    }
                })
                .setNegativeButton(R.string.permission_disagree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showDefineToast(getString(deniedMsg));
                    }
                })
                .show();
    }

    /**
     * Returns true exactly once per key: the key is str followed by the class's simple name, e.g.
     * "guide_" and LoginActivity give "guide_LoginActivity", and the first call stores 1 under it
     * so later calls read 1 and return false.
     */
    protected boolean ActivityFirstOpen(Class KEY_flag, String str) {
        if (ElementUtil.getIntFromMainSP(this, str.concat(KEY_flag.getSimpleName()), 0) == 0) {
            ElementUtil.saveIntToMainSP(this, str.concat(KEY_flag.getSimpleName()), 1);
            return true;
        }
        return false;
    }

    /**
     * 自动打开键盘
     *
     * @param checkCode
     */
    protected void AutoKeyBoard(final EditText checkCode) {
        // Focus is taken first so the field is the input target by the time the keyboard is
        // requested.
        checkCode.setFocusable(true);
        checkCode.setFocusableInTouchMode(true);
        checkCode.requestFocus();
        // The keyboard request runs 200 ms later on a one-shot Timer, which cancels itself after
        // running so its thread does not stay alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(checkCode, 0);
                timer.cancel();
            }
        }, 200);
    }

    /*
     * 后台返回统一处理
     */
    protected void RunMainThread(final int statusCode, final SuccessListener sl) {
        // Work moves to the UI thread first so the Handler created inside binds to the main
        // looper; the status is then handled 1000 ms later, so every response path waits one
        // second before the dialog is dismissed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Only 200 calls Success; every other code shows a toast and then calls
                        // fail, and a few codes change app state before doing so.
                        switch (statusCode) {
                            case 200:
                                sl.Success();
                                break;
                            case 400:
                                showToastShort("请求超时");
                                sl.fail();
                                break;
                            case 401:
                                showToastShort("网络连接异常");
                                sl.fail();
                                break;
                            case 995:
                                showToastShort("参数错误");
                                sl.fail();
                                break;
                            case 996:
                                showToastShort("接口仅支持Post请求");
                                sl.fail();
                                break;
                            // Login failure ends the session: LoginActivity opens with CLEAR_TOP
                            // and KEY_TYPE 1, the stored login status is reset to 0, and
                            // PushSetUtil is called with null tag and alias before fail.
                            case 997: {
                                showToastShort("登录失败");
                                //提示用户重新登录
                                Intent intent = new Intent(BasicActivity.this,
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("KEY_TYPE", 1);
                                startActivity(intent);
                                //清除登录
                                ElementUtil.saveIntToMainSP(BasicActivity.this, "SP_MAIN_LOGIN_STATUS", 0);
                                new PushSetUtil(BasicActivity.this).
                                        setTagAliasAction(null, null, 4, false);
                                sl.fail();

                                break;
                            }
                            case 998:
                                showToastShort("授权失败");
                                sl.fail();
                                break;
                            case -200:
                                showToastShort("离线模式");
                                sl.fail();
                                break;
                            case 999:
                                showToastShort("访问超限，请一分钟以后再试...");
                                sl.fail();
                                break;
                            // The resigned-user dialog is shown first and then wired; its OK
                            // button performs the same logout as 997.
                            case 991: {
                                showToastShort("用户已离职");
                                Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(BasicActivity.this, R.layout.reldialog);
                                dialog.show();
                                setOkDialogClick(dialog, "系统检测到您已离职非常抱歉，无法继续为您提供服务。");
                                sl.fail();
                                break;
                            }
                            // Unverified users are sent to CompanyAuthActivity with KEY_FLAG 1,
                            // the cached login bean's auth state is set to 10 and saved back, and
                            // an AuthStatus_UPDATE local broadcast lets listening screens refresh.
                            case 992: {
                                showToastShort("用户未认证");
                                Intent intent = new Intent(BasicActivity.this,
                                        CompanyAuthActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("KEY_FLAG", 1);
                                startActivity(intent);
                                LoginParserBean loginParserBean = UtilityTool.getLoginParserBean();
                                loginParserBean.getData().setAuthState(10);//修改认证状态
                                UtilityTool.setLoginParserBean(loginParserBean);
                                //发送广播通知认证状态更新
                                LocalBroadcastManager.getInstance(BasicActivity.this).sendBroadcast(new Intent("AuthStatus_UPDATE"));
                                sl.fail();

                                break;
                            }
                            case 993:
                                showToastShort("文件不存在");
                                sl.fail();
                                break;
                            case 994:
                                showToastShort("系统错误");
                                sl.fail();
                                break;
                            case -2:
                                showToastShort("数据解析异常");
                                sl.fail();
                                break;
                            // Unlisted codes append the raw code to the message, e.g. 500 shows
                            // "接口连接异常500".
                            default:
                                showToastShort("接口连接异常" + statusCode);
                                sl.fail();
                                break;
                        }

                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void back() {
        super.back();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#startActivity(android.content.Intent)
     */
    @Override
    public void startActivity(Intent intent) {
        // Every launch through this class, including the redirects in RunMainThread, gets the
        // right-to-left slide transition.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 封装统计权限的方法、提示用户
     *
     * @param permission 需要申请的权限
     */
    public boolean baseCheckPermission(@NonNull String permission, int requestCode) {
        // Returns true when the permission is already usable, including any device below API 23,
        // where permissions are granted at install; false means a prompt or hook was started, and
        // the user's answer arrives later through the system permission callback, not through this
        // return value.
        boolean hasPermission = true;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion >= 23 && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            // Sensitive permissions always show the app's own explanation dialog first, even after
            // an earlier denial.
            if (isSensitivePermission(permission)) {// 敏感权限，需要提示用户之后才能申请系统权限
                showPermissionRationaleDialog(permission, requestCode);
            } else {
                // After an earlier denial no request is made; the overridable
                // onNotShowRequestPermission hook, which by default only logs, receives the
                // request code instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // 用户已经拒绝过一次,允许我们再次提示
                    onNotShowRequestPermission(requestCode);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                }
            }
        }
        return hasPermission;
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * 获取第三方授权
     *
     * @param sid                 授权类型
     * @param dataCallbackListner 返回结果
     */
    protected void do3rdAuth(final int sid, final DataCallbackListener dataCallbackListner) {
        // This progress dialog is dismissed by RunMainThread once the response arrives.
        showProgressDialog("正在获取授权...");
        LinkedHashMap<String, Object> lrequestDataMap = new LinkedHashMap<>();
        LoginParserBean loginParserBean = UtilityTool.getLoginParserBean();
        lrequestDataMap.put("userId", loginParserBean.getData().getId());
        lrequestDataMap.put("sid", sid);
        // If reading the device id throws, the fixed token "android_monitor" is sent instead;
        // saveOptlog uses the same fallback.
        try {
            lrequestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            lrequestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(lrequestDataMap);
        // The parse class makes the response a ThirdAuthParserBean, which the cast in Success
        // relies on.
        requestBean.setParseClass(ThirdAuthParserBean.class);

        ServerUtil.do3rdAuth(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (ThirdAuthParserBean) paramObject;
                        // The caller's listener runs only for server code "0000", with 0 and the
                        // parsed bean; "9999" and other codes just show a toast, and non-200
                        // statuses reach the empty fail, so the caller hears nothing in those
                        // cases.
                        if ("0000".equals(baseParserBean.getCode())) {
                            dataCallbackListner.processData(0, baseParserBean);
                        } else if ("9999".equals(baseParserBean.getCode())) {
                            showToastShort("服务器开小差了，请稍后再试…");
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

    public String getFromAssets(String fileName) {
        // Reads a text asset line by line and joins the lines with no separator, so lines "a" and
        // "b" come back as "ab"; any read error is printed and yields an empty string.
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null input gives null, a missing or file scheme gives the Uri's own path, and a content Uri
     * is queried for the MediaStore DATA column of its first row; any other scheme, an empty
     * cursor or a missing column leaves the result null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String result = null;
        String scheme = contentUri.getScheme();
        if (scheme == null)
            result = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KEY_TEXT is read as two comma-separated integers, watermark first and screenshot flag
        // second, e.g. "1,0" shows the watermark and allows screenshots; when it is absent both
        // stay 0.
        String KEY_TEXT = getIntent().getStringExtra("KEY_TEXT");
        int KEY_WATERMARK = 0;
        int KEY_SCREENSHOT = 0;
        if (ElementUtil.isNotNull(KEY_TEXT)) {
            String[] split = KEY_TEXT.split(",");
            KEY_WATERMARK = Integer.valueOf(split[0]);
            KEY_SCREENSHOT = Integer.valueOf(split[1]);
        }
        UtilityTool.Logcat("水印-截屏" + KEY_TEXT);
        // The flag is set or cleared on every screen, so each screen follows only its own intent
        // value.
        if (KEY_SCREENSHOT == 1) {

            /* 禁止截屏  FLAG_SECURE */
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            /* 允许截屏 */
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The subclass hooks run in this order after the window flags are applied, and the
        // watermark is added only after both have run.
        initView();
        initData();

        if (KEY_WATERMARK == 1) {
            UtilityTool.showWatermarkView(this);
        }
    }

    /**
     * Receives the request code, not a permission name, despite its parameter name; subclasses can
     * override it to react to an earlier refusal.
     */
    protected void onNotShowRequestPermission(int permission) {
        UtilityTool.Logcat(permission + "权限被拒绝");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush's pause and resume calls are tied to the activity lifecycle here, so every
        // subclass makes them without extra code.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 检查快速点击
     */
    protected boolean pressTimes() {
        // Returns true when the previous call was at most 1500 ms ago; the timestamp is updated on
        // both branches, so calls at 0, 1000 and 2000 ms after a slow press return false, true,
        // true, because each gap is measured from the last call, not the last accepted one.
        if (System.currentTimeMillis() - presstime > 1500) {
            presstime = System.currentTimeMillis();
            return false;
        } else {
            presstime = System.currentTimeMillis();
            return true;
        }
    }

    /*
     * 记录用户操作
     */
    protected void saveOptlog(String apiname) {
        // Sends a fire-and-forget operation log: the empty callback ignores the result, and
        // neither a progress dialog nor RunMainThread is involved.
        LinkedHashMap<String, Object> lrequestDataMap = new LinkedHashMap<String, Object>();
        LoginParserBean lb = UtilityTool.getLoginParserBean();
        lrequestDataMap.put("userId", lb.getData().getId());
        lrequestDataMap.put("platform", "2");

        // apiName joins employee id, account, device info and a yyyy-MM-dd HH:mm:ss timestamp with
        // commas, followed by the operation text.
        lrequestDataMap.put("apiName", lb.getData().getEmpId() + "," + lb.getData().getAccount()
                + "," + SystemUtil.getAllInfo() + ","
                + UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                + "操作了：" + apiname);

        try {
            lrequestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            lrequestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(lrequestDataMap);
        requestBean.setParseClass(BaseParserBean.class);

        ServerUtil.saveOptlog(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
            }
        });
    }

    /**
     * Reveals the title bar's left area labeled 返回 and makes it call back(); the layout must
     * contain title_left_lay and back.
     */
    protected void showBack() {
        LinearLayout returnBtn = (LinearLayout) findViewById(R.id.title_left_lay);
        returnBtn.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.back)).setText("返回");
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                back();
            }
        });
    }

    /**
     * Same as showBack but with a caller-supplied label.
     */
    protected void showBackWithText(String text) {
        LinearLayout returnBtn = (LinearLayout) findViewById(R.id.title_left_lay);
        returnBtn.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.back)).setText(text);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                back();
            }
        });
    }

    /**
     * Short toast centered on screen through MyToast, used for the permission-denied messages.
     */
    protected void showDefineToast(String sysnotice) {
        MyToast toast = MyToast.makeText(this, sysnotice,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Sets the left title image and gives the left area the supplied listener instead, so back()
     * runs only if that listener calls it.
     */
    protected void showLeftImgBtn(int res, OnClickListener listener) {
        ((ImageView) findViewById(R.id.leftimg)).setImageResource(res);
        LinearLayout returnBtn = (LinearLayout) findViewById(R.id.title_left_lay);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(listener);
    }

    @Override
    public void showProgressDialog(String message) {
        // The inherited progressDialog is built once and reused; later calls only replace its
        // message and show it again, and the user can cancel it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.dialog);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText(message);
        progressDialog.show();
    }

    /**
     * Each right-side title helper reveals its view, sets text or image and installs the listener;
     * rightBtn2 and rightImg2 are separate second slots.
     */
    protected void showRightBtn(String text, OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.rightBtn);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);

    }

    protected void showRightBtn2(String text, OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.rightBtn2);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);

    }

    protected void showRightImg(int res, OnClickListener listener) {
        ImageView right = (ImageView) findViewById(R.id.rightImg);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(res);
        right.setOnClickListener(listener);

    }

    protected void showRightImg2(int res, OnClickListener listener) {
        ImageView right = (ImageView) findViewById(R.id.rightImg2);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(res);
        right.setOnClickListener(listener);

    }

    protected void showTitle(String title) {
        TextView etitle = (TextView) findViewById(R.id.activity_title);
        etitle.setFocusable(true);
        etitle.setText(title);
    }
}
