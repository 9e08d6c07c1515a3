/* Stand-in for the FastBle library (not served): there is no Bluetooth radio. A scan reports the
 * devices a test put in range with addDeviceInRange (none otherwise) and then finishes; connecting
 * succeeds only to such a device. Callbacks run on the main thread. */
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();
    private static final List<BleDevice> devicesInRange = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> connected = new ArrayList<>();
    private Application context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private boolean enableLog;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private boolean scanning;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * 测试入口：放一台设备到“信号范围”内，下次扫描时被发现。
     */
    public static void addDeviceInRange(BleDevice device) {
        synchronized (devicesInRange) {
            devicesInRange.add(device);
        }
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    /**
     * The scan rule's timeout and the Bluetooth state are ignored: one posted run reports every
     * in-range device and finishes at once, while FastBle scans the radio until the timeout (10 s
     * by default) runs out.
     */
    public void scan(final BleScanCallback callback) {
        final List<BleDevice> found;
        synchronized (devicesInRange) {
            found = new ArrayList<>(devicesInRange);
        }
        scanning = true;
        log("scan, " + found.size() + " device(s) in range");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                for (BleDevice device : found) {
                    if (!scanning) {
                        break;
                    }
                    callback.onLeScan(device);
                    callback.onScanning(device);
                }
                scanning = false;
                callback.onScanFinished(found);
            }
        });
    }

    public void cancelScan() {
        scanning = false;
    }

    /**
     * Connect timeout and reconnect settings are ignored, and the answer comes on the next
     * main-loop turn; a device out of range fails at once with a timeout exception rather than
     * after the connect time, as in FastBle.
     */
    public void connect(final BleDevice device, final BleGattCallback callback) {
        final boolean inRange;
        synchronized (devicesInRange) {
            inRange = devicesInRange.contains(device);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                if (inRange) {
                    connected.add(device);
                    callback.onConnectSuccess(device, null, 0);
                } else {
                    callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            }
        });
    }

    /**
     * The UUIDs are ignored and no data ever arrives, so onCharacteristicChanged is never called,
     * unlike FastBle, which reports each change of the characteristic.
     */
    public void notify(final BleDevice device, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected.contains(device)) {
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
                }
            }
        });
    }

    private void log(String msg) {
        if (enableLog) {
            Log.d(TAG, msg);
        }
    }
}
