/*
 * Runs the face-liveness capture screen and, once liveness completes, sends the best-scored source
 * image with device details to the backend for authentication. The image is ranked and encoded on
 * the UI thread, the HTTP call runs on a worker thread, and the outcome is posted back with
 * runOnUiThread: a success toast and finish, or a blocking retry/return dialog. The isAuthing flag
 * keeps a second completion from starting another upload until the user retries. authResult is
 * kept across these steps and read in onDestroy to report the outcome through the static
 * ParaFaceSdk.faceAuthCallback.
 */
package com.briradex.eic;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.stat.Ast;
import com.briradex.eic.model.AuthRecordPara;
import com.briradex.eic.model.CommonRespons;
import com.briradex.eic.model.FaceAuthRequest;
import com.briradex.eic.utils.HttpType;
import com.briradex.eic.utils.LogPrintUtils;
import com.briradex.eic.utils.NetworkHelp;
import com.briradex.eic.view.LoadProgressDialog;
import com.briradex.eic.view.TimeoutDialog;
import com.briradex.face.auth.R;
import com.briradex.idl.face.platform.ui.FaceLivenessActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener{
    private LoadProgressDialog loadProgressDialog;
    private TimeoutDialog mTimeoutDialog;
    private String uid;
    /**
     * Written on the worker thread and the UI thread, and read only in onDestroy to choose between
     * onSuccess and onFailed.
     */
    private boolean authResult = false;//是否认证成功
    private AuthRecordPara authRecordPara;//认证参数
    /**
     * Base64 of the highest-ranked source image; it stays null when the source map is null or
     * empty and is then put into the request as null.
     */
    private String bmpStr = null;//图片base64
    /**
     * Last parsed backend response; null means the request, the parsing or the building of the
     * request threw.
     */
    private CommonRespons build = null;//认证返回值

    @Override
    public void finish() {
        super.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载进度条
        loadProgressDialog = new LoadProgressDialog(this, getResources().getString(R.string.certification));
        // Set by ParaFaceSdk.faceAuth; if the extra is missing, the first getter call in the
        // upload thread throws, the catch leaves build null, and the failure dialog is shown.
        authRecordPara = (AuthRecordPara) getIntent().getSerializableExtra("authRecordPara");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The outcome is reported here only, with a null argument either way, so leaving the
        // screen by any route before a success reports onFailed.
        if(ParaFaceSdk.faceAuthCallback!=null){
            if(authResult){
                ParaFaceSdk.faceAuthCallback.onSuccess(null);
            }else{
                ParaFaceSdk.faceAuthCallback.onFailed(null);
            }
        }
        // 关闭进度条
        if (loadProgressDialog.isShowing()) {
            loadProgressDialog.dismiss();
        }
    }
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int currectLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currectLiveness);
        // An upload starts only for an OK status with the inherited mIsCompletion flag set; a
        // detection timeout instead shows the retry dialog with a null title.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if(mViewBg!=null){
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog(null);
        }
    }

    /**
     * 获取图片给后端进行认证
     */
    private void getBestImage(HashMap<String, ImageInfo> imageCropMap, HashMap<String, ImageInfo> imageSrcMap) {
        if (imageCropMap != null && imageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> infoIds = new ArrayList<>(imageCropMap.entrySet());
            // Keys are split on "_" and the third part is parsed as a float, compared o2 against
            // o1 for descending order; for keys x_y_0.7 and x_y_0.9 the 0.9 entry sorts first. A
            // key with fewer than three parts or a non-numeric third part throws here on the UI
            // thread.
            Collections.sort(infoIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] mapKey1 = o1.getKey().split("_");
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(mapKey1[2]));
                }
            });
        }
        if (imageSrcMap != null && imageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> srcIds = new ArrayList<>(imageSrcMap.entrySet());
            Collections.sort(srcIds, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] mapKey1 = o1.getKey().split("_");
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(mapKey1[2]));
                }
            });
            // After the descending sort, index 0 is the entry with the largest third key part.
            bmpStr = srcIds.get(0).getValue().getBase64();
        }
        // Any completion that arrives while an upload is running is dropped here.
        if (isAuthing) {
            return;
        }
        successOrError(1);
        Ast.getInstance().faceHit("liveness");
        if(mViewBg!=null){
            mViewBg.setVisibility(View.VISIBLE);
        }
        //后端认证的地方
        //加载框
        if (loadProgressDialog.isShowing()) {
            loadProgressDialog.dismiss();
        }
        loadProgressDialog.show();

        mFaceDetectRoundView.setTipTopText(getString(R.string.certification));
        // Network I/O must stay off the main thread on Android; every view change from this thread
        // goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the worker thread, so it turns true only once this thread
                // is running.
                isAuthing=true;
                authResult = false;
                try {
                    final FaceAuthRequest request = FaceAuthRequest.newBuilder().facePicBinaryData(bmpStr)
                            .deviceId(authRecordPara.getDeviceId()).OSVersion(authRecordPara.getOSVersion())
                            .deviceName(authRecordPara.getDeviceName()).deviceType(authRecordPara.getDeviceType())
                            .ip(authRecordPara.getIp()).uid(authRecordPara.getUid()).build();

                    String jsonParam = request.toJson();
                    final String result = new NetworkHelp.Builder()
                            .host(ParaFaceSdk.HOST)
                            .jsonParam(jsonParam)
                            .methodName(ParaFaceSdk.GET_ZT_LSIT).httpMethod(HttpType.POST).asJsonContent(true)
                            .build(getApplicationContext()).request(null);
                    // The image is replaced only after the request was sent, so the logged JSON
                    // leaves out the base64 payload.
                    request.setFacePicBinaryData("....");
                    LogPrintUtils.i("Mira request ："+request.toJson());
                    LogPrintUtils.i("Mira result ："+result);
                    build = CommonRespons.newBuilder().build(ParaFaceSdk.GET_ZT_LSIT, result);
                } catch (Exception e) {
                    isAuthing=false;
                    build = null;
                }
                // With no parsed response, the flag is cleared so a later completion can upload
                // again, and the progress dialog is replaced by the failure dialog.
                if(build==null){
                    isAuthing=false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadProgressDialog.dismiss();
                            mFaceDetectRoundView.setTipTopText(" ");
                            showMessageDialog(getResources().getString(R.string.auth_fail));
                        }
                    });
                    return;
                }
                // On this path isAuthing stays true; only onRecollect clears it, so no new upload
                // starts while the result dialog is up.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadProgressDialog.dismiss();
                        // Code "0" with data "true" is shown as a failure with the server message;
                        // code "0" with any other data counts as success, shows the toast and
                        // finishes, which makes onDestroy call onSuccess. Any other code is a
                        // failure.
                        if ("0".equals(build.getCode())) {
                            if ("true".equals(build.getData())) {
                                authResult=false;
                                mFaceDetectRoundView.setTipTopText(" ");
                                showMessageDialog(getResources().getString(R.string.auth_fail)+":"+build.getMsg());
                            }else{
                                authResult=true;
                                showCustomToast(getResources().getString(R.string.auth_successful));
                                finish();
                            }
                        } else {
                            authResult=false;
                            mFaceDetectRoundView.setTipTopText(" ");
                            showMessageDialog(getResources().getString(R.string.auth_fail)+":"+build.getMsg());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A new non-cancelable dialog is built on each call, so the user must pick retry or return;
     * the activity's own onPause is then called so the inherited pause handling runs while the
     * dialog is up.
     */
    private void showMessageDialog(String message) {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        mTimeoutDialog.setTitleMsg(message);
        onPause();
    }
    @Override
    public void onRecollect() {
        isAuthing=false;
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if(mViewBg!=null){
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finish();
    }
    /**
     * On API 23 and later, collects camera and storage permissions that are not yet granted and
     * asks for them in one request under the given code; if none are missing, no request is made.
     * Exceptions are printed and swallowed.
     */
    public void requestPermissions(int code) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionList = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionList.size() >= 1) {
                    String[] permissions = new String[permissionList.size()];
                    for (int i = 0; i < permissionList.size(); i++) {
                        permissions[i] = permissionList.get(i);
                    }
                    requestPermissions(permissions, code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == 0) {
            }
        }
    }
    /**
     * Inflates the custom toast layout, sets its text and shows it centered for the short
     * duration.
     */
    public void showCustomToast(String string) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.setting_toast_layout, (ViewGroup) findViewById(R.id.toast_layout));
        TextView text = (TextView) layout.findViewById(R.id.toast_txt);
        text.setText(string);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
