/*
 * Shows the logged-in user's nickname and avatar, then loads a list of collection items from the
 * server and turns each one into a tappable row that opens ReceiveInputActivity for that item.
 * initData's findViewById calls need the layout that initView sets, and initData ends by starting
 * the request in getOutgoing. The server reply fills the shared content container, and each row
 * keeps its item as the view tag. The click handler reads that tag back and passes it on as the
 * "KEY_OBJECT" extra. A permission-result handler logs grants and sends denials to
 * onNotShowRequestPermission.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.OutGoingBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CircularImage;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

/**
 * 收款选择收款项目
 */
public class ReceiveMoneyListActivity extends BasicActivity {

    /**
     * Container for the item rows; rows are only ever added here, never removed.
     */
    private LinearLayout content;
    private CircularImage headImg;

    /**
     * Sends the employee account and a device token, with OutGoingBean as the parse target. A
     * "200" code builds one row per item, and any other code shows the server's text as a toast.
     * For example, empId 1024 gives account "zt1024".
     */
    private void getOutgoing() {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("account",
                "zt" + UtilityTool.getLoginParserBean().getData()
                        .getEmpId());
        try {
            // If reading the device id throws, the fixed token "android_monitor" is sent instead,
            // so the request still goes out.
            requestDataMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(OutGoingBean.class);
        ServerUtil.getOutgoing(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int i, final Object paramObject) {
                RunMainThread(i, new SuccessListener() {
                    @Override
                    public void Success() {
                        // The reply is cast straight to OutGoingBean, which matches the parse
                        // class set on the request.
                        final OutGoingBean baseParserBean = (OutGoingBean) paramObject;
                        // Success is the string "200", compared with equals, so a null code falls
                        // to the toast branch.
                        if ("200".equals(baseParserBean.getCode())) {
                            for (int i = 0; i < baseParserBean.getData().size(); i++) {
                                View view = View.inflate(ReceiveMoneyListActivity.this, R.layout.payitem_blue, null);
                                RelativeLayout food = (RelativeLayout) view.findViewById(R.id.food);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView departName = (TextView) view.findViewById(R.id.departName);
                                // Backgrounds alternate by index: rows 0 and 2 get rmoneyblue, and
                                // rows 1 and 3 get rmoneyred.
                                if (i % 2 == 0) {
                                    food.setBackground(getResources().getDrawable(R.mipmap.rmoneyblue));
                                } else {
                                    food.setBackground(getResources().getDrawable(R.mipmap.rmoneyred));
                                }
                                OutGoingBean.OutGoingItemBean outGoingItemBean = baseParserBean.getData().get(i);
                                title.setText(outGoingItemBean.getItemName());
                                // The subtitle joins payee and department with a slash, so "A" and
                                // "B" show as "A/B".
                                departName.setText(outGoingItemBean.getPayeeName().concat("/").concat(outGoingItemBean.getDepartName()));
                                // Storing the item on the view lets the click handler find it
                                // without keeping an index.
                                view.setTag(outGoingItemBean);
                                content.addView(view);
                            }
                            // The second pass gives one shared-behaviour listener to every child
                            // of content after all rows are added.
                            for (int i = 0; i < content.getChildCount(); i++) {
                                View child = content.getChildAt(i);
                                child.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        OutGoingBean.OutGoingItemBean outGoingItemBean = (OutGoingBean.OutGoingItemBean) view.getTag();
                                        // The item goes under "KEY_OBJECT"; the receiving screens
                                        // read it back with getSerializableExtra.
                                        startActivity(new Intent(ReceiveMoneyListActivity.this, ReceiveInputActivity.class).putExtra("KEY_OBJECT", outGoingItemBean));
                                    }
                                });
                            }

                        } else {
                            showToastShort(baseParserBean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        headImg = (CircularImage) findViewById(R.id.headImg);
        TextView name = (TextView) findViewById(R.id.name);
        content = (LinearLayout) findViewById(R.id.content);
        name.setText(UtilityTool.getLoginParserBean().getData()
                .getNickName());
        // The avatar path is turned into a full URL by UtilityTool.getImageUrl and loaded with the
        // rounded-rectangle display options.
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData()
                .getHeadImg()), headImg, LoadLocalImageUtil.getInstance()
                .getOptions_rectanle_radius());
        // The list request starts only after the views it fills have been looked up above.
        getOutgoing();//获取项目列表

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receivelist);
        showTitle("选择收款项目");
        showBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 17 covers three results. A denial at index 0 reports code 17, and denials
        // at index 1 or 2 both report 18.
        if (requestCode == 17) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                UtilityTool.Logcat("Result" + "权限被允许" + grantResults[0]);

            } else {
                // 权限被拒绝
                UtilityTool.Logcat("Result" + "权限被拒绝");
                onNotShowRequestPermission(17);

            }

            if (grantResults.length > 0
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                UtilityTool.Logcat("Result" + "权限被允许" + grantResults[1]);

            } else {
                // 权限被拒绝
                UtilityTool.Logcat("Result" + "权限被拒绝");
                onNotShowRequestPermission(18);

            }
            if (grantResults.length > 0
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {// 允许权限
                UtilityTool.Logcat("Result" + "权限被允许" + grantResults[2]);

            } else {
                // 权限被拒绝
                UtilityTool.Logcat("Result" + "权限被拒绝");
                onNotShowRequestPermission(18);

            }

        }

    }

}
