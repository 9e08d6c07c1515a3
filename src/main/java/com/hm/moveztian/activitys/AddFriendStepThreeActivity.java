/*
 * Shows a found user's profile from a comma-joined string and offers to add them or to open a
 * chat. Eight fields are expected: head image, phone, name, company, user id, flag, IM id and app
 * id. Flag "1" hides the add button, and an IM id equal to the logged-in user's hides both
 * buttons. Adding opens SendRequestMsgActivity for a result; when that returns RESULT_OK, this
 * screen passes RESULT_OK back and closes.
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
public class AddFriendStepThreeActivity extends BasicActivity {
    private TextView info_tv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_friend_step_three);
        showBack();
        showTitle("详细信息");
    }

    @Override
    protected void initData() {
        // The limit -1 keeps trailing empty fields, so a blank app id still yields eight parts.
        final String[] values = getIntent().getStringExtra("KEY_VALUE").split(",", -1);

        ImageView imageView = (ImageView) findViewById(R.id.headImg);
        TextView phone_tv = (TextView) findViewById(R.id.phone);
        TextView name_tv = (TextView) findViewById(R.id.name);
        TextView company_tv = (TextView) findViewById(R.id.company);
        final Button add_btn = (Button) findViewById(R.id.addBtn);
        final Button sendMsg_btn = (Button) findViewById(R.id.sendmsg);

        if (values.length == 8) {

            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(values[0]), imageView,
                    LoadLocalImageUtil.getInstance().getOptions_header_radius());
            phone_tv.setText(values[1]);
            name_tv.setText(values[2]);
            company_tv.setText(values[3]);

            if ("1".equals(values[5])) {
                add_btn.setVisibility(View.GONE);
            }

            if (values[6].equals(UtilityTool.getLoginParserBean().getData().getImId())) {
                add_btn.setVisibility(View.GONE);
                sendMsg_btn.setVisibility(View.GONE);
            }
        }

        sendMsg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both click handlers return early unless the string split into eight parts,
                // because they read slots up to index 7.
                if (values.length < 8)
                    return;
                // The chat screen receives the IM id, head image, phone and app id, joined by
                // commas.
                String msg = values[6] + "," + values[0] + "," + values[1]+ "," + values[7];
                startActivity(new Intent(AddFriendStepThreeActivity.this, ChatActivity.class).putExtra("KEY_VALUE", msg));
            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (values.length < 8)
                    return;
                if (pressTimes())
                    return;
                // Slot 4, the user id, is what the request screen sends the friend request for.
                startActivityForResult(new Intent(AddFriendStepThreeActivity.this, SendRequestMsgActivity.class).putExtra("KEY_ID", values[4]), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            back();
        }
    }
}
