/*
 * Fetches the logged-in user's salary records and shows them in an expandable list. initData and
 * the retry layout both call getSalary, which sends the user id plus a device token and handles
 * the reply on the main thread. The raw reply is parsed into a map. A missing data field or a
 * failed request closes the screen, code "0000" with rows fills the list, and other outcomes leave
 * the retry layout visible.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.GongziExpandableListViewAdapter;
import com.hm.moveztian.domains.GongziParserBean;
import com.hm.moveztian.utils.JsonMap;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GongziActivity extends BasicActivity {
    /**
     * Retry area; it is hidden once rows load and shown again whenever a fetch yields no rows or
     * an error code.
     */
    private LinearLayout refresh_tv;
    /**
     * Empty-result message, shown together with refresh_tv when the code is "0000" but the list is
     * empty.
     */
    private TextView nodata;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gongzi);
        showTitle("工资查询");
        showBackWithText("企业服务");

        final String  msg = getIntent().getStringExtra("KEY_MESSAGE");

        // The help icon appears only when a non-empty KEY_MESSAGE was passed in, and it forwards
        // that message to the question screen.
        if(ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GongziActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE",msg));
                }
            });
        }

        refresh_tv  = (LinearLayout)findViewById(R.id.refresh_tv);
        nodata  = (TextView)findViewById(R.id.nodata);
        refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSalary();
            }
        });
    }

    @Override
    protected void initData() {
        getSalary();
    }

    private void getSalary(){
        showProgressDialog("正在获取...");
        LinkedHashMap<String,Object> map = new LinkedHashMap<>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(GongziParserBean.class);
        ServerUtil.getSalary(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, final Object result) {
                RunMainThread(flag, new SuccessListener() {
                    @Override
                    public void Success() {

                        // The reply is read through its string form as a JSON map.
                        Map dataMap = JsonMap.getMap(result.toString());
                        UtilityTool.Logcat(dataMap.toString());
                        // This check runs before the code is examined, so a reply without data
                        // closes the screen whatever its code.
                        if(dataMap.get("data")==null){
                            // 工资单的记录不存在！
                            showToastShort("未查到您的工资清单！");
                            back();
                            return;
                        }
                        Object code = dataMap.get("code");
                        if("0000".equals(code)){
                            List<Map<String, Object>> tapList = JsonMap.getList(dataMap.get("data").toString());
                            // A non-empty list hides both placeholder views and sets a fresh
                            // adapter on each load; a null or empty list shows both.
                            if(tapList!=null && tapList.size()>0) {
                                refresh_tv.setVisibility(View.GONE);
                                nodata.setVisibility(View.GONE);
                                ExpandableListView mTreeView = (ExpandableListView)findViewById(R.id.tree_view_simple);
                                mTreeView.setAdapter(new GongziExpandableListViewAdapter(tapList));
                            }else{
                                refresh_tv.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // On a code other than "0000", the server text is shown and only the
                            // retry layout is revealed; nodata keeps its current visibility.
                            String text = dataMap.get("text").toString();
                            showToastShort(text);
                            refresh_tv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void fail() {
                        // A failed request leaves the screen instead of offering a retry.
                        back();
                    }
                });
            }
        });
    }

}
