/*
 * Runs the on-site payment screen: it shows the item, payee and amount passed in by Intent, then
 * takes a payment code from whichever scanning source the device offers. These sources are the
 * system ScanManager broadcast, a generic scan-output broadcast, the ScanDecode service, a
 * hardware Scanner driven by a key service, and a camera scan activity. Every source funnels into
 * tradeOut, which is throttled to one accepted scan per 5 seconds and only while the screen is
 * resumed. tradeOut first asks the server for an order number; outCollection then submits the
 * payment and opens the result screen. On one device brand, a UHF RFID reader is also driven from
 * the scan key and a background inventory thread.
 */
package com.hm.moveztian.activitys;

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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 现场收款（扫码）
 */
public class ReceiveMoneyScanActivity extends BasicActivity implements DecodeInfoCallBack, TextToSpeech.OnInitListener {

    private int outPut;
    private View fullScreenLayer;
    private SoundPool soundpool = null;
    private int soundid;
    private boolean isScaning = false;
    private ScanManager mScanManager;
    /**
     * Last code decoded from a ScanManager broadcast, kept only until the next one replaces it.
     */
    private String barcodeStr;
    /**
     * Item passed in as KEY_OBJECT; it supplies the names and ids sent with the payment and is
     * forwarded to the result screen.
     */
    private OutGoingBean.OutGoingItemBean item;
    /**
     * Amount string from KEY_VALUE; it is shown with a ¥ prefix, converted to cents in
     * outCollection and passed on to the result screen.
     */
    private String num;
    private int type;

    private static final String DATA_LABEL = "barcode";
    /**
     * Fallback action for mScanReceiver, used in onResume when the scanner settings give no action
     * name.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
    private static final String ACTION_SCAN_OUTPUT = "android.intent.ACTION_SCAN_OUTPUT";//default action
    private ScanDecode scanDecode;
    private Button btn;

    private Vibrator mVibrator;
    private Button mClose;
    private Button mScan;
    private ActionBar actionBar;
    private ScanKeyService mScanKeyService;
    /**
     * Receives ScanManager decode broadcasts; onResume registers it and onPause unregisters it.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScaning = false;
            // Plays the sound that initScan loaded and vibrates for 100 ms as scan feedback.
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            mVibrator.vibrate(100);
            byte[] barcode = intent.getByteArrayExtra(DATA_LABEL);
            int barcodeLen = intent.getIntExtra("length", 0);
            //扫描码类型，可忽略
            byte type = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + type);
            // Only the first "length" bytes are decoded, with the platform default charset; a
            // missing length extra gives 0, an empty string and the empty-content toast.
            barcodeStr = new String(barcode, 0, barcodeLen);
            if (ElementUtil.isNotNull(barcodeStr)) {
                tradeOut(barcodeStr);
            } else {
                showToastShort("扫描内容为空");
            }
        }
    };

    /**
     * Receives scanner output as a "barcode" string extra; scanOutputRegistered records whether it
     * is registered, so initData, onResume, onPause and onDestroy never register or unregister it
     * twice.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SCAN_OUTPUT.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String code = bundle.getString("barcode");
                    if (ElementUtil.isNotNull(code)) {
                        tradeOut(code);
                    } else {
                        showToastShort("扫描内容为空");
                    }
                }
            }
        }
    };

    /**
     * Written by mBatInfoReceiver: true after a screen-on broadcast, false after screen-off.
     */
    boolean isScreen = true;
    /**
     * Despite the name, this reacts to screen on and off: on screen-on it reopens the hardware
     * scanner with the same parameters initData uses and re-registers the key callback; on
     * screen-off it releases both.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i("aaa", "亮屏");
                // 唤醒打开扫码
                scanner = ScannerFactory.getScanner(ReceiveMoneyScanActivity.this);
                scanner.open();
                // 设置扫码参数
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

                scanner.setDecodeInfoCallBack(ReceiveMoneyScanActivity.this);
                // Same key-code string as in initData, so the same keys start scanning again after
                // wake-up.
                mScanKeyService.registerCallback(mCallback, "248,249,250");
                isScreen = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isScreen = false;
                Log.i("aaa", "息屏");

                // 息屏 关闭打开扫码
                mScanKeyService.unregisterCallback(mCallback);
                // 关闭扫码
                if (scanner != null) {
                    scanner.close();
                    // The callback is detached and the field cleared so that onDestroy's null
                    // check skips a second close.
                    scanner.setDecodeInfoCallBack(null);
                    scanner = null;
                }
            }
        }
    };

    /**
     * 以下PDA用到的扫码
     */
    public boolean mInventoryStart = false;
    /**
     * Latest tag list from getTagIDs; the inventory thread replaces it and scanhandler reads it on
     * the main thread.
     */
    private List<EPC> mEPCList;
    private Thread mInventoryThread;
    private InventoryRunable mInventoryRunable;
    private UHFService mDevice;
    /**
     * Created only for the RFID brand in initData; elsewhere it stays null, which the key callback
     * checks before using it.
     */
    HandlerClick handlerClick;

    private Scanner scanner;// 扫码引擎类
    /**
     * Time of the last scan tradeOut accepted; it starts at 0, so the first scan always passes the
     * 5-second gate.
     */
    protected long scanTime = 0;
    private boolean scanOutputRegistered = false;
    private IKeyEventCallback mCallback = null;

    @Override
    protected void back() {
        super.back();
        String Device = SystemUtil.getDeviceBrand();
        if (Device.equals("SEUIC") || Device.equals("AUTOID")) {
            scanner.stopScan();
            // Removing pending what=1 messages keeps a code that was decoded just before leaving
            // from starting a payment.
            handler.removeMessages(1);
        }
    }

    @Override
    protected void initData() {
        // Both extras are required: item is dereferenced right away, and num is later parsed as a
        // number.
        item = (OutGoingBean.OutGoingItemBean) getIntent().getSerializableExtra("KEY_OBJECT");
        num = getIntent().getStringExtra("KEY_VALUE");
        TextView name = (TextView) findViewById(R.id.name);
        TextView departName = (TextView) findViewById(R.id.departName);
        name.setText(item.getItemName());
        departName.setText(item.getPayeeName().concat("/").concat(item.getDepartName()));
        TextView money = (TextView) findViewById(R.id.money);
        money.setText("¥" + num);
        Button confirBtn = (Button) findViewById(R.id.confirBtn);
        Button cancleBtn = (Button) findViewById(R.id.cancleBtn);
        confirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens camera scanning, first checking the camera permission.
                quanxian();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        try {
            // The ScanDecode setup is wrapped in a try whose exceptions are ignored, so devices
            // without that service still reach the brand-specific setup below.
            scanDecode = new ScanDecode(this);
            scanDecode.initService("true");
            scanDecode.getBarCode(new ScanInterface.OnScanListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void getBarcode(String s) {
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
        // The brand picks the scanning stack: the two hardware-scanner brands get the key service,
        // the Scanner and the screen receiver; "Android" gets the scan-output receiver; the RFID
        // brand also gets the UHF reader.
        String Device = SystemUtil.getDeviceBrand();
        SoundUtil.getInstance(this);
        if (Device.equals("SEUIC") || Device.equals("AUTOID")) {
            // 获取扫码对象
            mScanKeyService = ScanKeyService.getInstance();
            // The key callback is an AIDL stub, so it runs on a binder thread. That is why the
            // RFID read is posted to the UI thread. Key down starts decoding, and key up stops it.
            mCallback =  new IKeyEventCallback.Stub() {

                @Override
                public void onKeyDown(int keyCode) throws RemoteException {
                    // 开始扫码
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

                @Override
                public void onKeyUp(int keyCode) throws RemoteException {
                    // 停止扫码
                    scanner.stopScan();
                }
            };
            mScanKeyService.registerCallback(mCallback, "248,249,250");
            // 获取扫码对象
            scanner = ScannerFactory.getScanner(ReceiveMoneyScanActivity.this);
            scanner.open();
            // 设置扫码参数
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
            // Decoded results from this Scanner arrive in onDecodeComplete.
            scanner.setDecodeInfoCallBack(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // The scanner is closed while the screen is off and reopened when it turns back on.
            registerReceiver(mBatInfoReceiver, intentFilter);
        }
        // Guarded by scanOutputRegistered because onResume registers the same receiver.
        if (Device.equals("Android") && !scanOutputRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_OUTPUT);
            registerReceiver(mBroadcastReceiver, filter);
            scanOutputRegistered = true;
        }
        if (Device.equals("AUTOID")) {
            UtilityTool.Logcat("Rfid");
            mDevice = UHFService.getInstance(this);// 初始化
            mDevice.setPower(1);// 初始安装的功率
            // The runnable is created once and reused by every inventory thread BtnContinue
            // starts.
            mInventoryRunable = new InventoryRunable();
            handlerClick = new HandlerClick();

        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receive_scan);
        showBack();
        showTitle("现场收款");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the camera scan started by quanxian; 0 is the result screen started
        // from outCollection.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj != null) {
                String barcode = obj.getOriginalValue();
                // onPause cleared newscan while the camera activity was in front, and
                // onActivityResult runs before onResume, so without this line tradeOut would drop
                // the camera result.
                newscan = true;
                if (ElementUtil.isNotNull(barcode)) {
                    tradeOut(barcode);
                } else {
                    showToastShort("扫描内容为空");
                }
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // The result screen returned OK, so this screen closes too.
            back();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void quanxian() {
        // Runtime permission checks exist from API 23; on older versions the camera screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] PERMISSIONS_STORAGE = {
                    "android.permission.CAMERA"};

            //检测是否有权限
            int permission = checkSelfPermission(PERMISSIONS_STORAGE[0]);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                //没有权限，申请权限
                requestPermissions(PERMISSIONS_STORAGE, 17);
            } else {
                startActivityForResult(new Intent(this, DefinedActivity.class), 3);

            }
        } else {
            startActivityForResult(new Intent(this, DefinedActivity.class), 3);

        }
    }

    /**
     * Fills the dialog's Tipdes text for request codes 17, 18 and 19; any other code leaves the
     * text unchanged.
     */
    private void setTipDialog(Dialog msg, int requestcode) {
        TextView tipdes = (TextView) msg.findViewById(R.id.Tipdes);

        if (requestcode == 17) {
            String dex = "您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限";
            tipdes.setText(dex);
        } else if (requestcode == 18) {
            String dex = "请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限";
            tipdes.setText(dex);
        } else if (requestcode == 19) {
            String dex = "请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限";
            tipdes.setText(dex);
        }


    }

    /**
     * Total read count from the previous inventory message; a beep plays only when the new total
     * is larger.
     */
    private int m_count;
    /**
     * Example: tags counted 2 and 3 last time give m_count 5; counts of 2 and 5 now give 7 > 5, so
     * it beeps and stores 7. After clearList empties the list, the total is 0, which stores 0
     * without a beep.
     */
    Handler scanhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the JSON built by InventoryRunable and is only logged; the count comes
            // from mEPCList directly.
            UtilityTool.Logcat("Rfids:" + msg.obj.toString());
            int totalCount = 0;
            try {
                for (EPC epc : mEPCList) {
                    totalCount += epc.count;
                }
                if (totalCount > m_count) {
                    SoundUtil.playSound("嘀");
                }
                m_count = totalCount;
            } catch (Exception ex) {

            }
        }
    };

    private void clearList() {
        if (mEPCList != null) {
            mEPCList.clear();
        }
    }

    /**
     * RFID inventory controls: BtnOnce is triggered by the scan key, while BtnContinue and BtnStop
     * start and stop the background polling loop.
     */
    public class HandlerClick {

        public void BtnContinue() {

            clearList();

            // Only one inventory thread runs at a time; a repeated call still clears the list
            // before returning.
            if (mInventoryThread != null && mInventoryThread.isAlive()) {
                System.out.println("Thread not null");
                return;
            }

            // The loop thread starts only if the device accepted the inventory start, and
            // mInventoryStart is set before it starts so its while condition holds.
            if (mDevice.inventoryStart()) { // 开始盘点
                System.out.println("RfidInventoryStart sucess.");
                mInventoryStart = true;
                mInventoryThread = new Thread(mInventoryRunable);
                mInventoryThread.start();
            } else {
                System.out.println("RfidInventoryStart faild.");
            }
        }


        public void BtnOnce() {

            EPC epc = new EPC();

            if (mDevice.inventoryOnce(epc, 100)) { // 单步盘点
                String tagCode = epc.getId();
                UtilityTool.Logcat("" + tagCode);
                SoundUtil.playSound("嘀");
                // A tag read with no id still beeps but shows no toast.
                if (tagCode != null && !"".equals(tagCode)) {
                    showToastShort(tagCode);
                }
                System.out.println("OK!!!");
            }
        }

        public void BtnStop() {
            // The flag is cleared first so the loop exits at its next check; interrupt cuts short
            // its sleep.
            mInventoryStart = false;
            if (mInventoryThread != null) {
                mInventoryThread.interrupt();
                mInventoryThread = null;
            }
            // Drops any inventory message still queued so scanhandler sees no more updates after
            // stopping.
            scanhandler.removeMessages(0);
            System.out.println("begin stop!!");
            if (mDevice.inventoryStop()) { // 结束盘点
                System.out.println("end stop!!");
            } else {
                System.out.println("RfidInventoryStop faild.");
            }
        }
    }

    /**
     * Polls the reader about every 100 ms while mInventoryStart is true and posts a what=0 message
     * with the tag ids as JSON whenever the list is non-empty.
     */
    private class InventoryRunable implements Runnable {

        @Override

        public void run() {

            while (mInventoryStart) {
                mEPCList = mDevice.getTagIDs();
                try {
                    // An interrupt is caught here and the loop goes on to recheck mInventoryStart,
                    // which BtnStop has already cleared.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mEPCList != null && mEPCList.size() > 0) {
                    EPCToJson tagCode = new EPCToJson(mEPCList);
                    Gson gson = new Gson();
                    String json = gson.toJson(tagCode);
                    Message msg = scanhandler.obtainMessage();
                    msg.obj = json;
                    msg.what = 0;
                    scanhandler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Gson serializes this as an object whose single "ids" field holds each tag id after
     * StringToAscii.parserAscii.
     */
    class EPCToJson {

        private List<String> ids;

        public EPCToJson(List<EPC> epcs) {
            ids = new ArrayList<String>();
            ids.clear();
            if (epcs != null) {
                for (EPC epc : epcs) {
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
     * Moves hardware Scanner results (what=1 from onDecodeComplete) onto the main thread before
     * calling tradeOut; any exception tradeOut throws is discarded.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String barcode = msg.obj.toString();
                if (ElementUtil.isNotNull(barcode)) {
                    try {
                        UtilityTool.Logcat("东集扫描：" + barcode);
                        tradeOut(barcode);
                    } catch (Exception e) {
                    }
                } else {
                    showToastShort("扫描内容为空");
                }
            }
        }
    };


    /**
     * First of two server steps: after the gate, it requests an order number, then passes the
     * scanned code as authCode to outCollection.
     */
    private void tradeOut(final String payNumber) {
        UtilityTool.Logcat("" + (System.currentTimeMillis() - scanTime > 5000) + "" + newscan);
        // Example: a scan accepted at t=10000 sets scanTime; one at 13000 fails (3000 ≤ 5000) and
        // is only logged; one at 15001 passes. newscan is false between onPause and onResume,
        // which blocks scans then.
        if (System.currentTimeMillis() - scanTime > 5000 && newscan == true) {
            scanTime = System.currentTimeMillis();
            showProgressDialog("订单生成中...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            try {
                // The device id is the token; if reading it throws, a fixed fallback token is sent
                // instead.
                params.put("token", UtilityTool.getDeviceId());
            } catch (Exception e) {
                params.put("token", "android_monitor");
            }

            RequestBean requestBean = new RequestBean();
            requestBean.setRequestDataMap(params);
            requestBean.setParseClass(BaseDataParserBean.class);
            ServerUtil.tradeOut(requestBean, new DataCallbackListener() {
                @Override
                public void processData(int paramInt, Object paramObject) {
                    RunMainThread(paramInt, new SuccessListener() {
                        @Override
                        public void Success() {
                            BaseDataParserBean baseParserBean = (BaseDataParserBean) paramObject;
                            String code = baseParserBean.getCode();
                            // Only code "200" with non-empty data goes on; that data becomes the
                            // orderNo of the payment request.
                            if ("200".equals(code)) {
                                if (ElementUtil.isNotNull(baseParserBean.getData())) {
                                    outCollection(payNumber, num, item.getItemName(), item.getItemId(), item.getPayeeId(), item.getPayeeName(), item.getDepartId(), item.getDepartName(), baseParserBean.getData());
                                } else {
                                    showToastShort("订单生成失败");
                                }
                            } else {
                                showToastShort(baseParserBean.getMsg());
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
            });

        } else {
            UtilityTool.Logcat("执行到这");
        }

    }

    /**
     * 出账
     *
     * @param authCode
     * @param money
     */
    private void outCollection(String authCode, final String money, String itemName, String itemId, String payeeId, String payeeName, String departId, String departName, String orderNo) {
        // Second server step: submits the scanned payment code, amount and item details under the
        // order number from tradeOut.
        showProgressDialog("正在收款，请勿离开...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // 金额换算为分，用十进制运算避免浮点误差
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.valueOf(money)).multiply(BigDecimal.valueOf(100));
        params.put("authCode", authCode);
        // Example: money "12.5" gives 12.5 × 100 = 1250 cents; intValue drops any fraction beyond
        // cents, so "0.015" gives 1.
        params.put("money", bigDecimal.intValue());
        params.put("itemName", itemName);
        params.put("itemId", itemId);
        params.put("payeeId", payeeId);
        params.put("payeeName", payeeName);
        params.put("departId", departId);
        params.put("departName", departName);
        params.put("orderNo", orderNo);
        // Payer, phone and remark are sent only when non-empty, so the server sees these keys
        // absent rather than blank.
        if (ElementUtil.isNotNull(item.getPayerName())) {
            params.put("payer", item.getPayerName());
        }
        if (ElementUtil.isNotNull(item.getPhone())) {
            params.put("phone", item.getPhone());
        }
        if (ElementUtil.isNotNull(item.getRemark())) {
            params.put("remark", item.getRemark());
        }
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(params);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.outCollection(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean baseParserBean = (BaseParserBean) paramObject;
                        String code = baseParserBean.getCode();
                        if ("200".equals(code)) {
                            // On success, the result screen opens with KEY_TYPE 1 and VoiceUtils
                            // speaks the amount; otherwise it shows the server message and opens
                            // with KEY_TYPE 0. Both use request code 0 so that onActivityResult
                            // can close this screen.
                            startActivityForResult(new Intent(ReceiveMoneyScanActivity.this, ReceiveMoneyResultActivity.class).putExtra("KEY_TYPE", 1).putExtra("KEY_OBJECT", item).putExtra("KEY_VALUE", money), 0);
                            VoiceUtils.with(ReceiveMoneyScanActivity.this).Play(money, true);
                        } else {
                            showToastShort(baseParserBean.getMsg());
                            startActivityForResult(new Intent(ReceiveMoneyScanActivity.this, ReceiveMoneyResultActivity.class).putExtra("KEY_TYPE", 0).putExtra("KEY_OBJECT", item).putExtra("KEY_VALUE", money), 0);
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });

    }

    private void fullScreen(View v) {
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Hides the status and navigation bars while keeping the layout stable; onResume applies
        // it only when fullScreenLayer is set.
        v.setSystemUiVisibility(flags);
    }

    /**
     * Opens the system ScanManager in output mode 0 and loads the beep sound; onResume calls it
     * each time and onPause releases both.
     */
    private void initScan() {
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilityTool.Logcat("onResume");
        // Re-enables tradeOut after onPause disabled it.
        newscan = true;
        IntentFilter filter = null;
        try {
            initScan();
            filter = new IntentFilter();
            int[] idbuf = new int[]{200000, 200002};
            // The first returned string is used as the decode broadcast action when it is
            // non-empty; otherwise SCAN_ACTION is used.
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

        if (!scanOutputRegistered) {
            filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_OUTPUT);
            registerReceiver(mBroadcastReceiver, filter);
            scanOutputRegistered = true;
        }
        if (SystemUtil.getDeviceBrand().equals("AUTOID")) {
            // mDevice is assigned in initData only for this brand, the same brand checked here.
            if (!mDevice.open()) {
                Toast.makeText(this, "Open Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * False between onPause and onResume, and tradeOut accepts scans only while it is true.
     */
    private boolean newscan = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks tradeOut for scans that arrive while the screen is not in front.
        newscan = false;
        try {
            if (null != mScanManager) {
                mScanManager.stopDecode();
                mScanManager.closeScanner();
                isScaning = false;
            }
            if (null != soundpool) {
                soundpool.release();
                soundpool = null;
            }
            unregisterReceiver(mScanReceiver);
        } catch (Exception e) {

        }
        // Unregisters only if registered, keeping scanOutputRegistered consistent with onResume's
        // check.
        if (scanOutputRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            scanOutputRegistered = false;
        }
        if (SystemUtil.getDeviceBrand().equals("AUTOID")) {
            mDevice.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 17 is the camera request from quanxian; a grant is only logged, and a denial shows
        // the settings tip.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);

            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //拒绝
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 18) {
            // 0 is the value of PERMISSION_GRANTED, so these branches test the same thing as the
            // camera branch.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //允许
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //拒绝
                onNotShowRequestPermission(requestCode);
            }
        } else if (requestCode == 19) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //允许
                UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
            } else {
                UtilityTool.Logcat("Result权限被拒绝");
                //拒绝
                onNotShowRequestPermission(requestCode);
            }
        }
    }


    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);
        if (requestCode == 17) {
            //提示去设置界面
            Dialog msg = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            msg.show();
            setTipDialog(msg, requestCode);

        } else if (requestCode == 18) {
            //提示去设置界面
            Dialog msg = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            msg.show();
            setTipDialog(msg, requestCode);

        } else if (requestCode == 19) {
            //提示去设置界面
            Dialog msg = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            msg.show();
            setTipDialog(msg, requestCode);

        }
    }


    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy()");
        try {
            if (scanDecode != null) {
                scanDecode.stopScan();
                scanDecode.onDestroy();
            }
        } catch (Exception e) {

        }
        try {
            if (scanhandler != null) {
                scanhandler.removeMessages(0);
                UtilityTool.Logcat("BtnStop");
                // Stops the RFID polling thread and the device inventory.
                handlerClick.BtnStop();
            }
        } catch (Exception e) {

        }
        try {
            if (scanner != null) {
                scanner.close();
                scanner.setDecodeInfoCallBack(null);
                scanner = null;
                // Releases the SoundUtil pool, whose beeps are used by the hardware decode and
                // RFID paths.
                SoundUtil.releasePool();
            }
            if (mScanKeyService != null) {
                // Detaches the scan-key callback so key presses no longer reach this closed
                // screen.
                mScanKeyService.unregisterCallback(mCallback);
            }
        } catch (Exception e) {

        }
        try {
            if (mBroadcastReceiver != null && scanOutputRegistered) {
                unregisterReceiver(mBroadcastReceiver);
                scanOutputRegistered = false;
            }
            if (mBatInfoReceiver != null) {
                // Unregisters the screen on/off receiver; initData registers it only on the
                // hardware-scanner brands.
                unregisterReceiver(mBatInfoReceiver);
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public void onDecodeComplete(DecodeInfo info) {
        Message message = new Message();
        message.what = 1;
        message.obj = info.barcode;
        handler.sendMessage(message);
        SoundUtil.playSound("嘀");
        UtilityTool.Logcat("播放声音");
    }
}
