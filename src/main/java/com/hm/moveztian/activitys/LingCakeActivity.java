/*
 * Shows the birthday-benefit screen: the user's name and birthday, plus a claim button set up from
 * the KEY_STATUS intent extra. Status 3 greys the button out and shows the KEY_VALUE text as a
 * tip; any other status enables the button, and only status 1 shows the reservation section. Both
 * date links open CakeSelectDayActivity for a result with request code 0, and the second passes
 * KEY_FLAG 1 and is visible only in December. An OK result from either is passed back to the
 * caller and the screen closes.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

public class LingCakeActivity extends BasicActivity {
    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("KEY_VALUE");
        // A missing status defaults to 0, which takes the enabled branch below without touching
        // yuyuelay's visibility.
        int status = getIntent().getIntExtra("KEY_STATUS", 0);

        Button lingBtn = findViewById(R.id.lingBtn);
        TextView birthday = findViewById(R.id.birthday);
        TextView updateCakeTime = findViewById(R.id.updateCakeTime);
        TextView updateCakeTime1 = findViewById(R.id.updatenextCakeTime);
        TextView nametx = findViewById(R.id.name);
        TextView btntip = findViewById(R.id.btntip);
        LinearLayout yuyuelay = findViewById(R.id.yuyuelay);

        nametx.setText("亲爱的" + UtilityTool.getLoginParserBean().getData().getFullName());
        birthday.setText(UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM月dd日") + "是您的生日");

        updateCakeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LingCakeActivity.this, CakeSelectDayActivity.class), 0);
            }
        });

        updateCakeTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LingCakeActivity.this, CakeSelectDayActivity.class).putExtra("KEY_FLAG", 1), 0);
            }
        });

        lingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the camera screen only when the button is selected (any status
                // but 3) and pressTimes() returns false.
                if (v.isSelected()&&!pressTimes()) {
                    startActivity(new Intent(LingCakeActivity.this, QuarterCameraActivity.class));
                }
            }
        });

        //判断开启手动修改时间按钮
        String month = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "MM");
        if (month.equals("12")) {
            updateCakeTime1.setVisibility(View.VISIBLE);
        } else {
            updateCakeTime1.setVisibility(View.GONE);
        }

        if (status == 3) {
            //已领取
            lingBtn.setText("领取二维码");
            // Unselected makes the click listener above ignore taps.
            lingBtn.setSelected(false);
            yuyuelay.setVisibility(View.GONE);
            btntip.setVisibility(View.VISIBLE);
            btntip.setText(msg);
            lingBtn.setTextColor(getResources().getColor(R.color.title_unselected));
            lingBtn.setBackgroundResource(R.drawable.radius_status_rectangle_gray);
        } else {
            lingBtn.setText("领取二维码");
            lingBtn.setSelected(true);
            // Status 1 shows the reservation section, status 2 hides it, and any other value
            // leaves the layout's default.
            if (status == 1) {
                //可预约
                yuyuelay.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                //可领取
                yuyuelay.setVisibility(View.GONE);
            }
            btntip.setVisibility(View.GONE);
            lingBtn.setBackgroundResource(R.drawable.radius_rectangle_orange);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ling_cake);
        showBackWithText("企业服务");
        showTitle("生日福利");
        // Final so the click listener below can use it.
        final String message = getIntent().getStringExtra("KEY_MESSAGE");
        if (ElementUtil.isNotNull(message)){
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(LingCakeActivity.this, OneCardQuestionActivity.class).putExtra("KEY_MESSAGE",message));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both date links use request code 0, so an OK result from either sets RESULT_OK for this
        // screen's caller and closes it.
        if (requestCode == 0 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            back();
        }
    }
}
