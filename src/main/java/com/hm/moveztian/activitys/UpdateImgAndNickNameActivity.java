/*
 * Lets the logged-in user change their nickname and avatar. Tapping the avatar shows a permission
 * explanation dialog, then a camera or album picker. `onRequestPermissionsResult` resumes the
 * chosen source once the permission is granted. The picked image is compressed to `compressPath`,
 * shown at once and uploaded, and the returned file id is kept in `headImgicon`. The submit button
 * needs both a nickname and that id. It then sends them to the server, and on success it updates
 * the stored login data and finishes with `RESULT_OK`.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.FileUtil;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.PhotoUtils;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UpdateImgAndNickNameActivity extends BasicActivity {
    /**
     * Index 0 of `getExternalFilesDirs` is the primary app-specific external directory, and the
     * three photo paths below are built from it, so every temporary image lives under this one
     * folder.
     */
    public String SDCARD_DIR = ContextCompat.getExternalFilesDirs(
            App.getContext(), null)[0].getAbsolutePath();
    /**
     * The camera writes its output here, and `handleImage(takePath)` reads it back after
     * `CAMERA_CODE` returns.
     */
    private String takePath = SDCARD_DIR + "/" + "takePhoto.jpg";
    /**
     * Only the `ZOOM_CODE` branch of `onActivityResult` reads this path, as the source it
     * compresses into `compressPath`.
     */
    private String tempPath = SDCARD_DIR + "/" + "tempPhoto.jpg";
    /**
     * `handleImage` and the `ZOOM_CODE` branch write this file, and it is the file passed to
     * `upLoad`. It is deleted after a successful profile update.
     */
    private String compressPath = SDCARD_DIR + "/" + "tempPhotocompress.jpg";
    private CircularImage headImg;
    /**
     * These request codes are the values `onActivityResult` switches on to tell which external
     * screen returned.
     */
    protected final static int CAMERA_CODE = 100;//打开相机
    protected final static int ALBUM_CODE = 101;//打开相册
    protected final static int ZOOM_CODE = 102;//裁剪照片
    /**
     * This stays null until an upload response carries at least one file id, so submitting before
     * an image has uploaded is refused.
     */
    private String headImgicon;//上传后返回的头像文件id
    /**
     * The picker stores its index here before asking for permissions, so the asynchronous
     * permission callbacks know whether the camera was the intended target.
     */
    private int pendingPhotoChoice = -1;//0=相册 1=拍照

    @Override
    protected void initData() {
        headImg = (CircularImage) findViewById(R.id.headImg);
        final EditText nickName = (EditText) findViewById(R.id.name);
        Button nextstep3Btn = (Button) findViewById(R.id.nextstep3Btn);
        // The nickname field and avatar are prefilled from the login data cached by `UtilityTool`.
        nickName.setText(UtilityTool.getLoginParserBean().getData().getNickName());
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData().getHeadImg()), headImg,
                LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限说明弹窗
                final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(UpdateImgAndNickNameActivity.this, R.layout.dialog_permission);
                dialog.show();
                setPermissionDialog(dialog, UpdateImgAndNickNameActivity.this.getResources().getString(R.string.app_name)
                        .concat("为了拍照和相册功能需要，将要申请系统相机，文件读，写入权限，请允许开启相机和文件读写相关权限"));
            }

            private void setPermissionDialog(final Dialog dialog, String s) {
                Button btnok = (Button) dialog.findViewById(R.id.okBtn);
                TextView content_tv = (TextView) dialog.findViewById(R.id.content_tv);
                ImageView close = (ImageView) dialog.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                content_tv.setText(s);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        quanxian();
                    }
                });

            }
        });

        nextstep3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty nickname (the toast reuses the field's hint text),
                // then a missing uploaded image id, and only then the server call.
                if (ElementUtil.isNull(nickName.getText().toString())) {
                    showToastShort(nickName.getHint().toString() + "不能为空");
                } else if (ElementUtil.isNull(headImgicon)) {
                    showToastShort("图片上传失败，请稍后再试");
                } else {
                    // When `pressTimes()` returns true, no request is sent.
                    if (!pressTimes()) ModifyHeadImg(ElementUtil.isNull(headImgicon) ? UtilityTool.getLoginParserBean().getData().getHeadImg() : headImgicon, nickName.getText().toString());

                }

            }
        });

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_updateimg_nick);
        showTitle("姓名和头像");
        showBack();

    }

    //修改用户信息
    private void ModifyHeadImg(final String headImgID, final String nickname) {
        // The update request carries the avatar file id, the nickname, the user id and a token.
        showProgressDialog("正在处理...");
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("headImg", headImgID);
        dataMap.put("nickName", nickname);
        dataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            // The device id serves as the token. If reading it throws, a fixed string is sent so
            // the request still goes out.
            dataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            dataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(dataMap);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.modifyUserInfo(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, final Object paramObject) {
                RunMainThread(flag, new SuccessListener() {

                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        // A result code of "0000" counts as success. Any other code leaves the
                        // user on this screen with the server's message.
                        if ("0000".equals(baseParserBean.getCode())) {
                            File takePhotoFile = new File(takePath);
                            File tempPhotoFile = new File(tempPath);
                            File tempPhotoFilecompress = new File(compressPath);
                            // Each temporary image file is removed only if it exists, so a flow
                            // that never created one (for example an album pick never writes
                            // `takePath`) is harmless.
                            if (takePhotoFile.exists()) {
                                takePhotoFile.delete();
                            }
                            if (tempPhotoFile.exists()) {
                                tempPhotoFile.delete();
                            }
                            if (tempPhotoFilecompress.exists()) {
                                tempPhotoFilecompress.delete();
                            }

                            ImageView headImg = (ImageView) findViewById(R.id.headImg);
                            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(headImgID), headImg,
                                    LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());

                            // The new values are written back into the shared login bean, so later
                            // screens reading `UtilityTool.getLoginParserBean()` see the new
                            // nickname and avatar.
                            LoginParserBean mLoginParserBean = UtilityTool.getLoginParserBean();
                            mLoginParserBean.getData().setNickName(nickname);
                            mLoginParserBean.getData().setHeadImg(headImgID);
                            UtilityTool.setLoginParserBean(mLoginParserBean);
                            // `RESULT_OK` tells the launching screen that the profile changed
                            // before this one closes.
                            setResult(RESULT_OK);
                            back();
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

    /*
     * 处理照片
     */
    private void handleImage(String PathPicture) {
        //1.压缩图片到本地
        new File(compressPath).delete();
        // The old compressed file is deleted first, so the `exists()` check below reflects this
        // compression and not a file left over from an earlier pick.
        ElementUtil.compressImageByPixel(PathPicture, compressPath);
        //2.显示头像
        File fi = new File(compressPath);
        if (fi.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(compressPath);
            headImg.setImageBitmap(bitmap);
            // The upload starts only when compression produced a file. `headImgicon` is filled
            // later, when the response arrives.
            upLoad(compressPath);
        } else {
            showToastShort("图片不存在");
        }
    }

    private void quanxian() {
        // A true return from `pressTimes()` drops this tap before the source picker is built.
        if (pressTimes()) return;

        String[] items = {"相册" + "\n  · 处理目的:选择头像照片" + "\n  · 处理方式:仅本次操作调用" + "\n  · 处理范围:仅访问您选择的图片" + "\n  · 仅在您主动选择时申请,不会后台收集,详见隐私政策",
                "拍照" + "\n  · 处理目的:拍摄头像照片" + "\n  · 处理方式:仅本次操作调用" + "\n  · 处理范围:仅拍摄您操作的照片" + "\n  · 仅在您主动选择时申请,不会后台收集,详见隐私政策"};
        new AlertDialog.Builder(this).setTitle("选择图片 - 权限同步告知")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `which` is 0 for the album item and 1 for the camera item, matching the
                        // order of the `items` array.
                        pendingPhotoChoice = which;
                        PhotoUtils.isFaceing = true;
                        // For the camera, at most one permission is requested per tap: `CAMERA`
                        // with code 1 first, then write storage with code 2. The camera opens
                        // directly only when both are already granted. Otherwise
                        // `onRequestPermissionsResult` continues the flow.
                        if (which == 1) {//拍照
                            if (ContextCompat.checkSelfPermission(
                                    UpdateImgAndNickNameActivity.this,
                                    Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            } else if (ContextCompat.checkSelfPermission(
                                    UpdateImgAndNickNameActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            } else {
                                PhotoUtils.getPhotoFromCamera(
                                        UpdateImgAndNickNameActivity.this,
                                        CAMERA_CODE,
                                        takePath
                                );
                            }
                        } else {//相册
                            // The album needs only read storage, requested with code 3.
                            if (ContextCompat.checkSelfPermission(
                                    UpdateImgAndNickNameActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                            } else {
                                PhotoUtils.getPhotoFromAlbum(UpdateImgAndNickNameActivity.this, ALBUM_CODE);
                            }
                        }

                    }
                })
                .setNegativeButton("取消", null).show();
    }

    // 拒绝授权提示弹窗
    private void setTipDialog(Dialog tipdialog, int whichquanxian) {
        TextView tv = (TextView) tipdialog.findViewById(R.id.Tipdes);
        // Codes 18 and 19 show the same storage-settings message. Code 17 shows the camera
        // message. Any other code leaves the tip text unchanged.
        if (whichquanxian == 17) {
            tv.setText("您的App的相机权限被拒绝，无法启动相机," + "请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        } else if (whichquanxian == 18) {
            tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，" + "开启App的读写手机存储权限");
        } else if (whichquanxian == 19) {
            tv.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，" + "开启App的读写手机存储权限");
        }
    }

    /**
     * The upload sends one file with fixed form fields. On success, the first id in the response's
     * file id list becomes the avatar id used by the submit button.
     */
    private void upLoad(String PathPicture) {

        showProgressDialog("正在处理照片...");
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<String, Object>();
        dataMap.put("paramName", "file");
        dataMap.put("fileImgSize", "");
        dataMap.put("storeName", "ds_upload");
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(dataMap);
        requestBean.setParseClass(BaseParserBean.class);
        List<String> fileListString = new ArrayList<String>();
        fileListString.add(PathPicture);
        ServerUtil.uploadFile(fileListString, requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, final Object paramObject) {
                RunMainThread(flag, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        // A null or empty id list shows the server text and leaves `headImgicon`
                        // as it was, which may still be null.
                        if (baseParserBean.getFileIdList() != null && baseParserBean.getFileIdList().size() > 0) {
                            headImgicon = baseParserBean.getFileIdList().get(0);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as the user cancelling the camera or album, is ignored without a
        // message.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CODE) {//拍照
                handleImage(takePath);
            } else if (requestCode == ALBUM_CODE) {//相册
                // An album result with no Intent has no URI to resolve, so it is dropped.
                if (data == null)
                    return;
                // The returned content URI is turned into a file path because `handleImage`
                // compresses from a path.
                String PathPicture = FileUtil.getFileAbsolutePath(UpdateImgAndNickNameActivity.this, data.getData());
                handleImage(PathPicture);
            } else if (requestCode == ZOOM_CODE) {//裁剪
                // Here the image is compressed from `tempPath`, and the upload is started before
                // the existence check that guards the preview.
                ElementUtil.compressImageByPixel(tempPath, compressPath);
                //上传服务器

                upLoad(compressPath);
                //显示头像

                File fi = new File(compressPath);
                if (fi.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(compressPath);

                    headImg.setImageBitmap(bitmap);
                }
            }

        }

    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);

        // Codes 17, 18 and 19 each open the same tip layout, and `setTipDialog` picks the text by
        // code. Other codes get only the base behaviour.
        if (requestCode == 17) {
            final Dialog tipdialog = DialogUtil.showSelfDefineViewDialog(UpdateImgAndNickNameActivity.this, R.layout.dialogtip);
            tipdialog.show();
            setTipDialog(tipdialog, requestCode);
        } else if (requestCode == 18) {
            final Dialog tipdialog = DialogUtil.showSelfDefineViewDialog(UpdateImgAndNickNameActivity.this, R.layout.dialogtip);
            tipdialog.show();
            setTipDialog(tipdialog, requestCode);
        } else if (requestCode == 19) {
            final Dialog tipdialog = DialogUtil.showSelfDefineViewDialog(UpdateImgAndNickNameActivity.this, R.layout.dialogtip);
            tipdialog.show();
            setTipDialog(tipdialog, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty `grantResults` array (an interrupted request) counts as denied.
        boolean granted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (requestCode == 17) {
            onNotShowRequestPermission(17);
        } else if (requestCode == 1) {
            if (granted) {
                UtilityTool.Logcat("CAMERA 权限被允许");
                // After `CAMERA` is granted, the camera opens only if the camera was chosen and
                // `baseCheckPermission` reports write storage available. Code 2 is passed, whose
                // branch below also opens the camera once granted.
                if (pendingPhotoChoice == 1
                        && baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2)) {
                    PhotoUtils.getPhotoFromCamera(this, CAMERA_CODE, takePath);
                }
            } else {
                UtilityTool.Logcat("CAMERA 权限被拒绝");
                showDefineToast("未授予相机权限,无法拍照");
            }
        } else if (requestCode == 2) {
            if (granted) {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被允许");
                if (pendingPhotoChoice == 1) {
                    PhotoUtils.getPhotoFromCamera(this, CAMERA_CODE, takePath);
                }
            } else {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予存储权限,无法保存照片");
            }
        } else if (requestCode == 3) {
            if (granted) {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被允许");
                // Unlike the camera branches, this opens the album without checking
                // `pendingPhotoChoice`, since code 3 is only requested from the album item.
                PhotoUtils.getPhotoFromAlbum(this, ALBUM_CODE);
            } else {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予相册权限,无法访问相册");
            }
        }
    }
}
