/*
 * Shows one pending friend request, passed from AddFriendStepOneActivity as a comma-joined string,
 * and lets the user accept or ignore it. The status slot (index 5) sets the buttons. With "0" only
 * the ignored label is shown. With "1" the accept button becomes a chat shortcut. With any other
 * value, both buttons call responseFriend with 1 (accept) or 0 (ignore). On a successful reply the
 * screen returns RESULT_OK with KEY_STATUS set to that 1 or 0, and the list screen stores it in
 * the request's row.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.SearchResultParserBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

/**
 * Description:通知详情
 *
 */
public class AddFriendStepFourActivity extends BasicActivity {
    private TextView info_tv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_friend_step_four);
        showBack();
        showTitle("详细信息");
    }

    @Override
    protected void initData() {
        // The field order is head image, nickname, company, message, request id, status. split
        // without a limit drops trailing empty fields, and a comma inside any field adds an extra
        // one, so in either case the length test below fails and the views keep their layout
        // defaults.
        final String[] values = getIntent().getStringExtra("KEY_VALUE").split(",");

        ImageView imageView = (ImageView) findViewById(R.id.headImg);
        TextView msg_tv = (TextView) findViewById(R.id.msg);
        TextView name_tv = (TextView) findViewById(R.id.name);
        TextView company_tv = (TextView) findViewById(R.id.company);
        final Button approve_btn = (Button) findViewById(R.id.approve);
        final Button pass_btn = (Button) findViewById(R.id.pass);

        if (values.length == 6) {

            ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(values[0]), imageView,
                    LoadLocalImageUtil.getInstance().getOptions_header_radius());
            name_tv.setText(values[1]);
            company_tv.setText(values[2]);
            msg_tv.setText(values[3]);

            if ("0".equals(values[5])) {
                pass_btn.setText("已忽略");
                approve_btn.setVisibility(View.GONE);
            } else if ("1".equals(values[5])) {
                approve_btn.setText("发送消息");
                pass_btn.setVisibility(View.GONE);
            }
        }

        approve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pressTimes())
                    return;
                // Status "0" makes this click do nothing, and "1" opens the chat screen with no
                // extras. Any other status sends res 1 (accept) for the request id in slot 4.
                if ("0".equals(values[5])) {

                } else if ("1".equals(values[5])) {

                    startActivity(new Intent(AddFriendStepFourActivity.this, ChatActivity.class));

                } else {
                    responseFriend(values[4], 1);
                }
            }
        });

        pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pressTimes()) {
                    return;
                }
                // Status "0" only reapplies the ignored state, and "1" does nothing. Any other
                // status sends res 0 (ignore) for the same request id.
                if ("0".equals(values[5])) {
                    pass_btn.setText("已忽略");
                    approve_btn.setVisibility(View.GONE);
                } else if ("1".equals(values[5])) {

                } else {
                    responseFriend(values[4], 0);
                }
            }
        });
    }

    /**
     * 处理好友请求
     */
    private void responseFriend(final String reqId, final int res) {
        // reqId is slot 4 of the passed string, and res is 1 to accept or 0 to ignore. On success
        // the same res goes back to the caller as the string "1" or "0".
        showProgressDialog("正在处理");
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("reqId", reqId);
        params.put("res", res);
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            // If reading the device id throws, a fixed token string is sent instead, so the
            // request still goes out.
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(SearchResultParserBean.class);

        ServerUtil.responseFriend(bean, new DataCallbackListener() {
            @Override
            public void processData(int type, final Object obj) {
                RunMainThread(type, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean) obj;
                        // Only code "0000" counts as success. Any other code shows the server's
                        // text and keeps the screen open, so the user can try again.
                        if ("0000".equals(bean.getCode())) {
                            Intent intent = new Intent();
                            intent.putExtra("KEY_STATUS", res + "");
                            setResult(RESULT_OK, intent);
                            back();
                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }
}
