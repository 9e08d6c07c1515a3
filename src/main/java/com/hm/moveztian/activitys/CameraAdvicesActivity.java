/*
 * Shows the shooting requirements. Pressing okBtn sets RESULT_OK and closes the screen, so the
 * calling screen knows they were confirmed. okBtn is looked up in initData, which needs the layout
 * set in initView.
 */
package com.hm.moveztian.activitys;

import android.view.View;
import android.widget.LinearLayout;

import com.hm.moveztian.R;

public class CameraAdvicesActivity extends BasicActivity {

    @Override
    protected void initData() {
        LinearLayout okBtn = (LinearLayout) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_camera_advices);
        showBack();
        showTitle("拍摄要求");
    }

}
