/*
 * Shows the outcome of a collection for one item and lets the operator collect again by scanning a
 * payment code, either from a camera screen or from one of several handheld scanner paths chosen
 * by device brand. Each path sends its decoded text to tradeOut, which asks the server for an
 * order number and passes it to outCollection. outCollection posts the amount in cents and redraws
 * the status. Two fields shared by all paths, newscan and scanTime, gate tradeOut: onPause clears
 * newscan, onResume sets it again, and only one request may start every five seconds. On AUTOID
 * devices, a scan key also reads an RFID tag.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.qzs.voiceannouncementlibrary.VoiceUtils;
import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseDataParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.OutGoingBean;
import com.hm.moveztian.sankit.DefinedActivity;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SoundUtil;
import com.hm.moveztian.utils.StringToAscii;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.huawei.hms.ml.scan.HmsScan;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.scandecode.ScanDecode;
import com.scandecode.inf.ScanInterface;
import com.seuic.scankey.IKeyEventCallback;
import com.seuic.scankey.ScanKeyService;
import com.seuic.scanner.DecodeInfo;
import com.seuic.scanner.DecodeInfoCallBack;
import com.seuic.scanner.Scanner;
import com.seuic.scanner.ScannerFactory;
import com.seuic.uhf.EPC;
import com.seuic.uhf.UHFService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements DecodeInfoCallBack so the vendor scanner delivers its decodes to onDecodeComplete;
 * the TextToSpeech listener method is left empty.
 */
public class ReceiveMoneyResultActivity extends BasicActivity implements DecodeInfoCallBack, TextToSpeech.OnInitListener {

    /**
     * Item being paid, read from the KEY_OBJECT extra; its names and ids fill the outCollection
     * request, so it must be present before any scan arrives.
     */
    private OutGoingBean.OutGoingItemBean item;
    /**
     * Amount as text, shown after a currency sign and parsed by outCollection as a decimal number
     * of yuan.
     */
    private String num;
    /**
     * Initial result from the KEY_TYPE extra: 1 draws the success state, and any other value,
     * including a missing extra (default 0), draws the failure state.
     */
    private int type;
    private ActionBar actionBar;
    private static final String DATA_LABEL = "barcode";
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    private Vibrator mVibrator;
    private ScanManager mScanManager;
    private SoundPool soundpool = null;
    private boolean isScaning = false;
    private View fullScreenLayer;
    private int soundid;
    private String barcodeStr;
    private Button btn;
    private Scanner scanner;
    private ScanDecode scanDecode;
    /**
     * False while paused; tradeOut ignores every scan until this is true again.
     */
    private boolean newscan = true;

    private ScanKeyService mScanKeyService;
    private Button mScan, mClose;
    private static final String ACTION_SCAN_OUTPUT = "android.intent.ACTION_SCAN_OUTPUT";

    @Override
    protected void back() {
        // Reports RESULT_OK to the caller whichever way the screen is left.
        setResult(RESULT_OK);
        super.back();
        String deviceBrand = SystemUtil.getDeviceBrand();
        // Only these two brands open the vendor scanner, so scanner stays null on other devices.
        if (deviceBrand.equals("SEUIC") || deviceBrand.equals("AUTOID")) {
            scanner.stopScan();
            // Drops a pending decode message so it cannot reach tradeOut after leaving.
            handler.removeMessages(1);
        }
    }

    @Override
    protected void initData() {
        item = (OutGoingBean.OutGoingItemBean) getIntent().getSerializableExtra("KEY_OBJECT");
        num = getIntent().getStringExtra("KEY_VALUE");
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        TextView name = findViewById(R.id.name);
        TextView departName = findViewById(R.id.departName);
        ImageView payStatus = findViewById(R.id.payStatus);
        TextView paydes = findViewById(R.id.paydes);
        if (type == 1) {
            payStatus.setSelected(true);
            paydes.setText("收款成功！");
        } else {
            payStatus.setSelected(false);
            paydes.setText("收款失败！");
        }
        // The department line joins payee and department with a slash; payee A and department B
        // show as A/B.
        name.setText(item.getItemName());
        departName.setText(item.getPayeeName().concat("/").concat(item.getDepartName()));
        TextView money = findViewById(R.id.money);
        money.setText("¥" + num);
        Button confirBtn = findViewById(R.id.confirBtn);
        Button cancleBtn = findViewById(R.id.cancleBtn);
        // Items of type 1 hide the button that opens the camera scanner, which leaves only the
        // hardware scan paths.
        if (item.getType() == 1) {
            confirBtn.setVisibility(View.GONE);
        }
        confirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quanxian();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        //震动初始化
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //监听回掉
        try {
            // The ScanDecode listener sends non-empty text straight to tradeOut; any failure while
            // setting it up is swallowed, so a device without this service simply skips this path.
            scanDecode = new ScanDecode(this);
            scanDecode.initService("true");
            scanDecode.getBarCode(new ScanInterface.OnScanListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void getBarcode(String s) {
                    UtilityTool.Logcat("新手持机扫码结果：" + s);
                    if (ElementUtil.isNotNull(s)) {
                        tradeOut(s);
                    } else {
                        showToastShort("扫描内容为空");
                    }

                }

                @Override
                public void getBarcodeByte(byte[] bytes) {

                }
            });
        } catch (Exception e) {
        }
        //第三方扫描枪初始化
        String deviceBrand = SystemUtil.getDeviceBrand();
        SoundUtil.getInstance(this);
        if (deviceBrand.equals("SEUIC") || deviceBrand.equals("AUTOID")) {
            mScanKeyService = ScanKeyService.getInstance();
            // Key down starts the vendor scanner and, when the RFID helper exists (AUTOID only),
            // reads one tag on the UI thread; key up stops the scan.
            mCallback = new IKeyEventCallback.Stub() {

                @Override
                public void onKeyUp(int keyCode) throws RemoteException {
                    scanner.stopScan();
                }

                @Override
                public void onKeyDown(int keyCode) throws RemoteException {

                    scanner.startScan();
                    if (handlerClick != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerClick.BtnOnce();
                            }
                        });
                    }

                }

            };
            //注册按键回调
            mScanKeyService.registerCallback(mCallback, "248,249,250");
            // Opens the scanner and sets a fixed list of decoder parameters; mBatInfoReceiver
            // repeats this exact sequence when the screen turns back on, so the two lists must
            // stay in step.
            scanner = ScannerFactory.getScanner(this);
            scanner.open();
            scanner.setParams(545, 1);
            scanner.setParams(353, 1);
            scanner.setParams(401, 1);
            scanner.setParams(705, 1);
            scanner.setParams(561, 1);
            scanner.setParams(289, 1);
            scanner.setParams(305, 1);
            scanner.setParams(321, 1);
            scanner.setParams(261, 1);
            scanner.setParams(266, 1);
            scanner.setDecodeInfoCallBack(this);//注册解码回调
            //注册广播接收者
            IntentFilter intentFilter = new IntentFilter();
            // Screen on and off events close and reopen the scanner; see mBatInfoReceiver.
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mBatInfoReceiver, intentFilter);
        }
        // Generic devices listen for the scan-output broadcast here; the flag stops onResume from
        // registering the same receiver a second time.
        if (deviceBrand.equals("Android") && !scanOutputRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_OUTPUT);
            registerReceiver(mBroadcastReceiver, filter);
            scanOutputRegistered = true;
        }
        // handlerClick is created only here, so on other brands it stays null and the key callback
        // skips the RFID read.
        if (deviceBrand.equals("AUTOID")) {
            UtilityTool.Logcat("Rfid");
            mDevice = UHFService.getInstance(this); // 获取 UHFService 实例
            mDevice.setPower(1);
            mInventoryRunable = new InventoryRunable();
            handlerClick = new HandlerClick();
        }
    }

    @Override
    protected void initView() {
        // Sets the layout and title bar; the back link calls the same back() as the cancel button.
        setContentView(R.layout.activity_receive_result);
        LinearLayout backlay = findViewById(R.id.title_left_lay);
        backlay.setVisibility(View.VISIBLE);
        TextView back = findViewById(R.id.back);
        back.setText("返回");
        backlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        showTitle("收款项目");
    }

    /**
     * 扫描结果监听
     *
     * @param info
     */
    @Override
    public void onDecodeComplete(DecodeInfo info) {
        // Vendor decodes are posted as message 1 to handler, which calls tradeOut. After onDestroy
        // clears handler, decodes are dropped and no sound plays.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = info.barcode;
        if (handler != null) {
            handler.sendMessage(msg);
            //播放声音
            SoundUtil.playSound("嘀");
            UtilityTool.Logcat("播放声音");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the 0x03 that quanxian uses to open DefinedActivity.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                //从返回的数据中获取扫码识别的结果
                final HmsScan obj = data.getParcelableExtra("scanResult");
                if (obj != null) {
                    String s = obj.originalValue;
                    // onPause cleared newscan when the camera screen covered this one, and
                    // onActivityResult runs before onResume. Without setting it here, tradeOut
                    // would drop the camera result.
                    newscan = true;
                    if (ElementUtil.isNotNull(s)) {
                        tradeOut(s);
                    } else {
                        showToastShort("扫描内容为空");
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String msgObj = msg.obj.toString();
                if (ElementUtil.isNotNull(msgObj))
                    try {
                        UtilityTool.Logcat("继续扫描页：" + msgObj);
                        tradeOut(msgObj);
                    } catch (Exception e) {
                    }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Tears down each scan path in its own try block, so a failure while releasing one still
        // lets the others and super.onDestroy run.
        Log.e(TAG, "onDestroy()");
        //销毁广播
        try {
            if (scanDecode != null) {
                scanDecode.stopScan();
                scanDecode.onDestroy();
            }
        } catch (Exception e) {

        }
        try {
            // scanhandler is always set, so this block calls BtnStop to end RFID polling; any
            // exception here, including on brands without RFID, is ignored.
            if (scanhandler != null) {
                scanhandler.removeMessages(0);
                UtilityTool.Logcat("BtnStop");
                handlerClick.BtnStop();
            }
        } catch (Exception e) {
        }
        try {
            if (handler != null) {
                handler.removeMessages(1);
                // With handler null, onDecodeComplete skips any decode that arrives late.
                handler = null;
                UtilityTool.Logcat("hander 置空");
            }
            if (scanner != null) {
                scanner.close();
                scanner.setDecodeInfoCallBack(null);
                scanner = null;
                SoundUtil.releasePool();
                UtilityTool.Logcat("扫描 置空");
            }
            if (mScanKeyService != null) {
                mScanKeyService.unregisterCallback(mCallback);
                UtilityTool.Logcat("注销东集扫描服务 置空");
            }
        } catch (Exception e) {
        }
        try {
            // The flag prevents unregistering a receiver that onPause has already removed.
            if (mBroadcastReceiver != null && scanOutputRegistered) {
                unregisterReceiver(mBroadcastReceiver);
                scanOutputRegistered = false;
            }
            // This receiver is registered only on the two vendor brands; on other brands this call
            // throws, and the surrounding catch absorbs it.
            if (mBatInfoReceiver != null) {
                unregisterReceiver(mBatInfoReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 权限被拒绝
     *
     * @param requestCode
     */
    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        // Codes 17, 18 and 19 each show the same tip dialog layout, and setTipDialog then fills in
        // the text for that code; any other code shows nothing.
        super.onNotShowRequestPermission(requestCode);
        Dialog dailog;
        if (requestCode == 17) {
            dailog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dailog.show();
            setTipDialog(dailog, requestCode);
        } else if (requestCode == 18) {
            dailog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dailog.show();
            setTipDialog(dailog, requestCode);
        } else if (requestCode == 19) {
            dailog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dailog.show();
            setTipDialog(dailog, requestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks scans while another screen, such as the camera, is on top.
        newscan = false;
        // Closes the ScanManager scanner and the sound pool opened by initScan, and removes
        // mScanReceiver; onResume builds all three again.
        try {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                isScaning = false;
                mScanManager.closeScanner();
            }
            if (soundpool != null) {
                soundpool.release();
                soundpool = null;
            }
            unregisterReceiver(mScanReceiver);
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
        // Unregisters the scan-output receiver so that onResume can register it afresh.
        if (scanOutputRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            scanOutputRegistered = false;
        }
        String deviceBrand = SystemUtil.getDeviceBrand();
        // Closes the UHF reader that onResume reopens.
        if (deviceBrand.equals("AUTOID")) {
            mDevice.close();
        }

    }

    /**
     * 权限回调结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant is only logged; the operator must press the button again to open the camera. A
        // denial, or an empty result array, leads to the tip dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(requestCode);
            }

        } else if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 19) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                onNotShowRequestPermission(requestCode);
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilityTool.Logcat("onResume");
        newscan = true;
        // If initScan or the parameter lookup throws, the catch skips the rest of the block, so
        // mScanReceiver is not registered and fullScreen is not applied.
        try {
            initScan();
            IntentFilter filter = new IntentFilter();
            // Asks the scanner which broadcast action it uses; a non-empty first value is
            // registered, otherwise the default decode action is used.
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
            if (fullScreenLayer != null) {
                fullScreen(fullScreenLayer);
            }
        } catch (Exception e) {

        }
        // Registers the scan-output receiver on every brand, whereas initData does so only for the
        // Android brand.
        if (!scanOutputRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_OUTPUT);
            registerReceiver(mBroadcastReceiver, filter);
            scanOutputRegistered = true;
        }
        if (SystemUtil.getDeviceBrand().equals("AUTOID")) {
            // A failed open only shows a toast; barcode scanning keeps working.
            if (!mDevice.open()) {
                Toast.makeText(ReceiveMoneyResultActivity.this, "Open Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * 相机权限检车
     */
    private void quanxian() {
        // Before API 23, permissions are granted at install, so the camera screen opens directly.
        // From API 23 on, a missing camera permission is requested with code 17, and the camera
        // does not open until the button is pressed again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限

            String permission = Manifest.permission.CAMERA;

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 没有权限，申请权限。
                requestPermissions(new String[]{permission}, 17);
            } else { // 有权限了，去放肆吧。
                Intent intent = new Intent(this, DefinedActivity.class);
                startActivityForResult(intent, 0x03);
            }
        } else {
            Intent intent = new Intent(this, DefinedActivity.class);
            startActivityForResult(intent, 0x03);
        }
    }

    /**
     * 权限提示
     *
     * @param tipDialog
     * @param RequestCode
     */
    private void setTipDialog(Dialog tipDialog, final int RequestCode) {
        // The dialog layout must contain a Tipdes view; codes 18 and 19 get the same storage text.
        TextView tipDes = tipDialog.findViewById(R.id.Tipdes);
        if (RequestCode == 17) {
            tipDes.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        } else if (RequestCode == 18) {
            tipDes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (RequestCode == 19) {
            tipDes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }
    }

    /**
     * 交易预下单
     */
    private void tradeOut(final String payNumber) {
        // Accepts a scan only while resumed and only when more than 5000 ms have passed since the
        // last accepted one. With an accepted scan at time t, a scan at t+3000 is dropped silently
        // and one at t+6000 goes through. Because scanTime starts at 0, the first scan always
        // passes the time check.
        if (System.currentTimeMillis() - scanTime > 5000 && newscan) {
            scanTime = System.currentTimeMillis();
            showProgressDialog("订单生成中...");
            // These calls rely on showProgressDialog having assigned progressDialog; they keep the
            // dialog from being dismissed by touch or back.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // Uses the device id as the token, and falls back to a fixed string when reading it
            // throws.
            try {
                map.put("token", UtilityTool.getDeviceId());
            } catch (Exception e) {
                map.put("token", "android_monitor");
            }
            RequestBean requestBean = new RequestBean();
            requestBean.setRequestDataMap(map);
            requestBean.setParseClass(BaseDataParserBean.class);
            ServerUtil.tradeOut(requestBean, new DataCallbackListener() {
                @Override
                public void processData(final int status, final Object result) {
                    // The status goes to RunMainThread along with the listener; only the Success
                    // branch acts, and fail is empty.
                    RunMainThread(status, new SuccessListener() {
                        @Override
                        public void Success() {
                            BaseDataParserBean data = (BaseDataParserBean) result;
                            // Code 200 with non-empty data means data holds the new order number,
                            // which becomes orderNo in outCollection. Otherwise a toast shows and
                            // no payment is attempted.
                            if ("200".equals(data.getCode())) {
                                if (ElementUtil.isNotNull(data.getData())) {
                                    outCollection(payNumber, num,
                                            item.getItemName(),
                                            item.getItemId(),
                                            item.getPayeeId(),
                                            item.getPayeeName(),
                                            item.getDepartId(),
                                            item.getDepartName(),
                                            data.getData());
                                } else {
                                    showToastShort("订单生成失败");
                                }
                            } else {
                                showToastShort(data.getMsg());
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

    /**
     * 收款请求
     */
    private void outCollection(final String payNumber, String money, String itemname, String itemid, String payeeId, String payeeName, String departId, String departName, String ordeNum) {
        showProgressDialog("正在收款，请勿离开...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The amount text is parsed as yuan and converted to cents: "12.34" becomes 12.34 × 100 =
        // 1234.00, and intValue gives 1234. intValue truncates, so "12.345" gives 1234. A
        // non-numeric amount makes Double.valueOf throw before any request is sent.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // 金额换算为分
        BigDecimal bp = BigDecimal.valueOf(Double.valueOf(money)).multiply(BigDecimal.valueOf(100));
        // authCode is the scanned payment code passed on from tradeOut.
        map.put("authCode", payNumber);
        map.put("money", bp.intValue());
        map.put("itemName", itemname);
        map.put("itemId", itemid);
        map.put("payeeId", payeeId);
        map.put("payeeName", payeeName);
        map.put("departId", departId);
        map.put("departName", departName);
        map.put("orderNo", ordeNum);
        // Payer, phone and remark are sent only when present, so these keys are absent rather than
        // empty.
        if (ElementUtil.isNotNull(item.getPayerName())) {
            map.put("payer", item.getPayerName());
        }
        if (ElementUtil.isNotNull(item.getPhone())) {
            map.put("phone", item.getPhone());
        }
        if (ElementUtil.isNotNull(item.getRemark())) {
            map.put("remark", item.getRemark());
        }
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        // On code 200, the status icon and text switch to success and the amount is spoken. Any
        // other code shows the server message and the failure state, replacing whatever initData
        // drew.
        ServerUtil.outCollection(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object result) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean data = (BaseParserBean) result;
                        ImageView payStatus = findViewById(R.id.payStatus);
                        TextView paydes = findViewById(R.id.paydes);
                        if ("200".equals(data.getCode())) {
                            payStatus.setSelected(true);
                            paydes.setText("收款成功！");
                            //语音播报
                            VoiceUtils.with(ReceiveMoneyResultActivity.this).Play(money, true);
                        } else {
                            showToastShort(data.getMsg());
                            payStatus.setSelected(false);
                            paydes.setText("收款失败！");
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
     * RFID actions on the UHF reader, created only for AUTOID; they share mDevice,
     * mInventoryThread and mInventoryStart with InventoryRunable.
     */
    public class HandlerClick {
        /**
         * 停止盘存
         */
        public void BtnStop() {
            // Clearing this flag is what ends InventoryRunable's loop; the interrupt only cuts its
            // sleep short.
            mInventoryStart = false;
            if (mInventoryThread != null) {
                mInventoryThread.interrupt();
                mInventoryThread = null;
            }
            scanhandler.removeMessages(0);
            System.out.println("begin stop!!");
            if (mDevice.inventoryStop()) {
                System.out.println("end stop!!");
            } else {
                System.out.println("RfidInventoryStop faild.");
            }
        }

        /**
         * 开始连续盘存
         */
        public void BtnContinue() {
            // The list is cleared first in every case; the method then returns early if a polling
            // thread is still alive, so at most one thread runs.
            clearList();
            if (mInventoryThread != null && mInventoryThread.isAlive()) {
                System.out.println("Thread not null");
                return;
            }

            if (mDevice.inventoryStart()) {
                System.out.println("RfidInventoryStart sucess.");
                mInventoryStart = true;
                mInventoryThread = new Thread(mInventoryRunable);
                mInventoryThread.start();
            } else {
                System.out.println("RfidInventoryStart faild.");
            }
        }

        /**
         * 单次盘存
         */
        public void BtnOnce() {
            EPC tag = new EPC();
            // Reads one tag with a timeout argument of 100; every successful read beeps, but only
            // a non-empty id is shown as a toast.
            if (mDevice.inventoryOnce(tag, 100)) {
                String rfid = tag.getId();
                UtilityTool.Logcat(rfid + "");
                SoundUtil.playSound("嘀");
                if (rfid != null && !"".equals(rfid)) {
                    showToastShort(rfid);
                }
                System.out.println("OK!!!");
            }

        }
    }

    /**
     * mEPCList stays null until the first poll stores a list.
     */
    private void clearList() {
        if (mEPCList != null) {
            mEPCList.clear();
        }
    }

    private UHFService mDevice;
    private List<EPC> mEPCList;
    private Thread mInventoryThread;

    private InventoryRunable mInventoryRunable;
    HandlerClick handlerClick;

    /**
     * Shared with the polling thread; set and cleared by HandlerClick and read on every loop turn.
     */
    public boolean mInventoryStart = false;

    /**
     * 轮询线程
     */
    private class InventoryRunable implements Runnable {
        /**
         * Polls about every 100 ms while mInventoryStart holds. Each batch replaces mEPCList, and
         * a non-empty batch is posted to scanhandler as JSON in message 0.
         */
        @Override
        public void run() {
            while (true) {
                if (!mInventoryStart)
                    return;
                mEPCList = mDevice.getTagIDs();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mEPCList != null && mEPCList.size() > 0) {
                    EPCToJson epcToJson = new EPCToJson(mEPCList);
                    Gson gs = new Gson();
                    String json = gs.toJson(epcToJson);
                    Message msg = scanhandler.obtainMessage();
                    msg.obj = json;
                    msg.what = 0;
                    scanhandler.sendMessage(msg);
                }
            }
        }
    }

    private int m_count;
    /**
     * Sums the read counts over mEPCList and beeps only when the total has risen since the last
     * message. For example, counts 2 and 1 after a previous total of 2 give 3, so it beeps; the
     * same 3 next time stays silent. Any exception is swallowed.
     */
    Handler scanhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UtilityTool.Logcat("Rfids:" + msg.obj.toString());
            try {
                int count = 0;
                Iterator iterator = mEPCList.iterator();
                while (iterator.hasNext()) {
                    EPC et = (EPC) iterator.next();
                    count += et.count;
                }
                if (count > m_count) {
                    SoundUtil.playSound("嘀");
                }
                m_count = count;
            } catch (Exception e) {
            }

        }
    };

    /**
     * Gson turns this wrapper into an object with an ids array. Each id first passes through
     * StringToAscii.parserAscii, and a null list gives an empty array.
     */
    class EPCToJson {
        private List<String> ids;

        public EPCToJson(List<EPC> mEPCList) {
            ids = new ArrayList<>();
            ids.clear();
            if (mEPCList != null) {
                for (EPC epc : mEPCList) {
                    ids.add(StringToAscii.parserAscii(epc.getId()));
                }
            }
        }

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }


    /**
     * Screen state as last reported by mBatInfoReceiver.
     */
    boolean isScreen = true;

    /**
     * Registered only for the two vendor brands. Screen off unregisters the key callback and
     * closes the scanner; screen on opens a new scanner with the same parameters and registers
     * both callbacks again.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i("aaa", "亮屏");
                // 亮屏后重新打开扫描头并注册回调
                scanner = ScannerFactory.getScanner(ReceiveMoneyResultActivity.this);
                scanner.open();
                scanner.setParams(545, 1);
                scanner.setParams(353, 1);
                scanner.setParams(401, 1);
                scanner.setParams(705, 1);
                scanner.setParams(561, 1);
                scanner.setParams(289, 1);
                scanner.setParams(305, 1);
                scanner.setParams(321, 1);
                scanner.setParams(261, 1);
                scanner.setParams(266, 1);
                scanner.setDecodeInfoCallBack(ReceiveMoneyResultActivity.this);//注册解码回调
                mScanKeyService.registerCallback(mCallback, "248,249,250");
                isScreen = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isScreen = false;
                Log.i("aaa", "息屏");
                mScanKeyService.unregisterCallback(mCallback);
                if (scanner != null) {
                    scanner.close();
                    scanner.setDecodeInfoCallBack(null);
                    scanner = null;
                }

            }
        }
    };

    /**
     * Key callback built in initData; mBatInfoReceiver and onDestroy register and unregister this
     * same instance.
     */
    private IKeyEventCallback mCallback = null;

    /**
     * Time of the last scan accepted by tradeOut; the starting value of 0 lets the first scan
     * through.
     */
    protected long scanTime = 0;
    /**
     * True while mBroadcastReceiver is registered; initData, onResume, onPause and onDestroy each
     * set or clear it together with the registration.
     */
    private boolean scanOutputRegistered = false;
    /**
     * 第三方扫码广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Reads the barcode extra of the scan-output broadcast; an intent without extras is
        // ignored, and an empty code shows a toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SCAN_OUTPUT.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("barcode");
                    if (ElementUtil.isNotNull(result)) {
                        tradeOut(result);
                    } else {
                        showToastShort("扫描内容为空");
                    }
                }
            }
        }
    };

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        // Fed by the ScanManager decoder; plays the sound loaded in initScan and vibrates for 100
        // ms before reading the code.
        @Override
        public void onReceive(Context context, Intent intent) {

            /*get scaned barcode data*/
            isScaning = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            mVibrator.vibrate(100);//震动100ms
            byte[] barocode;
            int barocodelen;
            barocode = intent.getByteArrayExtra("barcode");
            barocodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + temp);
            // Only the first length bytes form the text, decoded with the platform default
            // charset; a missing length extra (0) gives empty text, so the toast shows.
            barcodeStr = new String(barocode, 0, barocodelen);
            UtilityTool.Logcat("新手持机：" + barcodeStr);
            if (ElementUtil.isNotNull(barcodeStr)) {
                tradeOut(barcodeStr);
            } else {
                showToastShort("扫描内容为空");
            }
        }
    };

    /**
     * Opens the ScanManager scanner with output mode 0 and loads the scan sound; onPause releases
     * both, and onResume calls this again.
     */
    private void initScan() {
        mScanManager = new ScanManager();
        mScanManager.openScanner();

        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    /**
     * Hides the status and navigation bars and keeps the layout stable as they appear and
     * disappear.
     */
    private void fullScreen(View v) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //hide navigation bar
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; //hide status bar
        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        v.setSystemUiVisibility(uiOptions);

    }

    /**
     * The text-to-speech init result is not used; speech goes through VoiceUtils in outCollection.
     */
    @Override
    public void onInit(int status) {

    }
}
