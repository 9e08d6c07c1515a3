/*
 * Shows a full-screen Scan Kit RemoteView inside the layout's frame, with scanning limited to a
 * centred square. The first non-empty scan is returned as an HmsScan extra under SCAN_RESULT with
 * RESULT_OK. The back view closes the screen without a result. The RemoteView must receive every
 * lifecycle call of the Activity, and the overrides forward each one after their super call.
 */
package com.hm.moveztian.sankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.hm.moveztian.R;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * 自定义扫码界面（华为统一扫码服务 RemoteView）：扫到码后以 RESULT_OK 返回，结果 HmsScan 放在 extra "scanResult"
 */
public class DefinedActivity extends Activity {
    public static final String SCAN_RESULT = "scanResult";
    /** 扫描框边长（dp） */
    private static final int SCAN_FRAME_SIZE = 240;
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework only accepts window features
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screens_activity_defined);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.screens_scan_rim);

        // 扫描框放在屏幕中间
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Converts 240 dp to pixels. At density 3.0 that is 720 px, so on a 1080 x 2340 screen the
        // box spans 180 to 900 across and 810 to 1530 down.
        int scanFrameSize = (int) (SCAN_FRAME_SIZE * getResources().getDisplayMetrics().density);
        Rect rect = new Rect(screenWidth / 2 - scanFrameSize / 2, screenHeight / 2 - scanFrameSize / 2,
                screenWidth / 2 + scanFrameSize / 2, screenHeight / 2 + scanFrameSize / 2);

        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.ALL_SCAN_TYPE).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Null or empty results are ignored and scanning continues. When several codes are
                // found, only the first one is returned.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, result[0]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        remoteView.onCreate(savedInstanceState);
        // Index 0 puts the scan view beneath the frame's other children, so the layout's own views
        // stay on top of it.
        frameLayout.addView(remoteView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.screens_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
