/*
 * Shows a user found by phone number, received as an eight-slot string array from
 * AddFriendStepTwoActivity, with one button whose role follows the flag in slot 5. With flag "1"
 * the button opens a chat with the IM id, head image, display name and app id. With any other flag
 * it opens SendRequestMsgActivity for a result, passing the user id. A RESULT_OK from that screen
 * is passed back, and this screen closes.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description:通知详情
 *
 */
public class AddFriendStepThreeByPhoneActivity extends BasicActivity {
    private TextView info_tv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_friend_step_threebyphone);
        showBack();
        showTitle("详细信息");
    }

    @Override
    protected void initData() {
        final String[] values = getIntent().getStringArrayExtra("KEY_VALUE");

        ImageView imageView = (ImageView) findViewById(R.id.headImg);
        TextView phone_tv = (TextView) findViewById(R.id.phone);
        TextView name_tv = (TextView) findViewById(R.id.name);
        TextView company_tv = (TextView) findViewById(R.id.company);
        final Button add_btn = (Button) findViewById(R.id.addBtn);

        //查询到是自己，强制隐藏添加按钮
        if (values[6].equals(UtilityTool.getLoginParserBean().getData().getImId())) {
            add_btn.setVisibility(View.GONE);
        }

        // The array built by AddFriendStepTwoActivity always has eight slots, so this test holds
        // for that caller.
        if (values.length == 8) {

            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(values[0]), imageView,
                    LoadLocalImageUtil.getInstance().getOptions_header_radius());
            phone_tv.setText(values[1]);
            name_tv.setText(values[2]);
            company_tv.setText(values[3]);

            if ("1".equals(values[5])) {
                add_btn.setText("发送消息");
            } else {
                add_btn.setText("添加为好友");
            }
        }

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pressTimes())
                    return;
                // The check on the user's own account runs again at click time, stopping with a
                // notice instead of opening either screen.
                if (UtilityTool.getLoginParserBean().getData().getImId().equals(values[6])){
                    showToastShort("您好，系统不允许添加自己好友");
                    return;
                }
                if ("1".equals(values[5])) {
                    // Slot 2 here is the display name (the nickname plus a bracketed full name),
                    // whereas AddFriendStepThreeActivity sends the phone in this position.
                    String msg = values[6] + "," + values[0] + "," + values[2]+ "," + values[7];
                    startActivity(new Intent(AddFriendStepThreeByPhoneActivity.this, ChatActivity.class).putExtra("KEY_VALUE", msg));
                } else
                    startActivityForResult(new Intent(AddFriendStepThreeByPhoneActivity.this, SendRequestMsgActivity.class).putExtra("KEY_ID", values[4]), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 is the send-request screen. Its success closes this screen with RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            back();
        }
    }
}
