/*
 * Lists nearby classic or dual-mode Bluetooth devices and, on a tap, either starts bonding or
 * opens a printer connection through PrintUtil. The broadcast receiver registered in init adds
 * found devices to blueDeviceList, which the list adapter shares. It uses the deviceList set of
 * MACs to drop repeats, and it updates bond states when they change. A single-thread executor runs
 * bonding, printer opening, and the restore and save of lastConnectedDevice in this activity's own
 * preferences, so those tasks run one at a time in the order they were submitted. Opening the
 * screen runs init, then initEvent, then clicks the scan button, which checks Bluetooth and
 * permissions before starting discovery.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.BlueDeviceAdapter;
import com.hm.moveztian.domains.BlueDeviceInfo;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ClsUtils;
import com.hm.moveztian.utils.PrintUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NotifyDataSetChanged")
public class JcBlueToothConnectActivity extends BasicActivity {
    private final static String TAG = "NetUtil";
    private static final String USER_DEFINED = "自定义";
    private BluetoothAdapter mBluetoothAdapter;
    private ListView lvPairedDevice = null;
    private Button btDeviceScan = null;
    /**
     * MAC addresses already shown; Set.add returning false marks a device that was found again
     * during the same or a later scan.
     */
    private Set<String> deviceList;
    private ExecutorService executorService;
    private BlueDeviceAdapter blueDeviceAdapter;
    /**
     * The same list object is handed to BlueDeviceAdapter, so adding to or editing it and then
     * calling notifyDataSetChanged updates the screen.
     */
    private List<BlueDeviceInfo> blueDeviceList;
    /**
     * Application context, used for the shared "printConfiguration" preferences so they are not
     * tied to this activity.
     */
    private Context context;

    //记录以前已配对或连接上，却退出APP并未正常关掉打印机的记录
    private BlueDeviceInfo lastConnectedDevice;

    private int itemPosition; //配对或者连接的某个选项

    //自定义打印热敏打印机名字开头
    private String printNameStart = "";

    /**
     * Acts on found-device, discovery start and finish, and bond-change broadcasts; since it is
     * registered without a handler it runs on the main thread and can touch the adapter and
     * dialogs directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //找到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.v(TAG, "测试:搜索中");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String name = device.getName();
                    String mac = device.getAddress();
                    int connectState = device.getBondState();
                    //配对状态 BOND_NONE 创建配对 BOND_BONDING 配对中 BOND_BONDED 已配对 BOND_ERROR 配对错误
                    boolean deviceTypeconfirm;
                    // Low-energy-only devices are skipped; only classic or dual-mode devices can
                    // be listed.
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        deviceTypeconfirm = true;
                    } else {
                        deviceTypeconfirm = false;
                    }
                    Log.d(TAG, "测试:打印机名称- " + name + "，设备类型:" + device.getType());

                    boolean nameConfirm;
                    // With an empty prefix any named device passes; with a prefix such as "B3",
                    // "B32-01" passes, while "T7" and unnamed devices do not.
                    if (printNameStart.isEmpty()) {
                        nameConfirm = name != null;
                    } else {
                        nameConfirm = name != null && name.startsWith(printNameStart);
                    }

                    if (deviceTypeconfirm && nameConfirm) {
                        // 新的打印机
                        // 用于去除重复添加的打印机
                        boolean isSuccess = deviceList.add(mac);
                        // Duplicates are found by MAC, so two printers with the same name are both
                        // listed.
                        if (isSuccess) {
                            // The row keeps the bond state seen at discovery; later changes arrive
                            // through ACTION_BOND_STATE_CHANGED.
                            blueDeviceList.add(new BlueDeviceInfo(name, mac, connectState));
                            blueDeviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.v(TAG, "测试:开始搜索");
                // The dialog opened here is closed when ACTION_DISCOVERY_FINISHED arrives.
                showProgressDialog("开始搜索...");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                dismissProgressDialog();
                Log.v(TAG, "测试:搜索结束");
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 is used if the broadcast carries no bond state, and it is then stored on the
                // matching row as is.
                int connectState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.d(TAG, "测试:配对状态改变: " + connectState);
                // The new state goes to the row whose MAC matches the device carried in the
                // intent.
                BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bondDevice != null) {
                    for (BlueDeviceInfo item : blueDeviceList) {
                        if (bondDevice.getAddress().equals(item.getDeviceHardwareAddress())) {
                            item.setConnectState(connectState);
                        }
                    }
                    blueDeviceAdapter.setBlueDeviceInfoList(blueDeviceList);
                    blueDeviceAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            }
        }
    };

    private void init() {
        context = App.getContext();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceList = new HashSet<>();
        blueDeviceList = new ArrayList<>();
        lvPairedDevice = findViewById(R.id.lvPairedDevices);
        btDeviceScan = findViewById(R.id.btBluetoothScan);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//搜索发现设备
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//开始搜索
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对状态改变
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//连接状态
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//断开连接
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//配对请求
        registerReceiver(receiver, intentFilter);

        // Built after the lists exist and before discovery starts, so the first found device
        // already has an adapter to notify.
        blueDeviceAdapter = new BlueDeviceAdapter(blueDeviceList);
        lvPairedDevice.setAdapter(blueDeviceAdapter);
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("connect_activity_pool_%d").build();
        // One worker thread and a queue of up to 1024 tasks; with AbortPolicy, submit throws
        // RejectedExecutionException if the queue is full or the pool has been shut down.
        executorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(1024), threadFactory, new ThreadPoolExecutor.AbortPolicy());
        initEvent();
        // Runs the scan listener set in initEvent, so this must come after initEvent or the click
        // would do nothing.
        btDeviceScan.performClick();
    }

    private void initEvent() {
        //设置蓝牙配对的监听事件
        lvPairedDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored as the row last tapped.
                itemPosition = position;
                // 连接设备之前先关闭发现模式
                if (mBluetoothAdapter.isDiscovering()) {
                    //取消搜索
                    mBluetoothAdapter.cancelDiscovery();
                }
                int connectState = blueDeviceList.get(position).getConnectState();
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(blueDeviceList.get(position).getDeviceHardwareAddress());   //MAC 地址，由列表项提供
                //BOND_BONDED 已配对 BOND_BONDING 配对中 BOND_ERROR 配对错误    BOND_NONE 创建配对
                switch (connectState) {
                    case BluetoothDevice.BOND_NONE:
                        // Bonding is started off the main thread; the log shows only whether the
                        // request was sent, and the final state comes back through the receiver's
                        // bond-change branch.
                        executorService.submit(() -> {
                            runOnUiThread(() -> showToastShort("配对中"));
                            Log.d(TAG, "配对: 开始");
                            boolean is = false;//返回是否已发起配对的结果
                            try {
                                is = ClsUtils.createBond(device.getClass(), device);
                            } catch (Exception e) {
                                Log.d(TAG, "闪退日志" + e.getMessage());
                                runOnUiThread(() -> showToastShort("配对失败"));
                            }
                            Log.d(TAG, "配对: 进行中:" + is);
                        });
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // The row object is captured before the task runs, so the lambda still
                        // uses it even if the list changes meanwhile.
                        BlueDeviceInfo item = blueDeviceList.get(position);
                        executorService.submit(() -> {
                            runOnUiThread(() -> showToastShort("连接中"));
                            // openPrinter blocks on the worker thread, and its result is handled
                            // back on the UI thread.
                            int printerOpenResult = PrintUtil.openPrinter(item.getDeviceHardwareAddress());
                            runOnUiThread(() -> {
                                Log.d(TAG, "initEvent: " + position);
                                String connectTip = "";
                                // Only 0, -1 and -2 are handled; any other result leaves
                                // connectTip empty, so an empty toast is shown.
                                switch (printerOpenResult) {
                                    case 0:
                                        // Kept so onDestroy can save this device to the activity's
                                        // preferences once the screen closes.
                                        lastConnectedDevice = item;
                                        lastConnectedDevice.setConnectState(13);
                                        blueDeviceList.remove(item);

                                        //保存打印机信息
                                        SharedPreferences.Editor editor = context.getSharedPreferences("printConfiguration", Context.MODE_PRIVATE).edit();
                                        // Names starting with one of the listed models, e.g.
                                        // "T7-1234" or "B50X", get mode 2 and multiple 11.81; a
                                        // name like "P1" gets mode 1 and 8.00, and density is 11
                                        // either way.
                                        if (item.getDeviceName().matches("^(B32|Z401|B50|T6|T7|T8).*")) {
                                            editor.putInt("printMode", 2);
                                            editor.putInt("printDensity", 11);
                                            editor.putFloat("printMultiple", 11.81f);
                                        } else {
                                            editor.putInt("printMode", 1);
                                            editor.putInt("printDensity", 11);
                                            editor.putFloat("printMultiple", 8.00f);
                                        }
                                        editor.apply();
                                        // finish() only schedules the close; the toast below is
                                        // still built with this activity and shown.
                                        finish();
                                        connectTip = "连接成功";

                                        break;
                                    case -1:
                                        connectTip = "连接失败";
                                        break;
                                    case -2:
                                        connectTip = "不支持的机型";
                                        break;
                                }
                                Toast.makeText(JcBlueToothConnectActivity.this, connectTip, Toast.LENGTH_SHORT).show();
                            });
                        });
                        break;
                }
            }
        });

        // On startup, if PrintUtil.isConnection() returns 0 and a device name was saved earlier,
        // that device is rebuilt into lastConnectedDevice and reported as disconnected.
        executorService.submit(() -> {
            Log.d(TAG, "打印机连接状态: " + PrintUtil.isConnection());
            // getPreferences is this activity's private file, separate from the
            // "printConfiguration" file written on connect.
            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            String deviceName = sharedPreferences.getString("deviceName", "");
            String deviceHardwareAddress = sharedPreferences.getString("deviceHardwareAddress", "");
            // 12 is the value of BluetoothDevice.BOND_BONDED, used when no state was saved.
            int connectState = sharedPreferences.getInt("connectState", 12);
            if (PrintUtil.isConnection() == 0) {
                runOnUiThread(() -> {
                    if (!deviceName.isEmpty()) {
                        lastConnectedDevice = new BlueDeviceInfo(deviceName, deviceHardwareAddress, connectState);
                        showToastShort(lastConnectedDevice.getDeviceName() + "断开");
                    }
                });
            }
        });

        //设置搜索按钮的监听事件
        if (btDeviceScan != null) {
            btDeviceScan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // With Bluetooth off the user is told and no scan starts; this already runs on
                    // the UI thread, so runOnUiThread posts nothing extra.
                    if (!mBluetoothAdapter.isEnabled()) {
                        runOnUiThread(() -> Toast.makeText(JcBlueToothConnectActivity.this, "蓝牙未开启", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    permissionRequest();
                }
            });
        } else {
            showToastShort("btDeviceScan为空");
        }

    }

    private void permissionRequest() {
        quanxian();
    }

    private void quanxian() {
        // Above Android 11 (API 31 and later), scanning needs the runtime Bluetooth permissions
        // checked here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE};
            // All three permissions are requested with code 21 only when none of them is granted;
            // if any one is granted, all three must pass baseCheckPermission before discovery
            // starts.
            if (!((checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_GRANTED) || (checkSelfPermission(permissions[2]) == PackageManager.PERMISSION_GRANTED))) {
                requestPermissions(permissions, 21);
            } else {
                if (baseCheckPermission(permissions[0], 1) && baseCheckPermission(permissions[1], 1) && baseCheckPermission(permissions[2], 1)) {
                    // A scan already running is cancelled, followed by a 1000 ms pause on the
                    // calling thread, then a restart; if cancelDiscovery returns false no new scan
                    // starts.
                    if (mBluetoothAdapter.isDiscovering()) {
                        //cancelDiscovery()用于停止搜索设备。
                        if (mBluetoothAdapter.cancelDiscovery()) {
                            try {
                                Thread.sleep(1000);
                                mBluetoothAdapter.startDiscovery();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //startDiscovery()用于扫描设备（搜索设备）。
                        mBluetoothAdapter.startDiscovery();
                    }
                }
            }
        } else {
            // Before API 31 there is no runtime check here; the restart logic is the same as
            // above.
            if (mBluetoothAdapter.isDiscovering()) {
                //cancelDiscovery()用于停止搜索设备。
                if (mBluetoothAdapter.cancelDiscovery()) {
                    try {
                        Thread.sleep(1000);
                        mBluetoothAdapter.startDiscovery();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //startDiscovery()用于扫描设备（搜索设备）。
                mBluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * init looks up views, so initView must already have set the layout.
     */
    @Override
    protected void initData() {
        init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_connect);
        showBack();
        showTitle("请选择打印机");
    }

    /**
     * True when the GPS location provider is enabled.
     */
    public boolean isGpsOPen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPS;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Copied to a final local so the queued task saves the device as it was when the screen
        // closed.
        final BlueDeviceInfo savedDevice = lastConnectedDevice;
        executorService.submit(() -> {
            // The device is stored only when isConnection() returns 0 and a device was connected
            // or restored during this screen's life.
            if (PrintUtil.isConnection() == 0 && savedDevice != null) {
                SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("deviceName", savedDevice.getDeviceName());
                editor.putString("deviceHardwareAddress", savedDevice.getDeviceHardwareAddress());
                editor.putInt("connectState", savedDevice.getConnectState());
                editor.apply();
            }
        });
        // shutdown still lets the queued save run but makes any later submit throw under
        // AbortPolicy.
        executorService.shutdown();
    }
}
