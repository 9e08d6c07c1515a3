/*
 * Runs a face SDK demo screen. On creation it asks for any missing camera and storage permissions,
 * then starts SDK initialisation at once with eye and mouth liveness checks and the host from
 * resources. One button runs face authentication for a fixed uid. The other asks the SDK whether
 * that uid needs authentication. Outcomes are reported as short toasts, some of them posted to the
 * UI thread through runOnUiThread.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.hm.moveztian.R;
import com.briradex.eic.Callback;
import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.model.AuthRecordPara;
import com.briradex.eic.model.InitParam;
import com.briradex.eic.utils.LogPrintUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceMainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private boolean mIsInitSuccess;

    /**
     * Both outcomes go through swtichUiThreadShowToast, so the toast appears on the UI thread
     * whichever thread delivers the callback.
     */
    private void initSdk()
    {
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        InitParam initParam = InitParam.
                newBuilder().
                host(getString(R.string.face_host)).
                livenessList(livenessList).
                licenseId("YOUR_LICENSE_ID").
                licenseFileName("idl-license.face-android").
                build();
        ParaFaceSdk.initSdk(this, initParam, new Callback()
        {
            @Override
            public void onFailed(Exception exception)
            {
                swtichUiThreadShowToast(exception.getMessage());
            }

            @Override
            public void onSuccess(String message)
            {
                swtichUiThreadShowToast("Init success");
            }
        });
    }

    /**
     * The toast is created with empty text and then given the message. Callers that may be off the
     * UI thread use swtichUiThreadShowToast.
     */
    private void showToast(String message)
    {
        Toast toast = Toast.makeText(FaceMainActivity.this, "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    private void swtichUiThreadShowToast(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A single record for the same uid serves both buttons, and the view id picks which SDK
        // call gets it.
        AuthRecordPara authRecordPara = AuthRecordPara.newBuilder().uid("demo-user-01").build();
        if (view.getId() == R.id.btn_face_recognition) {
            ParaFaceSdk.faceAuth(FaceMainActivity.this, authRecordPara, new Callback() {
                @Override
                public void onFailed(Exception exception) {
                    showToast("认证失败");
                }

                @Override
                public void onSuccess(String result) {
                    showToast("认证成功");
                }
            });
        } else if (view.getId() == R.id.btn_auth) {
            ParaFaceSdk.authRecord(authRecordPara, new Callback() {
                @Override
                public void onSuccess(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Putting the literal first means a null result falls to the else
                            // branch and shows "不需要认证".
                            if ("true".equals(result)) {
                                showToast("需要认证");
                            } else {
                                showToast("不需要认证");
                            }
                        }
                    });
                }
                @Override
                public void onFailed(Exception exception) {
                    swtichUiThreadShowToast(exception.getMessage());
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facemain);

        LogPrintUtils.setPrintLog(true);
        // The permission request is asynchronous, so initSdk runs without waiting for the user's
        // answer.
        requestPermissions(99);
        initSdk();
        findViewById(R.id.btn_face_recognition).setOnClickListener(this);
        findViewById(R.id.btn_auth).setOnClickListener(this);
    }
    /**
     * This holds only the result of the last permission in the reply. For example, if camera is
     * granted and write storage is refused, flag ends false.
     */
    boolean flag = false;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意权限申请
                flag = true;
            } else { // 用户拒绝权限申请
                flag = false;
            }
        }
    }
    /**
     * On API 23 and above, collects whichever of the three permissions are not yet granted. It
     * asks only if at least one is missing, and code comes back as requestCode in
     * onRequestPermissionsResult. Below API 23 it does nothing. Any exception is printed and
     * swallowed.
     */
    public void requestPermissions(int code) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // 创建待申请的权限集合
                ArrayList<String> permissionList = new ArrayList<String>();
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 添加判定的权限
                    permissionList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 添加判定的权限
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 添加判定的权限
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionList.size() >= 1) {
                    // 申请权限
                    int length = permissionList.size();
                    String[] permissions = new String[length];
                    for (int i = 0; i < length; i++) {
                        permissions[i] = permissionList.get(i);
                    }
                    // This is the platform method taking a String array and a code, not this
                    // int-only overload, so it does not recurse.
                    requestPermissions(permissions, code);
                }
            }
        } catch  (Exception e) {
            e.printStackTrace();
        }
    }
}
