/*
 * Shows the logged-in employee's card (name, employee number, organisation, photo) and drives the
 * photo-review workflow around it. On start it asks for camera and storage permissions, fetches an
 * OA token, and queries both the stored photo and the access-control status; the photo query's
 * state picks one of four full-screen dialogs. A new photo goes through an advice screen, the
 * camera or album, a crop screen and a local compression. The compressed file is then uploaded to
 * the file store, and both the cropped and compressed files go to OA. The three returned ids are
 * kept in fields, and whichever upload fills the last one calls updatePhoto, whose success
 * re-queries the photo and so refreshes the dialog. Other buttons show a QR code of the employee
 * number at full brightness, or open web pages in BrowserActivity, two of them after fetching a
 * jwt token.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseDataParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.OAUploadFileBean;
import com.hm.moveztian.domains.PhotoParserBean;
import com.hm.moveztian.domains.PsnBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.FileUtil;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.PhotoUtils;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OneCardMainActivity2_0 extends BasicActivity {
    /**
     * Request code for the camera capture started through PhotoUtils.getPhoto; its result is
     * cropped from takePath.
     */
    protected static final int CAMERA_CODE = 100;
    /**
     * Request code for the album pick; the returned URI is resolved to a file path before
     * cropping.
     */
    protected static final int ALBUM_CODE = 101;
    /**
     * Request code for ClipImageActivity; its result starts compression and all three uploads.
     */
    private static final int REQUEST_CROP_PHOTO = 103;
    /**
     * First entry of the app-specific external files directories, resolved once when the activity
     * is constructed; the image paths below are built on it.
     */
    public String SDCARD_DIR = ContextCompat.getExternalFilesDirs(App.getContext(), null)[0].getAbsolutePath();
    /**
     * File the camera writes to; read back when CAMERA_CODE returns.
     */
    private String takePath = SDCARD_DIR + "/takePhoto.jpg";
    private String tempPath = SDCARD_DIR + "/tempPhoto.jpg";
    /**
     * Fixed target of the 413x531 compression; it is uploaded to the file store and also as the
     * small OA image.
     */
    private String compressPath = SDCARD_DIR + "/tempPhotocompress.jpg";
    /**
     * File-store id of the compressed image. Together with smallheadImgicon and bigheadImageIcon
     * it must be non-empty before updatePhoto is sent, and all three are reset after each crop.
     */
    private String headImgicon;
    private ImageView headImg;
    private TextView tipimg;
    /**
     * Last photo query response, read by the top-right button to reopen the state dialog; null
     * until the first getPhoto success callback runs.
     */
    private PhotoParserBean result;
    private TextView RightBtn;
    /**
     * When true, the state dialog opens even if the saved flag for the current state would
     * suppress it. initView clears it before the first query and the top-right button sets it;
     * this class never clears it again after that.
     */
    private boolean show = true;
    /**
     * Most recent state dialog, dismissed when a cropped photo comes back.
     */
    private Dialog dialog;
    private TextView Instate;
    /**
     * OA URL of the uploaded cropped (big) image.
     */
    private String bigheadImageIcon;
    /**
     * OA URL of the uploaded compressed (small) image.
     */
    private String smallheadImgicon;
    /**
     * Message extra received by this activity and forwarded to each browser page, as an empty
     * string when absent.
     */
    private String msg;
    /**
     * Cropped image path waiting for an OA token. It is set when a crop finishes before
     * ServerUtil.oaToken exists, and is consumed or cleared by the getOAToken callback.
     */
    private String pendingOAPath;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_one_card_main2_0);
        msg = getIntent().getStringExtra("KEY_MESSAGE");
        showBack();
        showTitle("员工卡");
        quanxian();
        // Fetched up front so that a later crop can usually send to OA without waiting for a
        // token.
        getOAToken();
        // Cleared before getPhoto so that its first result opens the dialog only when the saved
        // flag allows it.
        show = false;
        RightBtn = (TextView) findViewById(R.id.rightBtn);
        RightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces the dialog for the current result, bypassing the saved flags.
                show = true;
                showDialogByState(result);
            }
        });

        headImg = (ImageView) findViewById(R.id.headImg);
        tipimg = (TextView) findViewById(R.id.tipimg);
        Instate = (TextView) findViewById(R.id.Instate);
        TextView dzmImg = (TextView) findViewById(R.id.dzmImg);
        TextView TextCustom = (TextView) findViewById(R.id.custom);
        TextView TextRecharge = (TextView) findViewById(R.id.recharge);
        TextView TextLose = (TextView) findViewById(R.id.lose);
        dzmImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(OneCardMainActivity2_0.this, R.layout.dialog_oncard_quera);
                setOneCardQuera(dialog);
                dialog.show();
                // While the QR dialog is open the window brightness is forced to the maximum; on
                // dismiss, -1 hands brightness back to the system setting.
                final int current = getSystemBrightness();
                changeAppBrightness(255);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        changeAppBrightness(-1);
                    }
                });
            }
        });
        TextCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneCardMainActivity2_0.this, BrowserActivity.class);
                intent.putExtra("title", "消费明细");
                intent.putExtra("KEY_MESSAGE", msg == null ? "" : msg);
                // jwt fetches a token first and only then starts the browser with the token
                // appended to this URL resource.
                jwt(intent, getResources().getString(R.string.custom));

            }
        });
        TextRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneCardMainActivity2_0.this, BrowserActivity.class);
                intent.putExtra("title", "充值");
                intent.putExtra("KEY_MESSAGE", msg == null ? "" : msg);
                jwt(intent, getResources().getString(R.string.recharge));
            }
        });
        TextLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneCardMainActivity2_0.this, BrowserActivity.class);
                intent.putExtra("title", "洗衣预约");
                intent.putExtra("KEY_MESSAGE", msg == null ? "" : msg);
                // This page skips the jwt step: the employee number goes straight into the query
                // string of a URL built on the card_portal_Ip resource.
                String url = getString(R.string.card_portal_Ip) + "/8587/wx/#/autoLogin?empid="+UtilityTool.getLoginParserBean().getData().getEmpId()+"&path=subscribe";
                UtilityTool.Logcat(url);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });
        // Both queries run asynchronously; their callbacks fill the status line and the state
        // dialog independently of each other.
        getPhoto();
        PsnState();
    }

    /**
     * Queries the access-control status for the employee number. A null response hides the status
     * line. A true status shows normal when the message is "0" and closed for any other message; a
     * false status shows the server message itself.
     */
    private void PsnState() {
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("Psncode", UtilityTool.getLoginParserBean().getData().getEmpId());
        final RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(PsnBean.class);

        ServerUtil.PsnState(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        PsnBean psnBean = (PsnBean) data;
                        if (psnBean == null) {
                            Instate.setVisibility(View.GONE);
                        } else {
                            Instate.setVisibility(View.VISIBLE);
                            if (psnBean.isStatus()) {
                                if (psnBean.getMessage().equals("0")) {
                                    Instate.setText("门禁状态：正常");
                                } else {
                                    Instate.setText("门禁状态：关闭");
                                }
                            } else {
                                Instate.setText("门禁状态：" + psnBean.getMessage());
                            }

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
     * 获取oa token
     */
    private void getOAToken() {
        // The device id is sent as the token; if reading it throws, a fixed fallback string is
        // sent instead. getPhoto, jwt and updatePhoto do the same.
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        final RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseDataParserBean.class);

        ServerUtil.getOAToken(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseDataParserBean dat = (BaseDataParserBean) data;
                        // A "0000" reply carries the token either as JSON with an id field or as a
                        // bare string; isJson picks the branch. The value lands in the static
                        // ServerUtil.oaToken that the upload code checks.
                        if ("0000".equals(dat.getCode())) {
                            if (isJson(dat.getData())) {
                                ServerUtil.oaToken = JSON.parseObject(dat.getData()).getString("id");
                                UtilityTool.Logcat("oatoken:已获取");
                            } else {
                                ServerUtil.oaToken = dat.getData();
                                UtilityTool.Logcat("oatoken:已获取");
                            }
                            // A crop that finished before the token arrived is uploaded now: the
                            // cropped file as the big image (1) and compressPath as the small one
                            // (0).
                            if (pendingOAPath != null && ElementUtil.isNotNull(ServerUtil.oaToken)) {
                                upLoad2OA(1, pendingOAPath);
                                upLoad2OA(0, compressPath);
                                pendingOAPath = null;
                            }

                        } else if (pendingOAPath != null) {
                            pendingOAPath = null;
                            showToastShort("图片上传OA失败，请重新上传！");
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
     * 返回factory是否是json字符串格式
     */
    private boolean isJson(String factory) {
        // Returns true only when fastjson parses the string as a JSON object; any exception, such
        // as one from a bare token string, gives false.
        try {
            JSON.parseObject(factory);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 查询照片
     */
    private void getPhoto() {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        final RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(PhotoParserBean.class);

        ServerUtil.getPhoto(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        // Stored even when the code is not "0000", so the top-right button always
                        // works on the latest response; only a "0000" reply opens the state
                        // dialog.
                        result = (PhotoParserBean) data;
                        if ("0000".equals(result.getCode())) {
                            showDialogByState(result);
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
        // Fills the card from the login data, and when the last photo query holds a non-empty
        // photo, loads it and hides the no-photo tip. It runs again at the end of every
        // showDialogByState, so the card follows each new query. The views are looked up by id
        // here rather than through the fields of the same name.
        TextView name = (TextView) findViewById(R.id.cardName);
        TextView workNo = (TextView) findViewById(R.id.workNo);
        TextView cardCompany = (TextView) findViewById(R.id.cardCompany);
        TextView tipimg = (TextView) findViewById(R.id.tipimg);
        ImageView headImg = (ImageView) findViewById(R.id.headImg);

        name.setText(UtilityTool.getLoginParserBean().getData().getFullName());
        workNo.setText(UtilityTool.getLoginParserBean().getData().getEmpId());
        cardCompany.setText(UtilityTool.getLoginParserBean().getData().getOrg().getName());
        if (result != null && result.getData() != null && ElementUtil.isNotNull(result.getData().getPhoto())) {
            tipimg.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(result.getData().getPhoto()), headImg, LoadLocalImageUtil.getInstance().getOptionsnormal());
        } else {
            tipimg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the state dialog's own copy of the card and wires its buttons; takepiclay is
     * null-checked because it is not present in every state layout. State 0 shows desc in the
     * remark view. States 2 and 1 save a per-account flag (account plus OneCard or
     * OneCardChecking, value 1), which showDialogByState reads to skip the automatic popup next
     * time.
     */
    private void setUnUploadDialog(final Dialog dialog, PhotoParserBean result) {
        TextView name = (TextView) dialog.findViewById(R.id.cardName);
        TextView workNo = (TextView) dialog.findViewById(R.id.workNo);
        TextView cardCompany = (TextView) dialog.findViewById(R.id.cardCompany);
        TextView tipimg = (TextView) dialog.findViewById(R.id.tipimg);
        ImageView headImg = (ImageView) dialog.findViewById(R.id.headImg);
        name.setText(UtilityTool.getLoginParserBean().getData().getFullName());
        workNo.setText(UtilityTool.getLoginParserBean().getData().getEmpId());
        cardCompany.setText(UtilityTool.getLoginParserBean().getData().getOrg().getName());
        if (result.getData() != null){
                if (!ElementUtil.isNotNull(result.getData().getPhoto())) {
                    tipimg.setVisibility(View.VISIBLE);
                } else {
                    tipimg.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(result.getData().getPhoto()), headImg, LoadLocalImageUtil.getInstance().getOptionsnormal());
                }
        }else{
            tipimg.setVisibility(View.VISIBLE);
        }

        LinearLayout takepiclay = (LinearLayout) dialog.findViewById(R.id.takepiclay);
        final ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_btn);
        TextView Name = (TextView) dialog.findViewById(R.id.name);
        // Greets with the full name, falling back to the nickname when the full name is null.
        Name.setText("嘿，" + (UtilityTool.getLoginParserBean().getData().getFullName() == null ?
                UtilityTool.getLoginParserBean().getData().getNickName() :
                UtilityTool.getLoginParserBean().getData().getFullName()) + "，您好！");
        if (result.getData() != null && result.getData().getState() == 0) {
            TextView remark = (TextView) dialog.findViewById(R.id.remark);
            remark.setText(result.getData().getDesc());
        } else if (result.getData() != null && result.getData().getState() == 2) {
            ElementUtil.saveIntToMainSP(this, UtilityTool.getLoginParserBean().getData().getAccount().concat("OneCard"), 1);
            UtilityTool.Logcat("onecardstate:保存");
        } else if (result.getData() != null && result.getData().getState() == 1) {
            ElementUtil.saveIntToMainSP(this, UtilityTool.getLoginParserBean().getData().getAccount().concat("OneCardChecking"), 1);
            UtilityTool.Logcat("chencking:保存");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (takepiclay != null) {
            takepiclay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing launches when pressTimes() returns true. The advice screen answers
                    // under request code 0, which onActivityResult turns into the permission check
                    // and the camera or album pick.
                    if (!pressTimes()) {
                        Intent intent = new Intent(OneCardMainActivity2_0.this, CameraAdvicesActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }
    }


    /**
     * 获取系统亮度
     */
    private int getSystemBrightness() {
        // Reads the system brightness setting; returns 0 when the setting does not exist.
        int value = 0;
        try {
            value = Settings.System.getInt(OneCardMainActivity2_0.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Changes only this window's brightness. -1 restores the system default. Other values map from
     * 0–255 to 0–1, with 0 or below raised to 1, so 255 gives 1.0 and 0 gives 1/255, about 0.004,
     * rather than full dark.
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * Maps the photo state to a dialog layout and a top-right label: no data (-1) means no photo
     * taken, 0 not passed, 1 under review, and 2 passed, which hides the button.
     */
    private void showDialogByState(PhotoParserBean result) {
        int layoutId = 0;
        int state;
        if (result.getData() != null) {
            state = result.getData().getState();
        } else {
            state = -1;
        }

        // Flags saved by setUnUploadDialog; -1 when they have never been saved.
        int onecardstate = ElementUtil.getIntFromMainSP(this, UtilityTool.getLoginParserBean().getData().getAccount().concat("OneCard"), -1);
        int chencking = ElementUtil.getIntFromMainSP(this, UtilityTool.getLoginParserBean().getData().getAccount().concat("OneCardChecking"), -1);
        // States -1 and 0 and any unlisted value force onecardstate to 0, so their dialog always
        // shows. State 1 uses the reviewing flag and state 2 keeps the passed flag.
        switch (state) {
            case -1:
                layoutId = R.layout.onecard_unupload;
                RightBtn.setText("未拍照");
                RightBtn.setVisibility(View.VISIBLE);
                onecardstate = 0;
                break;
            case 0:
                layoutId = R.layout.onecard_unpass;
                RightBtn.setText("未通过");
                RightBtn.setVisibility(View.VISIBLE);
                onecardstate = 0;
                break;
            case 1:
                layoutId = R.layout.onecard_checking;
                RightBtn.setText("审核中");
                RightBtn.setVisibility(View.VISIBLE);
                onecardstate = chencking;
                UtilityTool.Logcat("chencking:" + onecardstate);
                break;
            case 2:
                layoutId = R.layout.onecard_pass;
                RightBtn.setVisibility(View.GONE);
                UtilityTool.Logcat("onecardstate:" + onecardstate);
                break;
            default:
                onecardstate = 0;
                break;
        }
        // Example: state 2 with the passed flag already saved as 1 and show false skips the popup.
        // The same state before any save reads -1, so the dialog opens and setUnUploadDialog then
        // saves the flag.
        if ((onecardstate != 1) || show) {
            dialog = DialogUtil.showSelfDefineFullScreenViewDialog(OneCardMainActivity2_0.this, layoutId);
            dialog.show();
            // Stretches the dialog over the whole screen, anchored to the bottom and allowed to
            // lay out over the screen decorations.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            setUnUploadDialog(dialog, result);

        }
        // Refreshes the card on the activity itself whether or not a dialog opened.
        initData();
    }


    /**
     * 获取统一认证token后打开网页
     */
    private void jwt(final Intent intent, final String url) {
        // Fetches a jwt token, stores it under SP_MAIN_JWT_TOKEN and reads it back. It then
        // appends the token as a token query parameter, passes it in the KEY_HEAD extra and starts
        // the given intent. Example: url /pay becomes /pay?token=abc. Nothing starts if the code
        // is not "0000", and an empty read-back token shows a toast instead.
        showProgressDialog("正在认证中...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseDataParserBean.class);

        ServerUtil.jwt(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseDataParserBean result = (BaseDataParserBean) data;
                        if ("0000".equals(result.getCode())) {
                            ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_JWT_TOKEN", result.getData());
                            String token = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_JWT_TOKEN");
                            if (ElementUtil.isNotNull(token)) {
                                String newUrl = url.concat("?token=").concat(token);
                                UtilityTool.Logcat(url);
                                Uri data = Uri.parse(newUrl);
                                intent.setData(data);
                                intent.putExtra("KEY_HEAD", token);
                                startActivity(intent);
                            } else {
                                showToastShort("未获取到统一认证token");
                            }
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
     * 6.0以上申请相机及存储权限
     */
    private void quanxian() {
        // Runtime permissions exist from Android 6.0 (API 23); below that nothing is requested.
        // Only the camera permission is checked, and when it is missing all three are asked for
        // under code 17, which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strings = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (checkSelfPermission(strings[0]) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(strings, 17);
            }
        }
    }

    /**
     * 弹框内容
     */
    private void setOneCardQuera(final Dialog thdialog) {
        // Encodes the employee number as a QR bitmap in the dialog. An empty number is replaced by
        // a placeholder text so a code is still drawn, and a WriterException leaves the image
        // null.
        String workNo = UtilityTool.getLoginParserBean().getData().getEmpId();
        if (ElementUtil.isNull(workNo)) {
            workNo = "工号数据为空";
        }
        ImageView qrcodeImg = (ImageView) thdialog.findViewById(R.id.ewm);

        Bitmap bitmap = null;
        try {
            bitmap = UtilityTool.createQRCode(workNo);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        qrcodeImg.setImageBitmap(bitmap);
        ImageView qrcodeCancel = (ImageView) thdialog.findViewById(R.id.close);
        qrcodeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thdialog.dismiss();
            }
        });
    }

    /**
     * 申请用户拒绝授权后的提示框内容
     */
    private void setTipDialog(Dialog tipDialog, int requestCode) {
        // Code 17 explains the camera denial; codes 18 and 19 both give the storage text.
        TextView des = (TextView) tipDialog.findViewById(R.id.Tipdes);
        if (requestCode == 17) {
            des.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，允许相机权限");
        } else if (requestCode == 18) {
            des.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        } else if (requestCode == 19) {
            des.setText("请前往——设置>>更多应用>>已下载>>示例应用>>权限管理，开启App的读写手机存储权限");
        }
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);
        // Codes 17, 18 and 19 each open the same tip layout; other codes only reach the
        // superclass.
        if (requestCode == 17) {
            final Dialog tipDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            tipDialog.show();
            setTipDialog(tipDialog, requestCode);
        } else if (requestCode == 18) {
            final Dialog tipDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            tipDialog.show();
            setTipDialog(tipDialog, requestCode);
        } else if (requestCode == 19) {
            final Dialog tipDialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            tipDialog.show();
            setTipDialog(tipDialog, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the order asked for in quanxian: camera, write storage, read storage. An
        // empty result array fails both the camera and the write check, so both tips open.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(17);
            }
            if (grantResults.length > 0 && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[1]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(18);
            }
            // The read-storage check adds a storage tip only when write was granted, so denying
            // both shows the tip once. Example: [granted, denied, denied] gives tip 18 once, from
            // the write check; [granted, granted, denied] gives it from this branch.
            if (grantResults.length > 0 && grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[2]);
            } else if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(18);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored in every branch.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CODE) {
                gotoClipActivity(Uri.fromFile(new File(takePath)));
            } else if (requestCode == ALBUM_CODE) {
                // A null intent on the album result means nothing was picked, so the flow stops
                // here.
                if (intent == null) {
                    return;
                }
                String path = FileUtil.getFileAbsolutePath(this, intent.getData());
                gotoClipActivity(Uri.fromFile(new File(path)));
            } else if (requestCode == REQUEST_CROP_PHOTO) {//照片剪裁返回
                //获取图片路径
                final Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                String cropImagePath = com.wang.util.FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                // The old compressed file is removed first so that the exists check below reflects
                // this compression, not a leftover from an earlier one.
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(cropImagePath, compressPath, 413, 531);
                if (!new File(compressPath).exists()) {
                    showToastShort("未获取到图片！");
                    return;
                }
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // Ids from a previous round are cleared so that updatePhoto fires only after all
                // three uploads of this photo have answered.
                headImgicon = null;
                smallheadImgicon = null;
                bigheadImageIcon = null;
                // With a token, both OA uploads start now. Otherwise the cropped path waits in
                // pendingOAPath and the getOAToken callback sends both files.
                if (ElementUtil.isNotNull(ServerUtil.oaToken)) {
                    upLoad2OA(1, cropImagePath);
                    upLoad2OA(0, compressPath);
                } else {
                    pendingOAPath = cropImagePath;
                    getOAToken();
                }
                // The file-store upload never waits for the OA token.
                upLoad(compressPath);
                // The cropped image is shown locally at once, before any server confirms it.
                if (new File(cropImagePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(cropImagePath);
                    UtilityTool.Logcat(bitmap.getWidth() + ":" + bitmap.getHeight());
                    headImg.setImageBitmap(bitmap);
                    tipimg.setVisibility(View.GONE);
                } else {
                    showToastShort("未获取到图片！");
                    tipimg.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 0) {
                // Result of the advice screen. The camera or album pick starts only when all three
                // permissions pass baseCheckPermission, each with its own code for the denial tip;
                // checking stops at the first one that fails.
                if (baseCheckPermission(Manifest.permission.CAMERA, 17)
                        && baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 18)
                        && baseCheckPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 19)
                ) {
                    PhotoUtils.isFaceing = true;
                    PhotoUtils.getPhoto(this, CAMERA_CODE, ALBUM_CODE, takePath);
                }
            }
        }

    }


    /**
     *  跳转到剪切照片页
     * @param photoPath uri
     */
    public void gotoClipActivity(Uri photoPath) {
        // Starts the crop screen on the given URI with the type extra set to 2; the crop result
        // returns under REQUEST_CROP_PHOTO. A null URI does nothing.
        if (photoPath == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("type", 2);
        intent.setData(photoPath);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }


    /**
     * Uploads one file to the file store and keeps the first returned id as headImgicon; an empty
     * id list shows the server text instead. If both OA URLs are already set, this callback is the
     * last to answer and sends updatePhoto.
     */
    private void upLoad(String path) {
        showProgressDialog("图片继续上传中...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("paramName", "file");
        requestDataMap.put("fileImgSize", "");
        requestDataMap.put("storeName", "ds_upload");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);
        List<String> filePath = new ArrayList<>();
        filePath.add(path);

        ServerUtil.uploadFile(filePath, requestBean, new DataCallbackListener() {

            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean dat = (BaseParserBean) data;
                        if (dat.getFileIdList() != null && dat.getFileIdList().size() > 0) {
                            headImgicon = dat.getFileIdList().get(0);
                            if (ElementUtil.isNotNull(headImgicon) && ElementUtil.isNotNull(smallheadImgicon) && ElementUtil.isNotNull(bigheadImageIcon)) {
                                updatePhoto(headImgicon, bigheadImageIcon, smallheadImgicon);
                            }
                        } else {
                            showToastShort(dat.getText());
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
     * 上传文件到OA
     *
     * @param imgType 图片类型 1:大图 0：小图
     * @param path    图片路径
     */
    private void upLoad2OA(final int imgType, String path) {
        // Uploads a single file to OA with an empty parameter map. The first attachment's URL,
        // trimmed, goes to smallheadImgicon for type 0 and to bigheadImageIcon for any other type.
        // Whichever of the three uploads fills the last missing value calls updatePhoto, so the
        // order in which they answer does not matter; a failed upload leaves its value empty and
        // no update is sent.
        showProgressDialog("图片上传中...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(OAUploadFileBean.class);
        List<String> filePath = new ArrayList<>();
        filePath.add(path);

        ServerUtil.uploadFile2OA(filePath, requestBean, new DataCallbackListener() {
            @Override
            public void processData(int totalRowCount, Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        OAUploadFileBean fdat = (OAUploadFileBean) data;
                        if (fdat != null && fdat.getAtts() != null && fdat.getAtts().size() > 0) {
                            if (imgType == 0) {
                                smallheadImgicon = fdat.getAtts().get(0).getFileUrl().toString().trim();
                            } else {
                                bigheadImageIcon = fdat.getAtts().get(0).getFileUrl().toString().trim();
                            }

                            if (ElementUtil.isNotNull(headImgicon) && ElementUtil.isNotNull(smallheadImgicon) && ElementUtil.isNotNull(bigheadImageIcon)) {
                                updatePhoto(headImgicon, bigheadImageIcon, smallheadImgicon);
                            }
                        } else {
                            showToastShort("图片上传OA失败，请重新上传！");
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });
    }

    private void updatePhoto(String fileId, String photo, String faceImg) {
        // Links the user to the file-store id and both OA URLs; the photo argument is sent as the
        // big OA image and faceImg as the small one. On "0000", getPhoto re-queries, which runs
        // showDialogByState again with the new state; otherwise the server text is shown.
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        requestDataMap.put("imgId", fileId);
        requestDataMap.put("oaBigImgId", photo);
        requestDataMap.put("oaSmallImgId", faceImg);
        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        final RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);

        ServerUtil.updatePhoto(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int totalRowCount, final Object data) {
                RunMainThread(totalRowCount, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean fdat = (BaseParserBean) data;
                        if ("0000".equals(fdat.getCode())) {
                            getPhoto();
                        } else {

                            showToastShort(fdat.getText());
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
