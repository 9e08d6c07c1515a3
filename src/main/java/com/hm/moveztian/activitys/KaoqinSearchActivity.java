/*
 * Loads the logged-in user's attendance records from the server and shows them in a list. initData
 * calls getUserAttendance, which sends the user id and a device token through ServerUtil and
 * parses the reply as UserAttendance. On success it toggles the empty-state views and installs a
 * fresh adapter. Tapping the refresh area repeats the same request, and a help icon leading to
 * KaQinQuestionActivity appears only when KEY_MESSAGE is passed in.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.KaoQinDataAdapter;
import com.hm.moveztian.domains.UserAttendance;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class KaoqinSearchActivity extends BasicActivity {

    /**
     * Shown together with nodata when there are no records or the server reports an error; tapping
     * it reloads.
     */
    private LinearLayout refresh_tv;
    private TextView nodata;

    /**
     * 考勤信息查询
     */
    private void getUserAttendance() {
        showProgressDialog("请稍候...");
        // LinkedHashMap keeps the parameters in insertion order: userId, then token.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // Fallback token used only when getDeviceId throws.
        String token = "android_monitor";
        try {
            token = UtilityTool.getDeviceId();
        } catch (Exception e) {
        }
        map.put("token", token);
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        // The reply is parsed into UserAttendance, which is why Success can cast paramObject to
        // it.
        bean.setParseClass(UserAttendance.class);
        ServerUtil.getUserAttendance(bean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object paramObject) {
                // Success applies the reply to the views; fail leaves the screen through back().
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        UserAttendance msg = (UserAttendance) paramObject;
                        // "0000" is the success code; a null or empty data list still calls
                        // refreshUI, so the list is replaced by an empty one under the no-data
                        // views.
                        if ("0000".equals(msg.getCode())) {
                            if (msg.getData() != null && msg.getData().size() > 0) {
                                refresh_tv.setVisibility(View.GONE);
                                nodata.setVisibility(View.GONE);
                            } else {
                                refresh_tv.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                            refreshUI(msg);
                        } else {
                            // On an error code the server's text is shown, and the previous list
                            // is left as it was.
                            showToastShort(msg.getText());
                            refresh_tv.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void fail() {
                        back();
                    }
                });
            }
        });
    }

    private void refreshUI(UserAttendance msg) {
        // A new adapter is built on every load, replacing the old one rather than updating it.
        KaoQinDataAdapter kaoQinDataAdapter = new KaoQinDataAdapter(msg);
        ((ListView) findViewById(R.id.listview)).setAdapter(kaoQinDataAdapter);
    }

    @Override
    protected void initData() {
        getUserAttendance();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_kaoqin_search);
        showBack();
        showTitle("考勤查询");
        String message = getIntent().getStringExtra("KEY_MESSAGE");
        // The help icon is added only when ElementUtil.isNotNull accepts the message.
        if (ElementUtil.isNotNull(message)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(KaoqinSearchActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE", message));
                }
            });
        }

        // These views are used in getUserAttendance's callback, so initView must run before
        // initData starts the request.
        refresh_tv = findViewById(R.id.refresh_tv);
        nodata = findViewById(R.id.nodata);
        refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserAttendance();
            }
        });
    }
}
