/*
 * Shows gesture-password settings for the logged-in user and lets them switch gesture protection
 * on or off, both globally and per service. Each switch is kept in one comma-joined string in main
 * shared preferences under "SP_MAIN_GESTURE_Service" plus the account. setStatus reads that string
 * to pick the header icon, and the list adapter is handed a click listener that edits it. initData
 * fetches the service list, and only a "0000" reply builds the header and list. The right title
 * button either closes the screen or starts a verify-then-edit sequence that continues in
 * onActivityResult.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.GestureModelsDataAdapter;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;

import java.util.LinkedHashMap;

public class GestureServeOpenAndOrActivity extends BasicActivity{

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gesture_serve_open_and_or);
        showBackWithText("我的");
        showTitle("手势密码");
        // A stored first-gesture status of 1 for this account (0 when absent) gives a button that
        // only closes the screen. Any other value gives a button that first sends the user to
        // verify the current gesture.
        if(ElementUtil.getIntFromMainSP(this,"SP_MAIN_FIRST_GESTURE_STATUS" + UtilityTool.getLoginParserBean().getData().getAccount(),0) == 1){
            showRightBtn("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }else{
            showRightBtn("更改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 0 is what onActivityResult matches on to continue to the edit
                    // screen.
                    startActivityForResult(new Intent(GestureServeOpenAndOrActivity.this,GestureVerifyActivity.class),0);
                }
            });
        }
    }

    @Override
    protected void initData() {
        getSelectedServ();
    }

    private void getSelectedServ(){
        showProgressDialog("正在获取服务项...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // If reading the device id throws, the fixed token "android_monitor" is sent instead, so
        // the request still goes out.
        try {
            map.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(SelectedServParserBean.class);
        ServerUtil.getSelectedServ(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int flag, final Object result) {
                RunMainThread(flag, new SuccessListener() {
                    @Override
                    public void Success() {
                        SelectedServParserBean parserBean = (SelectedServParserBean)result;
                        // Only code "0000" counts as success; any other code shows the server's
                        // text as a toast and leaves the list unbuilt.
                        if("0000".equals(parserBean.getCode())){
                            refreshUI(parserBean);
                        }else{
                            showToastShort(parserBean.getText());
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });
    }

    private void refreshUI(SelectedServParserBean parserBean){
        View header = View.inflate(this,R.layout.models_gesture_status_header,null);
        final ImageView status = (ImageView)header.findViewById(R.id.status);
        setStatus(status);
        ListView listview = (ListView)findViewById(R.id.listview);
        // The header is added before setAdapter, the order that older ListView versions require
        // for header views.
        listview.addHeaderView(header);
        final GestureModelsDataAdapter adapter = new GestureModelsDataAdapter();
        adapter.setSelectedAbleServParserBean(parserBean);
        listview.setAdapter(adapter);
         status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
                String result;
                // Toggles the global "&10000&" marker. For example, a stored "a" lacks the marker
                // and becomes "a,&10000&"; a second tap removes only the marker text, leaving
                // "a,".
                if(!ElementUtil.isNotNull(value) || !value.contains("&10000&")){
                    result =  value + ",&10000&";
                }else{
                    result = value.replace("&10000&", "");
                }
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()), result);
              // Re-reads preferences so the icon matches what was just saved.
              setStatus(status);
            }
        });
        adapter.setStatusOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag carries the service label. It is appended with a leading
                // comma when the stored string lacks it and removed otherwise, the same toggle
                // used for the header marker.
                String serverLabel = v.getTag().toString();
                String value = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
                String result;
                if(!ElementUtil.isNotNull(value) || !value.contains(serverLabel)){
                   result =  value + "," + serverLabel;
                }else{
                    result = value.replace(serverLabel, "");
                }
                ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()), result);
                UtilityTool.Logcat(result);
                // Redraws the rows after the preference change.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setStatus(ImageView status){
        String values = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
        // The icon shows the open image only when the stored string is non-empty and contains the
        // global marker.
        if(ElementUtil.isNotNull(values) && values.contains("&10000&")){
            status.setImageResource(R.mipmap.opentol);
        }else{
            status.setImageResource(R.mipmap.closetol);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for the verify request, an OK result with data, and a KEY_STATUS of 1 (0
        // when missing); the edit screen is then opened with KEY_FROM 1.
        if (requestCode == 0&&resultCode==RESULT_OK && data != null){
            int status = data.getIntExtra("KEY_STATUS",0);
            if(status != 1)
                return;
            startActivity(new Intent(this,GestureEditActivity.class).putExtra("KEY_FROM",1));
        }
    }
}
