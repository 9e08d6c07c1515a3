/*
 * Lets the user pick a Bluetooth LE printer from a scanned list and returns the connected device
 * to the calling screen. It first requests Bluetooth and location permissions and sets up the
 * FastBle manager only if all of them are granted. Pressing the scan button fills a list with each
 * named device once per scan. Tapping a row cancels the scan, connects to the matching device,
 * subscribes to notifications, and finishes with the device as the result. Two lists are filled in
 * the same order, so a row position also indexes the matching BleDevice, and initData relies on
 * the list view that initView looks up.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.BlueDeviceAdapter;
import com.hm.moveztian.domains.BlueDeviceInfo;
import com.hm.moveztian.utils.UtilityTool;
import com.permissionx.guolindev.PermissionX;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class JGBluetoothDeviceList extends BasicCompatActivity {

    private ListView lvPairedDevice = null;
    private Context context;
    private Button btDeviceScan = null;

    private int itemPosition;
    private ExecutorService executorService;

    private BluetoothAdapter mBluetoothAdapter;
    private BlueDeviceAdapter blueDeviceAdapter;
    /**
     * MAC addresses already seen in the current scan, used only to drop repeat reports of the same
     * device.
     */
    private Set<String> deviceList;
    /**
     * Rows shown by the adapter; entry i always describes the same device as scanResultList entry
     * i, because both are appended and cleared together.
     */
    private List<BlueDeviceInfo> blueDeviceList;
    private BlueDeviceInfo lastConnectedDevice;
    //需要先扫描，获取到扫描的结果： scanResultList.get(position)--->交给BleManager.getInstance().connect建立用于连接的Gatt
    private List<BleDevice> scanResultList = new ArrayList<>();

    private static final String TAG = "NetUtil";
    private static final String USER_DEFINED = "自定义";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_connect);
        showBack();
        showTitle("请选择打印机");
        //----------------------------------
        //1.请求扫描蓝牙&连接蓝牙权限
        requestJgPerm();
        //----------------------------------
        deviceList = new HashSet<>();
        blueDeviceList = new ArrayList<>();
        lvPairedDevice = (ListView) findViewById(R.id.lvPairedDevices);
        btDeviceScan = (Button) findViewById(R.id.btBluetoothScan);
        blueDeviceAdapter = new BlueDeviceAdapter(blueDeviceList);
        lvPairedDevice.setAdapter(blueDeviceAdapter);
        // Each press starts a fresh scan, which ends after the 10000 ms scan timeout set in
        // InitBle.
        btDeviceScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three collections are cleared together so the row-to-device index pairing
                // holds for the new scan and old rows vanish.
                deviceList.clear();
                blueDeviceList.clear();
                scanResultList.clear();
                //---------------------------
                //2.触发扫描
                BleManager.getInstance().scan(new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                    }

                    @Override
                    public void onLeScan(BleDevice bleDevice) { }

                    @Override
                    public void onScanning(BleDevice bleDevice) {
                        if (bleDevice != null) {
                            String name = bleDevice.getName();
                            String macAdress = bleDevice.getMac();
                            Log.d(TAG, "测试:打印机名称- " + name);
                            //内部deviceList.add()可以避免重复的打印机添加
                            if (UtilityTool.isNotNull(name) && deviceList.add(macAdress)) {
                                // A row is added only when the name passes UtilityTool.isNotNull
                                // and the MAC is new; Set.add returns false for a repeat, so a
                                // device reported three times yields one row. Both lists grow in
                                // the same step to keep their indices aligned.
                                blueDeviceList.add(new BlueDeviceInfo(name,macAdress, 0));
                                scanResultList.add(bleDevice);
                            }
                            // Runs on every scan callback, even when the device was filtered out
                            // or already listed.
                            blueDeviceAdapter.notifyDataSetChanged();
                        }
                    }

                    // The list passed in shadows the field of the same name and is not used; the
                    // field already holds the filtered results.
                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) { }
                });
            }
        });
    }

    /**
     * Called only from the permission callback once every requested permission is granted.
     */
    private void InitBle() {
        BleManager.getInstance().init(getApplication());
        // Allows one reconnect attempt 5000 ms apart, splits writes into 20-byte pieces, and gives
        // connecting 10000 ms and other operations 5000 ms before they time out.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000)
                .setOperateTimeout(5000);
        // Connects without auto-connect and stops each scan after 10000 ms.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)//传递所需的BluetoothGatt连接参考值
                .setScanTimeOut(10000)//扫描超时时间，单位是毫秒
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        UtilityTool.Logcat("Ble初始化完成！");
    }

    @Override
    protected void initData() {
        // A tap maps the row position straight onto scanResultList, which is valid because the
        // adapter shows blueDeviceList and both lists have the same order and length.
        lvPairedDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemPosition = position;
                //3.停止当前的扫描
                BleManager.getInstance().cancelScan();

                // With no scan results there are no rows, so this branch mainly guards an empty
                // list; in that case only a toast is shown.
                if (scanResultList != null && scanResultList.size() > 0) {
                    //4.建立连接
                    BleDevice bleDevice = scanResultList.get(position);
                    // The progress dialog opened in onStartConnect is closed here only on failure;
                    // on success the activity finishes.
                    BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

                        @Override
                        public void onStartConnect() {
                            showProgressDialog("正在连接中，请稍候...");
                        }

                        @Override
                        public void onConnectFail(BleDevice bleDevice, BleException exception) {
                            dismissProgressDialog();
                            // The exception's code and description are joined directly onto the
                            // message with no separator.
                            showToastShort("连接失败" + exception.getCode() + exception.getDescription());
                            UtilityTool.Logcat("连接失败" + exception.getCode() + exception.getDescription());
                        }

                        @Override
                        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            // The notification subscription is started and the result returned in
                            // the same callback, without waiting for onNotifySuccess or
                            // onNotifyFailure.
                            showToastShort("连接成功！");
                            //===============================================
                            //5.订阅通知
                            //订阅服务,bleDevice: BleDevice类
                            //service_uuid: 服务的uuid,characteristic_uuid: 特征值的uuid
                            BleManager.getInstance().notify(bleDevice,"2a5f54ed-1727-4127-9797-fbcdfc0a15bd","de657422-bc07-4eaa-a321-8965221294d0",new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    UtilityTool.Logcat("订阅成功");
                                }

                                @Override
                                public void onNotifyFailure(BleException exception) {
                                    UtilityTool.Logcat("订阅失败" + exception.getCode()+"，描述："+ exception.getDescription());
                                }

                                @Override
                                public void onCharacteristicChanged(byte[] data) {
                                    try {
                                        // Incoming bytes are logged as UTF-8 text; UTF-8 is always
                                        // supported by the platform, so the catch branch is not
                                        // reached in practice.
                                        UtilityTool.Logcat("设备发过来的数据:" + new String(data, "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            //===============================================
                            //准备回溯刚刚连接成功的打印机的信息
                            Intent intent = new Intent();
                            // The caller reads the chosen device from the "Device" extra, which
                            // holds the BleDevice object passed as a parcelable.
                            intent.putExtra("Device",bleDevice);
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                        @Override
                        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                            // Shown for any disconnect, whether it was requested or not.
                            showToastShort("连接已断开");
                        }
                    });
                } else {
                    showToastShort("没有找到可以设备");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求扫描蓝牙和连接蓝牙所需的权限，全部通过后初始化Ble。
     */
    private void requestJgPerm(){
        List<String> requestPermList = new ArrayList<>();
        // From Android 12 (API 31) the runtime Bluetooth scan, advertise and connect permissions
        // are needed as well as location; older versions request only the two location
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermList.add(Manifest.permission.BLUETOOTH_SCAN);
            requestPermList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            requestPermList.add(Manifest.permission.BLUETOOTH_CONNECT);
            //Android12依然需要[定位权限]
            requestPermList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            requestPermList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }else{
            requestPermList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            requestPermList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // If the user denies some permissions, PermissionX first shows an explanation dialog
        // listing them before the final result callback runs.
        PermissionX.init(this)
                .permissions(requestPermList)
                .setDialogTintColor(Color.parseColor("#008577"), Color.parseColor("#83e8dd"))
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "PermissionX需要您同意以下权限才能正常使用", "确定", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    // Only full approval calls InitBle; if any permission is denied, a toast lists
                    // the denied ones and BLE setup is skipped.
                    if (allGranted) {
                        Toast.makeText(this, "所有申请的权限都已通过", Toast.LENGTH_SHORT).show();
                        InitBle();
                    }else {
                        Toast.makeText(this, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
