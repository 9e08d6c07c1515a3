/*
 * Final sign-up screen: the user picks a nickname and an avatar, and the app registers the
 * account, logs in and opens the main screen. Tapping the avatar shows a permission explainer,
 * then a camera/album chooser. Permission checks run one permission at a time, and
 * onRequestPermissionsResult continues them. The returned image is compressed to a fixed file,
 * previewed and uploaded, and the first returned file id is stored in headImgicon. The next button
 * validates the input, calls Regist, and on a "0000" code calls Login with the phone and password
 * taken from the KEY_VALUE extra.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.FileUtil;
import com.hm.moveztian.utils.MyToast;
import com.hm.moveztian.utils.PhotoUtils;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * 设置姓名和头像
 */
public class RegistStepThreeActivity extends BasicActivity {
    /**
     * CAMERA_CODE and ALBUM_CODE are passed to PhotoUtils and come back as requestCode in
     * onActivityResult; ZOOM_CODE is only matched there, and nothing in this class starts a
     * request with it. Permission requests use the separate codes 17 (camera), 18 (write storage)
     * and 19 (read storage).
     */
    protected static final int CAMERA_CODE = 100;// 拍照requestcode
    protected static final int ALBUM_CODE = 101;// 相册选取照片requestcode
    protected static final int ZOOM_CODE = 102;
    /* 选择的头像来源 */
    private int pendingPhotoChoice = -1;
    @SuppressLint("SdCardPath")
    public String SDCARD_DIR = ContextCompat.getExternalFilesDirs(App.getContext(), null)[0] .getAbsolutePath();
    /**
     * Fixed paths, so each photo taken overwrites takePath and each compression overwrites
     * compressPath.
     */
    private String takePath=SDCARD_DIR + "/takePhoto.jpg";
    private String tempPath=SDCARD_DIR + "/tempPhoto.jpg";
    private String compressPath=SDCARD_DIR + "/tempPhotocompress.jpg";
    private CircularImage headImg;
    /**
     * Sent as headImg by Regist; it starts as a non-empty placeholder and is replaced only when an
     * upload returns at least one file id.
     */
    private String headImgicon = "http://www.noimage";
    private Button nextstep3Btn;

    private void quanxian() {}

    /**
     * Sends phone, encrypted password, a device token and platform "2", and parses the reply as
     * LoginParserBean; the LinkedHashMap keeps the parameters in insertion order.
     */
    private void Login(String phone,String password){
        showProgressDialog("正在登录...");
        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("phone",phone);
        requestMap.put("password", EncryptUtils.EncryptPassword(password));
        try {
            // If reading the device id throws, a fixed token string is sent instead so the login
            // request still goes out.
            requestMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestMap.put("token", "android_monitor");
        }
        requestMap.put("platform", "2");
        RequestBean requestBean=new RequestBean();
        requestBean.setRequestDataMap(requestMap);
        requestBean.setParseClass(LoginParserBean.class);
        ServerUtil.Login(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        //登陆成功获取用户信息，注册短连接，保存用户信息
                        LoginParserBean loginParserBean= (LoginParserBean) paramObject;
                        // Only code "0000" counts as success; any other code shows the server's
                        // text and the user stays on this screen.
                        if ("0000".equals(loginParserBean.getCode())) {
                            // Also logs in the long connection with the account and a credential
                            // built as Base64 of the MD5 of account plus device id.
                            ConnectionManager.getInstance(RegistStepThreeActivity.this).login(loginParserBean.getData().getAccount(), EncryptUtils.Base64EncodeToString(EncryptUtils.MD5(loginParserBean.getData().getAccount()+UtilityTool.getDeviceId())));
                            UtilityTool.setLoginParserBean(loginParserBean);
                            // Stores login status 1 in the main SharedPreferences next to the
                            // saved LoginParserBean.
                            ElementUtil.saveIntToMainSP(RegistStepThreeActivity.this, "SP_MAIN_LOGIN_STATUS", 1);
                            Intent intent = new Intent(RegistStepThreeActivity.this,
                                    MainActivity.class);
                            startActivityForResult(intent, 0);
                            // RESULT_OK is set before back() closes this screen, so the calling
                            // screen receives it as this activity finishes.
                            setResult(Activity.RESULT_OK);
                            back();
                        }else{
                            showToastShort(loginParserBean.getText());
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
     * Area ids are added only when non-zero, so an unset province, city or district is left out of
     * the request entirely.
     */
    private void Regist(String phone,String password,String nickName,String headImgUrl) {
        LinkedHashMap<String,Object> requestMap=new LinkedHashMap<>();
        requestMap.put("phone",phone);
        requestMap.put("password", EncryptUtils.EncryptPassword(password));
        requestMap.put("nickName",nickName);
        requestMap.put("headImg",headImgUrl);
        // Example: with proId 5, cityId 0 and areaId 0, the request carries proId=5 and no cityId
        // or areaId keys.
        if (UtilityTool.currentAreaBean.getProId()!=0){
            requestMap.put("proId",UtilityTool.currentAreaBean.getProId());
        }
        if (UtilityTool.currentAreaBean.getCityId()!=0){
            requestMap.put("cityId",UtilityTool.currentAreaBean.getCityId());
        }
        if (UtilityTool.currentAreaBean.getAreaId()!=0){
            requestMap.put("areaId",UtilityTool.currentAreaBean.getAreaId());
        }
        RequestBean requestBean=new RequestBean();
        requestBean.setRequestDataMap(requestMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.Regist(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        //注册成功，然后登录
                        BaseParserBean baseParserBean= (BaseParserBean) paramObject;
                        if ("0000".equals(baseParserBean.getCode())) {
                            MyToast toast = MyToast.makeText(RegistStepThreeActivity.this,"注册完成", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Passes the plain phone and password; Login encrypts the password
                            // itself, as Regist did.
                            Login(phone,password);
                        }else{
                            showToastShort(baseParserBean.getText());
                        }
                        // Undoes the disable from the click handler in both the success and error
                        // branches, and fail() does the same, so the user can submit again.
                        nextstep3Btn.setEnabled(true);
                        nextstep3Btn.setBackgroundResource(R.drawable.radius_rectangle_orange);
                    }
                    @Override
                    public void fail() {
                        nextstep3Btn.setEnabled(true);
                        nextstep3Btn.setBackgroundResource(R.drawable.radius_rectangle_orange);
                    }
                });
            }
        });
    }

    /**
     * Deletes any earlier compressed file first, so the exists() check below reflects only this
     * compression and not a leftover file.
     */
    private void handleImage(String path) {
        // 压缩
        new File(compressPath).delete();
        ElementUtil.compressImageByPixel(path, compressPath);
        if (new File(compressPath).exists()) {
            Bitmap newbitmap = BitmapFactory.decodeFile(compressPath);
            headImg.setImageBitmap(newbitmap);
            // The preview is shown before the upload finishes; headImgicon changes only when the
            // upload reply arrives.
            upLoad(compressPath);
        } else {
            showToastShort("图片不存在");
        }
    }

    /**
     * Wires the explainer dialog: the close icon only dismisses it, while OK dismisses it and, for
     * purpose 1, opens the photo source chooser.
     */
    private void setPermissionDialog(final Dialog permissionDialog,String value,final int permissionPurpose) {
        Button Ensure = (Button) permissionDialog.findViewById(R.id.okBtn);
        TextView des_tv = (TextView) permissionDialog.findViewById(R.id.content_tv);
        ImageView closeDialog = (ImageView) permissionDialog.findViewById(R.id.close);
        closeDialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }});
        des_tv.setText(value);
        Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                if (permissionPurpose==1){
                    //选择头像
                    showPhotoChoiceWithPermissionRationale();
                }
            }
        });
    }
    /**
     * Maps a permission request code to its instruction text; codes 18 and 19 share the same
     * storage text, and any other code leaves the layout's text unchanged.
     */
    private void setTipDialog(Dialog tipDialog,int method) {
        TextView meshosecondleve_des_tv = (TextView) tipDialog.findViewById(R.id.Tipdes);
        if (method == 17) {
            meshosecondleve_des_tv.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        } else if (method == 18) {
            meshosecondleve_des_tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (method == 19) {
            meshosecondleve_des_tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }
    }
    /**
     * Chooser whose item index decides the source: 0 is the album and 1 is the camera, each listed
     * with how the photo is used.
     */
    private void showPhotoChoiceWithPermissionRationale(){
        //相册和拍照免责说明
        CharSequence[] items=new CharSequence[]{
                "相册\n" + "  · 处理目的:选择头像照片\n" + "  · 处理方式:仅本次操作调用\n" + "  · 处理范围:仅访问您选择的图片\n" + "  · 仅在您主动选择时申请,不会后台收集,详见隐私政策",
                "拍照\n" + "  · 处理目的:拍摄头像照片\n" + "  · 处理方式:仅本次操作调用\n" + "  · 处理范围:仅拍摄您操作的照片\n" + "  · 仅在您主动选择时申请,不会后台收集,详见隐私政策"
        };
        new AlertDialog.Builder(this)
                .setTitle("选择头像 - 权限同步告知")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remembered so the permission callbacks know whether a granted permission
                        // should continue to the camera.
                        pendingPhotoChoice = which; // 0: 相册, 1: 拍照
                        PhotoUtils.isFaceing = true;

                        if (which == 1) {
                            // 拍照：先相机 CAMERA，再外存写 WRITE_EXTERNAL_STORAGE
                            if (ContextCompat.checkSelfPermission(RegistStepThreeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 17);
                            } else if (ContextCompat.checkSelfPermission(RegistStepThreeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
                            } else {
                                PhotoUtils.getPhotoFromCamera(RegistStepThreeActivity.this, CAMERA_CODE, takePath);
                            }
                        } else {
                            // The album path needs only READ_EXTERNAL_STORAGE, requested with code
                            // 19.
                            if (ContextCompat.checkSelfPermission(RegistStepThreeActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},19);
                            } else {
                                PhotoUtils.getPhotoFromAlbum(RegistStepThreeActivity.this, ALBUM_CODE);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * Uploads exactly one file under the form field "file" to store "ds_upload"; a reply with an
     * empty or missing id list shows the server text and keeps the previous headImgicon.
     */
    private void upLoad (String path){
        showProgressDialog("正在处理图片，请稍后");
        LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("paramName", "file");
        requestMap.put("fileImgSize","");
        requestMap.put("storeName","ds_upload");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestMap);
        requestBean.setParseClass(BaseParserBean.class);
        List<String> pathList = new ArrayList<>();
        pathList.add(path);
        ServerUtil.uploadFile(pathList,requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean= (BaseParserBean) paramObject;
                        if(baseParserBean.getFileIdList()!=null&&baseParserBean.getFileIdList().size()>0){
                            headImgicon=baseParserBean.getFileIdList().get(0);
                        }else {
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
    protected void initData() {
        //获取手机号和密码
        String key_Value = getIntent().getStringExtra("KEY_VALUE");
        // KEY_VALUE is expected as "phone,password": split gives value[0] as the phone and
        // value[1] as the password, and only those two pieces are used.
        headImg = (CircularImage) findViewById(R.id.headImg);
        final EditText nickName = (EditText) findViewById(R.id.name);
        nextstep3Btn = (Button) findViewById(R.id.nextstep3Btn);
        final String[] value = key_Value.split(",");
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When pressTimes() returns true, the tap is ignored and no dialog opens.
                if (!pressTimes()) {
                    Dialog dialogpermission = DialogUtil.showSelfDefineViewDialogCenter(RegistStepThreeActivity.this,
                            R.layout.dialog_permission);
                    dialogpermission.show();
                    // Purpose 1 makes the dialog's OK button continue to the photo source chooser.
                    setPermissionDialog(dialogpermission,getResources().getString(R.string.app_name).concat("为了拍照和相册功能需要，将要申请系统相机和获取手机文件读写权限，请允许开启系统相机和手机文件读写相关权限"),1);
                }
            }
        });
        nextstep3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: nickname, then avatar, then the pressTimes guard, and only
                // then is the button disabled and the request sent.
                if(ElementUtil.isNull(nickName.getText().toString())){
                    showToastShort(nickName.getHint().toString()+"不能为空");
                    return;
                }
                if(ElementUtil.isNull(headImgicon)){
                    showToastShort("请选择头像");
                    return;
                }
                if (!pressTimes()) {
                    // The button stays disabled and grey until the Regist callback re-enables it,
                    // which blocks a second submission while one is in flight.
                    nextstep3Btn.setEnabled(false);
                    nextstep3Btn.setBackgroundResource(R.drawable.radius_status_rectangle_gray);
                    showProgressDialog("请稍候...");
                    Regist(value[0],value[1],nickName.getText().toString(),headImgicon);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist_step_three);
        showTitle("姓名和头像");
        showBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or album screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_CODE) {// 拍照
                handleImage(takePath);
            } else if (requestCode == ALBUM_CODE && data != null) {// 相册
                Uri uri = data.getData();
                String picPath = FileUtil.getFileAbsolutePath(this, uri);
                handleImage(picPath);

            } else if (requestCode == ZOOM_CODE) {
                // 压缩
                ElementUtil.compressImageByPixel(tempPath, compressPath);
                // This branch compresses tempPath, not the camera or album path, and then previews
                // and uploads the result.
                if (new File(compressPath).exists()) {
                    Bitmap newbitmap = BitmapFactory.decodeFile(compressPath);
                    headImg.setImageBitmap(newbitmap);
                } else {
                    showToastShort("图片不存在");
                }
                upLoad(compressPath);
            }
        }
    }
    @Override
    protected void onNotShowRequestPermission(int requestMethod) {
        super.onNotShowRequestPermission(requestMethod);
        // For each of the three permission codes used here, a tip dialog is shown with the
        // matching text from setTipDialog; other codes reach only the superclass.
        if (requestMethod==17) {
            Dialog dialogcameraTip = DialogUtil.showSelfDefineViewDialog(this,
                    R.layout.dialogtip);
            dialogcameraTip.show();
            setTipDialog(dialogcameraTip,requestMethod);
        } else if (requestMethod==18) {
            Dialog dialogWriteSTLTip = DialogUtil.showSelfDefineViewDialog(this,
                    R.layout.dialogtip);
            dialogWriteSTLTip.show();
            setTipDialog(dialogWriteSTLTip,requestMethod);
        } else if (requestMethod==19) {
            Dialog dialogReadSTLTip = DialogUtil.showSelfDefineViewDialog(this,
                    R.layout.dialogtip);
            dialogReadSTLTip.show();
            setTipDialog(dialogReadSTLTip,requestMethod);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestMethod, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestMethod, permissions, grantResults);
        // Only the first result is read; every request in this class asks for a single permission,
        // so that entry decides the outcome.
        boolean hasAllGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestMethod==17) {
            if(hasAllGranted){
                UtilityTool.Logcat("CAMERA 权限被允许");
                // After CAMERA is granted on the camera path, baseCheckPermission checks write
                // storage with code 18; the camera opens here only when it returns true, otherwise
                // only from the code-18 branch below.
                if (pendingPhotoChoice == 1) {
                    // 外部存储授权后再拍照
                    if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 18)) {
                        PhotoUtils.getPhotoFromCamera(RegistStepThreeActivity.this, CAMERA_CODE, takePath);
                    }
                }
            }else {
                UtilityTool.Logcat("CAMERA 权限被拒绝");
                showDefineToast("未授予相机权限,无法拍照");
            }

        } else if (requestMethod==18) {
            if(hasAllGranted){
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被允许");
                // The pendingPhotoChoice guard keeps a storage grant from opening the camera
                // unless the user chose the camera.
                if (pendingPhotoChoice == 1) {
                    PhotoUtils.getPhotoFromCamera(RegistStepThreeActivity.this, CAMERA_CODE, takePath);
                }
            }else {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予存储权限,无法保存照片");
            }
        } else if (requestMethod==19) {
            if(hasAllGranted){
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被允许");
                // There is no pendingPhotoChoice check, because in this class code 19 is requested
                // only from the album choice.
                PhotoUtils.getPhotoFromAlbum(RegistStepThreeActivity.this, ALBUM_CODE);
            }else {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予相册权限,无法访问相册");
            }
        }
    }
}
