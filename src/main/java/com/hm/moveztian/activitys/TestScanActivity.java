/*
 * Runs a camera-based QR code scan and returns the decoded text to the caller under the extra
 * "ScanResult" with RESULT_OK. initView binds the ZXingView and registers this activity as its
 * delegate. initData then checks the camera permission; quanxian and onRequestPermissionsResult
 * with code 17 start the preview only once access is granted. A denial leads to
 * onNotShowRequestPermission, which shows a dialog telling the user how to enable the camera. The
 * lifecycle pairs startCamera in onStart with stopCamera in onStop and releases the view in
 * onDestroy. The first successful scan vibrates, stops spotting and finishes the activity.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.UtilityTool;

public class TestScanActivity extends BasicActivity implements QRCodeView.Delegate {
    private static final String TAG = TestScanActivity.class.getSimpleName();

    /**
     * Assigned in initView; quanxian, the lifecycle callbacks and the scan callback all
     * dereference it, so initView must run before any of them.
     */
    private QRCodeView mQRCodeView;
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;


    /**
     * On API 23 and above, checks CAMERA and, if it is missing, asks for it with code 17 so that
     * the answer arrives in onRequestPermissionsResult. Otherwise it starts the preview and
     * spotting at once. Below API 23 the permission needs no runtime check, so the preview always
     * starts directly.
     */
    private void quanxian() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] ps = {Manifest.permission.CAMERA};
            if (checkSelfPermission(ps[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(ps, 17);
            } else {
                mQRCodeView.startCamera();
                mQRCodeView.startSpotAndShowRect();
            }
        } else {
            mQRCodeView.startCamera();
            mQRCodeView.startSpotAndShowRect();
        }
    }
    @Override
    protected void onNotShowRequestPermission(int permissionCode) {
        super.onNotShowRequestPermission(permissionCode);
        if (permissionCode == 17) {//相机权限

            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, permissionCode);
        }
    }

    /**
     * Fills the Tipdes view of the shown dialog with the camera instructions; for any code other
     * than 17 the layout's own text stays.
     */
    private void setTipDialog(final Dialog dialog, int permissionCode) {
        TextView s = (TextView) dialog.findViewById(R.id.Tipdes);
        if (permissionCode == 17) {
            s.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 16 to 19 are handled alike. A grant is logged, and for 17 also starts the camera
        // and spotting. A denial, or an empty result
        // array, goes to onNotShowRequestPermission.
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //操作被拒绝
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 17) {//相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
                // This is the only path that starts the camera right after the user grants access
                // at the prompt.
                mQRCodeView.startCamera();
                mQRCodeView.startSpotAndShowRect();

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //操作被拒绝
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //操作被拒绝
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 19) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //操作被拒绝
                onNotShowRequestPermission(requestCode);
            }
        }
    }



    private void vibrate() {
        // Gives a 200 ms buzz as feedback when a code has been read.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void initData() {
        // The permission check runs here, so it needs initView to have set mQRCodeView first.
        quanxian();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test_scan);
        showBack();
        showTitle("扫描二维码");


        // The cast requires the zxingview layout element to be a ZXingView. setDelegate routes the
        // success and camera-error callbacks to this activity.
        mQRCodeView=(ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview restarts spotting and redraws the scan rectangle.
                mQRCodeView.startSpotAndShowRect();
            }
        });
    }

    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Redraws the scan rectangle after any returned activity, whatever its request or result
        // code.
        mQRCodeView.showScanRect();
    }
    @Override
    protected void onDestroy() {
        // The scanner view is released before super.onDestroy tears down the activity.
        mQRCodeView.onDestroy();        //销毁
        super.onDestroy();
    }

    /**
     * 扫描结果回调
     */
    @Override
    public void onScanQRCodeSuccess(final String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        mQRCodeView.stopSpot();
        Intent in=new Intent();
        in.putExtra("ScanResult",result);
        setResult(RESULT_OK,in);
        finish();
    }
    @Override
    protected void onStart() {
        // Starts the preview and spotting every time the activity becomes visible, for example on
        // return from the background, as the counterpart of stopCamera in onStop.
        super.onStart();
        mQRCodeView.startCamera();           //打开摄像头开始预览
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();            //关闭摄像头预览
        super.onStop();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }
}
