/*
 * Shows the birthday-benefit state passed in by the caller and decides which actions are
 * available. initData reads KEY_STATUS, KEY_VALUE and a stored birthday count to configure the
 * claim button, the hint text and the two date-change links. Both links open CakeSelectDayActivity
 * with request code 0, and an OK result closes this screen through onActivityResult.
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

public class HasOrderActivity extends BasicActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_has_order);
        showBackWithText("企业服务");
        showTitle("生日福利");

        // The help icon is shown only for a non-empty KEY_MESSAGE, which is forwarded to the
        // question screen.
        final String msg = getIntent().getStringExtra("KEY_MESSAGE");

        if(ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HasOrderActivity.this, OneCardQuestionActivity.class).putExtra("KEY_MESSAGE",msg));
                }
            });
        }
    }

    @Override
    protected void initData() {
        String value = getIntent().getStringExtra("KEY_VALUE");
        // Defaults to 0 when nothing was stored, which later hides the change-date link.
        int birthdayNum = ElementUtil.getIntFromMainSP(this, "SP_MAIN_BIRTHDAY_NUMS", 0);
        int status = getIntent().getIntExtra("KEY_STATUS",0);
        TextView name = (TextView)findViewById(R.id.name);
        TextView birthday = (TextView)findViewById(R.id.birthday);
        TextView time = (TextView)findViewById(R.id.time);
        TextView timetip = (TextView)findViewById(R.id.timetip);
        LinearLayout yuyueTimeLay = ((LinearLayout)findViewById(R.id.yuyueTimeLay));
        TextView changeDate = (TextView)findViewById(R.id.changeDate);
        TextView updatenextCakeTime = (TextView)findViewById(R.id.updatenextCakeTime);
        Button lingBtn = (Button)findViewById(R.id.lingBtn);
         TextView btnTip = (TextView)findViewById(R.id.btntip);

        name.setText("亲爱的"+ UtilityTool.getLoginParserBean().getData().getFullName());
        birthday.setText(UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(),"MM月dd日")+"是您的生日");
        // Only status 2 shows KEY_VALUE in the time field; every other status blanks it.
        if(status == 2){
            time.setText(value);
        }else
            time.setText("");
        lingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only while selected, which only the enabled branch below sets,
                // and only when pressTimes() returns false.
                if(v.isSelected() && !pressTimes()){
                    startActivity(new Intent(HasOrderActivity.this,QuarterCameraActivity.class));
                }
            }
        });

        // Statuses 3, 5 and 6 give a grey, unselected button with KEY_VALUE shown as the tip.
        // Status 6 changes the label; the others keep the claim label.
        if(status == 3 || status ==6 || status ==5){
            if(status ==6)
                lingBtn.setText("本年度已领取");
            else
                lingBtn.setText("领取二维码");
            lingBtn.setSelected(false);
            btnTip.setVisibility(View.VISIBLE);
            btnTip.setText(value);
            lingBtn.setTextColor(getResources().getColor(R.color.title_unselected));
            lingBtn.setBackgroundResource(R.drawable.radius_status_rectangle_gray);
            // For statuses 5 and 6 the next-cake link is always shown; for status 3 it depends on
            // the date comparison below.
            if(status !=3) {
                updatenextCakeTime.setVisibility(View.VISIBLE);
            }else{
                updatenextCakeTime.setVisibility(View.GONE);
                String nextdate = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
                String joindate = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getJoinDate(), "MM-dd");
                // Zero-padded MM-dd strings compare in calendar order. For example, a birthday of
                // "03-15" against a join date of "07-01" hides the link, while "09-10" against
                // "07-01" shows it.
                if(nextdate.compareTo(joindate) < 0){
                    updatenextCakeTime.setVisibility(View.GONE);
                }else{
                    updatenextCakeTime.setVisibility(View.VISIBLE);
                }
            }
            changeDate.setVisibility(View.GONE);
            yuyueTimeLay.setVisibility(View.GONE);
            timetip.setVisibility(View.GONE);
        }else{
             // Any other status, including the default 0, enables the button with the orange
             // background.
             lingBtn.setText("领取二维码");
            lingBtn.setSelected(true);
            btnTip.setVisibility(View.GONE);
            lingBtn.setBackgroundResource(R.drawable.radius_rectangle_orange);
            updatenextCakeTime.setVisibility(View.GONE);
            // The change-date link appears only when the stored birthday count is non-zero.
            if(birthdayNum == 0)
                changeDate.setVisibility(View.GONE);
            else
                changeDate.setVisibility(View.VISIBLE);
        }
         updatenextCakeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KEY_FLAG 1 distinguishes this launch from the change-date one, which passes no
                // flag.
                startActivityForResult(new Intent(HasOrderActivity.this,CakeSelectDayActivity.class).putExtra("KEY_FLAG", 1),0);
            }
        });
        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HasOrderActivity.this,CakeSelectDayActivity.class),0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from either date screen ends this activity rather than redrawing it.
        if (requestCode == 0&&resultCode==RESULT_OK) {
            back();
        }
    }
}
