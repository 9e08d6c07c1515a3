/*
 * Runs a one-day health declaration form in which the user picks a work state, address, personal
 * and household health answers, then submits them for the date in submitDate. initView binds the
 * views, asks for coarse location permission, shows a tip dialog and fetches the record for
 * submitDate. initData must run after initView because it uses the views bound there; it wires
 * each choice group so that a tap stores an int code in a field, then default-clicks every group.
 * getNcpEmpInfo shows either the editable form (UpdateUIByTime) or a read-only view of the saved
 * record (refreshUI), and saveNcpEmpInfo re-fetches after a successful save.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.MyFightYqParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Implements AMapLocationListener so the client built in startLocation delivers its fixes to
 * onLocationChanged.
 */
public class FightWarActivity extends BasicActivity implements AMapLocationListener {

    /**
     * Each name ending in Tv is a read-only label that refreshUI shows in place of its matching
     * choice group; msgBtn appears only after a record exists for the chosen day.
     */
    private TextView workstateTv, nameTv, timeTv, seltimeTv, dateTv, location_tv, healthstateTv, gmgTv, jchhTv, jzymTv, jkmTv, jcnumsTv, tzhealthstateTv, tzmTv, tzgmhTv, ldyxTv, msgBtn;
    private CustomDatePicker customDatePicker, customDatePickerdetail;
    /**
     * Two-option groups; the handlers in initData treat only children 0 and 1 as the options, so
     * the layouts must keep those two first.
     */
    private LinearLayout healthlay, gomhlay, mqjclay, tzhealthlay, tzmlay, tzgmhlay, ldyxlay;
    /**
     * Multi-option groups that refreshUI hides and UpdateUIByTime shows again.
     */
    private RelativeLayout workstatelay, jzymlay, jkmlay, jccslay;

    private Button commitBtn;

    private String remark;//申报登记备注
    private String backDate;//返回日期
    private String isolateDate;//隔离日期
    private int leftdays;//剩余隔离日天数

    /**
     * Seven work-state options in display order; the view at index i gives workState i + 1,
     * matching cases 1 to 7 in refreshUI.
     */
    private int[] workstatearr = new int[]{
            R.id.zcsb_tv, R.id.cchai_tv, R.id.zmxx_tv, R.id.dblx_tv, R.id.zcxj_tv, R.id.jjgl_tv, R.id.jzgl_tv
    };

    /**
     * Holds 1 to 7 once initData has run, because the first option is clicked by default.
     */
    private int workState;//工作状态
    private String address;
    /**
     * 1 when healthlay child 0 is chosen, 2 for child 1; refreshUI shows only 1 as healthy.
     */
    private int healthState;//本人健康状况

    private int goRisk;//有无国(境)外或重点疫情地区(省、市、区域)旅居史
    private int contactWarn;//有无密切接触者或重点场所提示
    /**
     * Vaccine options; index i becomes vaccineState i directly, so the values 0 to 3 line up with
     * the switch in refreshUI.
     */
    private int[] jzym = new int[]{
            R.id.wjztv, R.id.dyz_tv, R.id.dez_tv, R.id.dsz_tv
    };

    private int vaccineState;//接种疫苗
    /**
     * Health-code options; index i gives codeState i + 1, so the values are 1 to 3.
     */
    private int[] jkm = new int[]{
            R.id.lmtv, R.id.hm_tv, R.id.redma_tv
    };

    private int codeState;

    /**
     * Test-count options; the index is the count itself, 0 to 4, and refreshUI shows any count of
     * 3 or more with the same label.
     */
    private int[] hsnum = new int[]{
            R.id.zerotv, R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.more_tv
    };

    private int nucCnt;//核酸检测次数

    /**
     * The household answers below use the same 0/1 or 1/2 codes as the matching personal answers;
     * their mappings are set in initData.
     */
    private int sameAddrHealthState;
    private int sameAddrCodeState;
    private int sameAddrGoRisk;
    private int isTpol;
    /**
     * Day being declared, as yyyy-MM-dd; it starts as today, the date picker changes it, both
     * requests send it, and refreshUI compares it with the record returned by the server.
     */
    private String submitDate;

    private int travelState;//行程码
    private int totalIsoDays;//集中/居家隔离总天数

    private EditText editcity;
    private MqttClient client;
    @Override
    protected void initData() {
        // The picker has to exist before seltimeTv is tapped, since its listener calls
        // customDatePicker.show.
        initDatePicker();
        ((TextView)findViewById(R.id.timeTv)).setText("今天是" + UtilityTool.getDefineDayDateString(System.currentTimeMillis(),"yyyy年MM月dd日"));

        for(int i = 0; i < workstatearr.length; i++) {
            TextView item = findViewById(workstatearr[i]);
            // The tag carries the 1-based code; the handler reads it back through toString, so
            // tapping the third view (index 2) sets workState to 3.
            item.setTag(i + 1);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every option before selecting the tapped one, so exactly one work
                    // state stays highlighted.
                    for(int j = 0; j < workstatearr.length; j++) {
                        findViewById(workstatearr[j]).setSelected(false);
                    }
                    v.setSelected(true);
                    workState = Integer.valueOf(v.getTag().toString());
                }
            });
        }
        ((TextView)findViewById(workstatearr[0])).performClick();

        location_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //健康状态
        for(int j = 0; j < 2; j++) {
            // The tag is the child index, 0 or 1, and the handler derives the code from it.
            View tmp = healthlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // A tap on the already selected child changes nothing, so healthState is only
                    // rewritten when the choice actually changes.
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        // Child 0 maps to 1 and child 1 maps to 2.
                        healthState = (value == 0 ? 1 : 2);
                        for(int i = 0; i < 2; i++) {
                            // Deselects the other of the two children so the pair behaves like a
                            // radio group.
                            if(i != value)
                                healthlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default answer: child 0, which gives healthState 1.
        healthlay.getChildAt(0).performClick();

        //国（境）外或国内重点疫情地区（省、市、区域）旅居史
        for(int j = 0; j < 2; j++) {
            View tmp = gomhlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Unlike healthState, the code is written before the selection check, so
                    // re-tapping the current choice stores the same value again; child 0 gives 1
                    // (yes) and child 1 gives 0 (no).
                    goRisk = 1 - value;//1是,0-否
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                gomhlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default is child 1, which leaves goRisk at 0.
        gomhlay.getChildAt(1).performClick();

        //密切接触者提示
        for(int j = 0; j < 2; j++) {
            View tmp = mqjclay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Same mapping as goRisk: child 0 gives 1 and child 1 gives 0.
                    contactWarn = 1 - value;//1是,0-否
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                mqjclay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default is child 1, which gives contactWarn 0.
        mqjclay.getChildAt(1).performClick();

        //接种疫苗
        for(int i = 0; i < jzym.length; i++) {
            TextView item = findViewById(jzym[i]);
            // The tag is the plain index, so the default click on jzym[2] after this loop leaves
            // vaccineState at 2.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j = 0; j < jzym.length; j++) {
                        findViewById(jzym[j]).setSelected(false);
                    }
                    v.setSelected(true);
                    vaccineState = Integer.valueOf(v.getTag().toString());
                }
            });
        }
        ((TextView)findViewById(jzym[2])).performClick();

        //健康码
        for(int i = 0; i < jkm.length; i++) {
            TextView item = findViewById(jkm[i]);
            // The 1-based tag makes the default click on jkm[0] give codeState 1, the first case
            // in refreshUI.
            item.setTag(i + 1);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j = 0; j < jkm.length; j++) {
                        findViewById(jkm[j]).setSelected(false);
                    }
                    v.setSelected(true);
                    codeState = Integer.valueOf(v.getTag().toString());
                }
            });
        }
        ((TextView)findViewById(jkm[0])).performClick();

        //核酸检测次数
        for(int i = 0; i < hsnum.length; i++) {
            TextView item = findViewById(hsnum[i]);
            // Index equals count, so the default click on hsnum[0] gives nucCnt 0.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int j = 0; j < hsnum.length; j++) {
                        findViewById(hsnum[j]).setSelected(false);
                    }
                    v.setSelected(true);
                    nucCnt = Integer.valueOf(v.getTag().toString());
                }
            });
        }
        ((TextView)findViewById(hsnum[0])).performClick();

        //同住人健康状况
        for(int j = 0; j < 2; j++) {
            View tmp = tzhealthlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Child 0 gives 1 and child 1 gives 2, the same codes as healthState but
                    // written before the selection check.
                    sameAddrHealthState = value + 1;//1 合格，2-异常
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                tzhealthlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default child 0 gives sameAddrHealthState 1.
        tzhealthlay.getChildAt(0).performClick();

        //同住人国（境）外或国内重点疫情地区（省、市、区域）旅居史
        for(int j = 0; j < 2; j++) {
            View tmp = tzgmhlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Child 0 gives 1 and child 1 gives 0.
                    sameAddrGoRisk = 1 - value;//1是,0-否
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                tzgmhlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default child 1 gives sameAddrGoRisk 0.
        tzgmhlay.getChildAt(1).performClick();

        //同住人健康码
        for(int j = 0; j < 2; j++) {
            View tmp = tzmlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Child 0 gives 1 and child 1 gives 0, which refreshUI reads back as the two
                    // labels for 1 and 0.
                    sameAddrCodeState = 1 - value;//1 有，0 无
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                tzmlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Default child 1 gives sameAddrCodeState 0.
        tzmlay.getChildAt(1).performClick();

        //来自疫情地区
        for(int j = 0; j < 2; j++) {
            View tmp = ldyxlay.getChildAt(j);
            tmp.setTag(j);
            tmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = Integer.valueOf(v.getTag().toString());
                    // Child 0 gives 1 and child 1 gives 0.
                    isTpol = 1 - value;//1是,0-否
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        for(int i = 0; i < 2; i++) {
                            if(i != value)
                                ldyxlay.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
        // Unlike the other yes/no groups, the default here is child 0, so isTpol starts at 1.
        ldyxlay.getChildAt(0).performClick();
    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_fight_war_update);

        showBackWithText("企业服务");
        showTitle("战疫申报");
        // These privacy flags are recorded before startLocation builds an AMapLocationClient in
        // onResume, which the AMap SDK expects before a client is created.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);

        // Requests coarse location at runtime; the result comes back through
        // onRequestPermissionsResult with request code 16.
        quanxian();

        // The help icon appears only when the launching intent carries a non-empty message, and
        // that same message is forwarded to the help screen.
        final String msg = getIntent().getStringExtra("KEY_MESSAGE");
        if(ElementUtil.isNotNull(msg)) {
            showRightImg(R.mipmap.question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(FightWarActivity.this, KaQinQuestionActivity.class).putExtra("KEY_MESSAGE", msg));
                }
            });
        }

        nameTv = findViewById(R.id.nameTv);
        timeTv = findViewById(R.id.timeTv);
        seltimeTv = findViewById(R.id.seltimeTv);seltimeTv.setText(Html.fromHtml("<font color='#999999'>[</font><font color='#00A0EB'>选择</font><font color='#999999'>]</font>"));

        // The greeting is set only when a login bean exists; refreshUI sets it again after a
        // record loads.
        if(UtilityTool.getLoginParserBean() != null)
            nameTv.setText(UtilityTool.getLoginParserBean().getData().getFullName() + ", 您好");

        workstateTv = findViewById(R.id.workstate);
        workstatelay = findViewById(R.id.workstatelay);
        location_tv=findViewById(R.id.location_tv);
        healthstateTv = findViewById(R.id.healthstateTv);
        healthlay = findViewById(R.id.healthlay);
        gmgTv = findViewById(R.id.gmgTv);
        gomhlay = findViewById(R.id.gomhlay);
        jchhTv = findViewById(R.id.jchhTv);
        mqjclay = findViewById(R.id.mqjclay);
        jzymTv = findViewById(R.id.jzymTv);
        jzymlay = findViewById(R.id.jzymlay);
        jkmTv = findViewById(R.id.jkmTv);
        jkmlay = findViewById(R.id.jkmlay);
        jcnumsTv = findViewById(R.id.jcnumsTv);
        jccslay = findViewById(R.id.jccslay);
        tzhealthstateTv = findViewById(R.id.tzhealthstateTv);
        tzhealthlay = findViewById(R.id.tzhealthlay);
        tzmTv = findViewById(R.id.tzmTv);
        tzmlay = findViewById(R.id.tzmlay);
        tzgmhTv = findViewById(R.id.tzgmhTv);
        tzgmhlay = findViewById(R.id.tzgmhlay);
        ldyxTv = findViewById(R.id.ldyxTv);
        ldyxlay = findViewById(R.id.ldyxlay);
        msgBtn = findViewById(R.id.msgBtn);

        commitBtn = findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is blocked while the address is empty; a location fix or the user
                // must fill it first.
                if(ElementUtil.isNull(location_tv.getText().toString())) {
                    showToastShort("请输入所在地");
                    return;
                }
                saveNcpEmpInfo();
            }
        });


        seltimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the picker callback that this selection changes the declaration day.
                timeType = 2;
                //获取当前时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                // The picker opens at the current minute.
                customDatePicker.show(now);
            }
        });

        // Today is the initial declaration day, so the first fetch loads today's record.
        submitDate = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
        getNcpEmpInfo();

        // Touching outside cannot close the tip dialog; only the OK button wired by
        // setFightTipDialogClick dismisses it.
        Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, R.layout.dialog_fightsbtip);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        setFightTipDialogClick(dialog);
    }


    /**
     * Selects how the picker result is used: 2 means a new declaration day, and 0, the initial
     * value, matches neither branch, so the result is ignored.
     */
    private int timeType = 0;
    private void initDatePicker() {
        long now = System.currentTimeMillis();

        String startDate = "2019-01-01 00:00";
        // The end bound is the current minute, so no future time can be picked.
        String endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());

        // The earliest day accepted for back-filling. If today is the 10th, twodays is the 8th, so
        // the 8th, 9th and 10th pass. The millisecond product, 172,800,000, fits in an int.
        String twodays = UtilityTool.getDefineDayDateString(now - 2 * 24 * 60 * 60 * 1000, "yyyy-MM-dd");
        UtilityTool.Logcat("开始日期：" + twodays);

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Keeps only the yyyy-MM-dd part of the yyyy-MM-dd HH:mm result.
                String date = time.split(" ")[0];
                if(timeType == 1) {
                    backDate = date;
                    long backdate = UtilityTool.getDefineTimeLong(time, "yyyy-MM-dd HH:mm");
                    long sub14 = backdate + 14 * 24 * 60 * 60 * 1000;
                    isolateDate = UtilityTool.getDefineDayDateString(sub14, "yyyy-MM-dd");
                    dateTv.setText(date);
                }else if(timeType == 2) {
                    // A plain string compare is enough here because zero-padded yyyy-MM-dd strings
                    // sort in date order.
                    if(date.compareTo(twodays) < 0) {
                        showToastShort("申报补录仅支持最近2天，请重新选择：）");
                        return;
                    }
                    long tmp = UtilityTool.getDefineTimeLong(time, "yyyy-MM-dd HH:mm");
                    ((TextView)findViewById(R.id.timeTv)).setText(UtilityTool.getDefineDayDateString(tmp,"yyyy年MM月dd日"));
                    // submitDate has to change before the fetch, because getNcpEmpInfo sends it
                    // and refreshUI compares the record against it.
                    submitDate = date;
                    getNcpEmpInfo();
                }
            }
        }, startDate, endDate);
        // 不显示时和分
        customDatePicker.showSpecificTime(false);
        // 允许循环滚动
        customDatePicker.setIsLoop(true);
    }

    private void initMqtt() {

        String broker       = "tcp://test-mqtt.example:1883";
        String clientId     = "emqx_testqqqq";
        String topic        = "Location/#";
        String content      = "{\"lat\": 120.0001,\"lng\": 66.666}";
        int qos             = 2;
        MemoryPersistence persistence = new MemoryPersistence();
        try {
            client = new MqttClient(broker, clientId, persistence);
            MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setUserName("YOUR_MQTT_USER");
            connOpts.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            connOpts.setCleanSession(true);
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {

                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {

                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
            UtilityTool.Logcat("Connecting to broker: "+broker);
            client.connect(connOpts);
            UtilityTool.Logcat("Connected");
            UtilityTool.Logcat("Publishing message: "+content);
            client.subscribe(topic);
            MqttMessage message = new MqttMessage(content.getBytes());
            message.setQos(qos);
            client.publish("Location/1", message);
            UtilityTool.Logcat("Message published");
            client.disconnect();
            UtilityTool.Logcat("Disconnected");
            client.close();
            System.exit(0);
        } catch(MqttException me) {
            UtilityTool.Logcat("reason "+me.getReasonCode());
            UtilityTool.Logcat("msg "+me.getMessage());
            UtilityTool.Logcat("loc "+me.getLocalizedMessage());
            UtilityTool.Logcat("cause "+me.getCause());
            UtilityTool.Logcat("excep "+me);
            me.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // startLocation builds a client only when none exists, and onPause's deactivate sets it to
        // null, so each resume starts a fresh client.
        startLocation();
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Stops location updates whenever the screen leaves the foreground.
        deactivate();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause the client is usually already null, so the null check is required here.
        if(mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 更新UI
     */
    private void UpdateUIByTime() {

        // Reverses refreshUI: the editable groups are shown and the read-only labels hidden.
        // Answer fields and option selections keep the values they already had.
        workstatelay.setVisibility(View.VISIBLE);
        workstateTv.setVisibility(View.GONE);

        // Clearing the address lets the next location fix fill it again, since onLocationChanged
        // writes only into an empty field; editing is enabled again.
        location_tv.setText("");
        location_tv.setSelected(false);
        location_tv.setEnabled(true);

        gmgTv.setVisibility(View.GONE);
        gomhlay.setVisibility(View.VISIBLE);

        jchhTv.setVisibility(View.GONE);
        mqjclay.setVisibility(View.VISIBLE);

        jzymTv.setVisibility(View.GONE);
        jzymlay.setVisibility(View.VISIBLE);

        jkmTv.setVisibility(View.GONE);
        jkmlay.setVisibility(View.VISIBLE);

        jcnumsTv.setVisibility(View.GONE);
        jccslay.setVisibility(View.VISIBLE);

        tzhealthstateTv.setVisibility(View.GONE);
        tzhealthlay.setVisibility(View.VISIBLE);

        tzmTv.setVisibility(View.GONE);
        tzmlay.setVisibility(View.VISIBLE);

        tzgmhTv.setVisibility(View.GONE);
        tzgmhlay.setVisibility(View.VISIBLE);

        ldyxTv.setVisibility(View.GONE);
        ldyxlay.setVisibility(View.VISIBLE);


        // The submit button comes back and msgBtn is hidden below, so the day can be submitted.
        commitBtn.setVisibility(View.VISIBLE);

        healthstateTv.setVisibility(View.GONE);
        healthlay.setVisibility(View.VISIBLE);

        msgBtn.setVisibility(View.GONE);
    }

    /**
     * 获取当日上报信息
     */
    private void getNcpEmpInfo() {
        showProgressDialog("正在更新数据...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        // Reads the login bean with no null check, so a login must already exist when this runs.
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // submitDate is sent only when it is non-empty; without it the request carries just the
        // user and token.
        if(ElementUtil.isNotNull(submitDate))
            requestDataMap.put("submitDate", submitDate);

        try {
            // Falls back to a fixed token string when reading the device id throws.
            requestDataMap.put("token", UtilityTool.getDeviceId());
        }catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        // Tells the request layer which bean type to build from the response; the callback casts
        // its result to this same type.
        requestBean.setParseClass(MyFightYqParserBean.class);

        ServerUtil.getNcpEmpInfo(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int code, Object date) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final MyFightYqParserBean tmp = (MyFightYqParserBean) date;
                        // "0000" is the success code. A null data block means no record exists for
                        // the day, so the editable form is shown; otherwise refreshUI decides.
                        if ("0000".equals(tmp.getCode())) {
                            if(tmp.getData() == null) {
                                UpdateUIByTime();
                            } else {
                                refreshUI(tmp);
                            }
                        } else {
                            // Any other code shows the server's message text and leaves the form
                            // as it is.
                            showToastShort(tmp.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * 获取当日上报信息回调的数据更新Ui
     * @param tmp 当日上报信息
     */
    private void refreshUI(MyFightYqParserBean tmp) {

        UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd");
        // The submit button is hidden only when the returned record's date equals the requested
        // day. If the dates differ, the editable form is restored as when no record is returned.
        if(submitDate.equals(tmp.getData().getSubmitDate())) {
            // A record for the requested day locks the form: submitting is hidden and msgBtn
            // shown.
            commitBtn.setVisibility(View.GONE);
            msgBtn.setVisibility(View.VISIBLE);
        }else {
            UpdateUIByTime();
            return;
        }

        // From here on each choice group is swapped for a selected label showing the saved answer.
        workstateTv.setVisibility(View.VISIBLE);
        workstatelay.setVisibility(View.GONE);
        workstateTv.setSelected(true);
        // The codes 1 to 7 follow the order of workstatearr; any other value leaves the label's
        // previous text.
        switch (tmp.getData().getWorkState()) {
            case 1:
                workstateTv.setText("正常上班");
                break;
            case 2:
                workstateTv.setText("出差");
                break;
            case 3:
                workstateTv.setText("周末休息");
                break;
            case 4:
                workstateTv.setText("倒班轮班");
                break;
            case 5:
                workstateTv.setText("正常休假");
                break;
            case 6:
                workstateTv.setText("居家隔离");
                break;
            case 7:
                workstateTv.setText("集中隔离");
                break;
        }
        nameTv.setText(UtilityTool.getLoginParserBean().getData().getFullName() + ", 您好");

        // The address is shown but disabled, and because it is now non-empty, location fixes will
        // not overwrite it.
        location_tv.setText(tmp.getData().getAddr());
        location_tv.setSelected(true);
        location_tv.setEnabled(false);

        // Any value other than 1, including 2, shows the unwell label.
        healthstateTv.setText(tmp.getData().getHealthState() == 1 ? "身体健康" : "不舒服");
        healthstateTv.setSelected(true);
        healthstateTv.setVisibility(View.VISIBLE);
        healthlay.setVisibility(View.GONE);

        gmgTv.setText(tmp.getData().getGoRisk() == 1 ? "是" : "否");
        gomhlay.setVisibility(View.GONE);
        gmgTv.setVisibility(View.VISIBLE);
        gmgTv.setSelected(true);

        jchhTv.setText(tmp.getData().getContactWarn() == 1 ? "是" : "否");
        mqjclay.setVisibility(View.GONE);
        jchhTv.setSelected(true);
        jchhTv.setVisibility(View.VISIBLE);

        // Cases 0 to 3 match the four jzym options; any other value keeps the old text.
        switch (tmp.getData().getVaccineState()) {
            case 0:
                jzymTv.setText("未接种");
                break;
            case 1:
                jzymTv.setText("已接种第一针");
                break;
            case 2:
                jzymTv.setText("已接种第二针");
                break;
            case 3:
                jzymTv.setText("已接种第三针");
                break;
        }
        jzymTv.setSelected(true);
        jzymlay.setVisibility(View.GONE);
        jzymTv.setVisibility(View.VISIBLE);

        // Cases 1 to 3 match jkm's 1-based tags.
        switch (tmp.getData().getCodeState()) {
            case 1:
                jkmTv.setText("绿码");
                break;
            case 2:
                jkmTv.setText("黄码");
                break;
            case 3:
                jkmTv.setText("红码");
                break;
        }
        jkmTv.setSelected(true);
        jkmTv.setVisibility(View.VISIBLE);
        jkmlay.setVisibility(View.GONE);

        // For example, nucCnt 4 or 3 shows the 3-or-more label, and 2 shows "2次".
        jcnumsTv.setText(tmp.getData().getNucCnt() >= 3 ? "3次以上" : tmp.getData().getNucCnt() + "次");
        jcnumsTv.setVisibility(View.VISIBLE);
        jcnumsTv.setSelected(true);
        jccslay.setVisibility(View.GONE);

        tzhealthstateTv.setText(tmp.getData().getSameAddrHealthState() == 1 ? "身体健康" : "不舒服");
        tzhealthstateTv.setSelected(true);
        tzhealthstateTv.setVisibility(View.VISIBLE);
        tzhealthlay.setVisibility(View.GONE);

        // 1 shows "有" and every other value shows "无", matching the 1/0 codes set in initData.
        tzmTv.setText(tmp.getData().getSameAddrCodeState() == 1 ? "有" : "无");
        tzmTv.setVisibility(View.VISIBLE);
        tzmTv.setSelected(true);
        tzmlay.setVisibility(View.GONE);

        tzgmhTv.setText(tmp.getData().getSameAddrGoRisk() == 1 ? "是" : "否");
        tzgmhTv.setSelected(true);
        tzgmhTv.setVisibility(View.VISIBLE);
        tzgmhlay.setVisibility(View.GONE);

        ldyxTv.setText(tmp.getData().getIsTpol() == 1 ? "是" : "否");
        ldyxlay.setVisibility(View.GONE);
        ldyxTv.setVisibility(View.VISIBLE);
        ldyxTv.setSelected(true);
    }

    /**
     * 上报信息
     */
    private void saveNcpEmpInfo() {
        // Sends every answer field as it currently stands; because initData default-clicks each
        // group, none is left unset.
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());

        requestDataMap.put("workState", workState);
        // The address is whatever the text field holds, which the commit handler has already
        // checked is non-empty.
        requestDataMap.put("addr", location_tv.getText().toString());
        requestDataMap.put("healthState", healthState);
        requestDataMap.put("goRisk", goRisk);
        requestDataMap.put("contactWarn", contactWarn);
        requestDataMap.put("vaccineState", vaccineState);
        requestDataMap.put("codeState", codeState);
        requestDataMap.put("nucCnt", nucCnt);
        requestDataMap.put("sameAddrHealthState", sameAddrHealthState);
        requestDataMap.put("sameAddrCodeState", sameAddrCodeState);
        requestDataMap.put("sameAddrGoRisk", sameAddrGoRisk);
        requestDataMap.put("isTpol", isTpol);
        // submitDate ties the record to the chosen day, which may be up to two days back.
        requestDataMap.put("submitDate", submitDate);

        try {
            requestDataMap.put("token", UtilityTool.getDeviceId());
        }catch (Exception e) {
            requestDataMap.put("token", "android_monitor");
        }

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        // The save reply is parsed only as a base bean with a code and text.
        requestBean.setParseClass(BaseParserBean.class);

        ServerUtil.saveNcpEmpInfo(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int code, Object date) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean tmp = (BaseParserBean) date;
                        if ("0000".equals(tmp.getCode())) {
                            // On success the record is fetched again, so refreshUI locks the form
                            // and hides the submit button.
                            getNcpEmpInfo();
                        } else {
                            showToastShort(tmp.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * 提示窗的确定按钮点击后关闭提示窗
     * @param dialog 提示窗
     */
    private void setFightTipDialogClick(final Dialog dialog) {
        // The dialog layout must contain okBtn; it is the only way to dismiss the dialog, since
        // outside touches are disabled.
        Button okBtn = dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setTipDialog(Dialog dialog, int requestCode) {
        TextView itdtv = dialog.findViewById(R.id.Tipdes);
        // Only request code 16 sets the explanation text; any other code leaves the layout's
        // default text.
        switch (requestCode) {
            case 16:
                itdtv.setText("您的App的定位权限被拒绝，无法获取位置信息,请前往——设置>>更多应用>>已下载>>移动办公>>权限管理，允许定位权限");
                break;
        }
    }

    private void quanxian() {
        // Runtime permission requests exist only from API 23; below that, location is granted at
        // install and no request is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if(checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Code 16 is the shared key matched in onRequestPermissionsResult,
                // onNotShowRequestPermission and setTipDialog.
                requestPermissions(permissions, 16);
            }
        }
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);
        // For the location request, shows a dialog telling the user how to grant the permission in
        // system settings.
        if(requestCode == 16) {
            Dialog willdialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            willdialog.show();
            setTipDialog(willdialog, 16);
        }

    }

    //获取定位
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private void startLocation() {
        try {
            // The null check makes repeated resumes reuse a running client; deactivate clears it
            // so the next resume creates a new one.
            if(mlocationClient == null) {
                //初始化client
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(1000);
                mlocationClient.setLocationOption(mLocationOption);

                // Exceptions from building or starting the client are swallowed. If the
                // constructor throws, mlocationClient stays null and the next resume tries again.
                mlocationClient.startLocation();
            }
        }catch (Exception e) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 16:
                // An empty grantResults array, as from a cancelled request, is treated as a
                // denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
                }else {
                    UtilityTool.Logcat("Result权限被拒绝");
                    // A denial shows the settings explanation dialog through the same path as a
                    // request that cannot be shown.
                    onNotShowRequestPermission(requestCode);
                }
                break;
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null) {
            // Error code 0 is a successful fix; any other code is only logged.
            if(amapLocation.getErrorCode() == 0) {
                // The region lookup runs on every successful fix, even when the address field is
                // already filled.
                UtilityTool.getCurrentProCityAreaId(amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict());
                // Writes only into an empty field, so neither an address the user typed nor a
                // saved record's address is replaced by the once-a-second fixes.
                if(ElementUtil.isNull(location_tv.getText().toString())) {
                    location_tv.setText(amapLocation.getAddress());
                    UtilityTool.Logcat("定位成功");
                }
            }else {
                //定位失败
                Log.e("AmapErr","定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 销毁定位
     */
    public void deactivate() {
        // Stops and destroys the client, then clears the field so startLocation builds a new
        // client on the next resume.
        if(null != mlocationClient){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public class LocationBean {

        private String deviceNo;
        private String lat;
        private String lon;

        private String time;

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
