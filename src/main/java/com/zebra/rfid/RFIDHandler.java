/*
 * Drives a handheld that pairs an RFID reader with a barcode scanner over Bluetooth. It reports
 * tag reads, barcodes and trigger presses to a BrowserActivity, and shows connection progress in a
 * tip dialog. onCreate shows the dialog and builds the Readers instance in a background task. When
 * that task finishes it starts a ConnectionTask, which tears down old links, picks the first
 * reader whose name contains RFD90, connects and configures it, and then schedules the barcode
 * session. Background work on reader and scanner state is serialized by holding connectLock, while
 * isConnecting and several entry points use the instance monitor instead.
 */
package com.zebra.rfid;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.webpage.BrowserActivity;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TriggerInfo;
import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.FirmwareUpdateEvent;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;
import com.zebra.scannercontrol.SDKHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the delegate for both the scanner SDK and the RFID Readers events; the callbacks left
 * empty belong to event kinds the handler ignores.
 */
public class RFIDHandler implements IDcsSdkApiDelegate , Readers.RFIDReaderEventHandler {
    static final String TAG = "RFID_SAMPLE";

    /**
     * Declares callbacks for tag batches, messages, barcodes and trigger state; within this class
     * the same-named calls are made directly on the BrowserActivity context.
     */
    public interface ResponseHandlerInterface {
        void handleTagdata(TagData[] tagData);
        void sendToast(String message);
        void barcodeData(String barcode);
        void handleTriggerPress(boolean pressed);
    }

    private Dialog dialog;
    TextView textView;
    /**
     * Session id of the connected barcode scanner, -1 until a session is first established; it
     * filters disappearance and termination events and names the session closed in
     * safeDisconnectAll.
     */
    private int scannerID = -1;
    private SDKHandler sdkHandler;
    private Readers readers;
    private ArrayList<ReaderDevice> availableRFIDReaderList;
    private ReaderDevice readerDevice;
    private RFIDReader reader;
    private BrowserActivity context;
    private int MAX_POWER = 300;
    private EventHandler eventHandler;
    /**
     * Matched as a substring, so any device whose name contains it qualifies and the first such
     * device in the SDK's list wins.
     */
    private final String readerName = "RFD90"; // 强制连接的目标设备名
    /**
     * Both flags feed updateConnectionStatusUI; the barcode flag becomes true only in the
     * session-established callback, not when the session is requested.
     */
    private boolean isBarcodeConnected = false;
    private boolean isRFIDConnected = false;
    /**
     * Held by every background task that connects, disconnects or disposes, so those steps never
     * overlap on reader, readerDevice or the connection flags.
     */
    private final Object connectLock = new Object();
    /**
     * Guarded by the instance monitor through connectReader and disconnect, which is a different
     * lock from connectLock.
     */
    private boolean isConnecting = false;

    @Override
    public void RFIDReaderAppeared(ReaderDevice readerDevice) {
        connectReader();
    }

    @Override
    public void RFIDReaderDisappeared(ReaderDevice readerDevice) {
        ReaderDevice current = this.readerDevice;
        // Devices are compared by name only; a disappearance of any other reader leaves the
        // current connection alone.
        if (current != null && readerDevice != null
                && current.getName().equals(readerDevice.getName())) {
            disconnect();
        }
    }

    @Override
    public void dcssdkEventScannerAppeared(DCSScannerInfo dcsScannerInfo) {

    }

    @Override
    public void dcssdkEventAuxScannerAppeared(DCSScannerInfo dcsScannerInfo, DCSScannerInfo dcsScannerInfo1) {

    }

    @Override
    public void dcssdkEventScannerDisappeared(int scannerID) {
        // Events for other scanner ids are ignored, so a different scanner dropping out leaves the
        // status unchanged.
        if (scannerID == this.scannerID) {
            isBarcodeConnected = false;
            updateConnectionStatusUI();
        }
    }

    @Override
    public void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo dcsScannerInfo) {
        // The id and the connected flag are recorded only here, when the SDK reports the session,
        // not when setupScannerSDK asks for it.
        scannerID = dcsScannerInfo.getScannerID();
        isBarcodeConnected = true;
        updateConnectionStatusUI();
    }

    @Override
    public void dcssdkEventCommunicationSessionTerminated(int scannerID) {
        if (scannerID == this.scannerID) {
            isBarcodeConnected = false;
            updateConnectionStatusUI();
        }
    }

    @Override
    public void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerID) {
        // Bytes are decoded with the platform default charset and trimmed of surrounding
        // whitespace, such as trailing line breaks, before reaching the activity.
        String barcode = new String(barcodeData).trim();
        context.barcodeData(barcode);
        Log.d(TAG, "扫描条码: " + barcode);

    }

    @Override
    public void dcssdkEventImage(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventVideo(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventBinaryData(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent) {

    }

    /**
     * Each resume requests a fresh connection, which ConnectionTask begins by tearing down any
     * previous links.
     */
    public void onResume() {
        connectReader();
    }

    public void onPause() {
        disconnect();
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Queued behind the disconnect from onPause, so the reader is released before it is cleared.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Holding connectLock keeps dispose from running while a connection or disconnect
                // task is still using the reader.
                synchronized (connectLock) {
                    dispose();
                }
                return null;
            }
        }.execute();
    }

    public void onCreate(BrowserActivity context) {
        this.context = context;
        // The tip dialog is the single status surface: ConnectionTask and updateConnectionStatusUI
        // only change textView's text and show or dismiss this dialog.
        dialog = DialogUtil.showSelfDefineViewDialogCenter(context, R.layout.dialogtip);
        textView = dialog.findViewById(R.id.Tipdes);
        textView.setText("正在连接中...");
        dialog.show();
        InitSDK();
    }

    private void InitSDK() {
        // Readers is built only while the field is null, so once dispose clears it, the next
        // onCreate builds it again.
        if (readers == null) {
            new CreateInstanceTask().execute();
        }
    }

    private class CreateInstanceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Constructing Readers and listing devices runs off the UI thread; a failure is
                // only logged and readers stays null.
                readers = new Readers(context, ENUM_TRANSPORT.BLUETOOTH);
                availableRFIDReaderList = readers.GetAvailableRFIDReaderList();
            } catch (Exception e) {
                Log.e(TAG, "InitSDK失败: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs even after a failure: with readers null, GetAvailableReader returns at once,
            // reader stays null and ConnectionTask shows 未找到RFD90设备 in the dialog.
            connectReader();
        }
    }

    // 防止重复发起连接
    private synchronized void connectReader() {
        // Calls from onResume, RFIDReaderAppeared and CreateInstanceTask are dropped while one
        // ConnectionTask is in flight. The flag is cleared in onPostExecute and by disconnect.
        if (isConnecting) return;
        isConnecting = true;
        new ConnectionTask().execute();
    }

    private class ConnectionTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            synchronized (connectLock) {
                // Clearing previous links first means every attempt starts with reader and
                // readerDevice null, so a retry after a drop reconnects from scratch.
                safeDisconnectAll();
                GetAvailableReader();

                if (reader == null) {
                    return "未找到RFD90设备";
                }

                // connectRFID returns 成功 only when it connected and configured the reader in this
                // call; 已连接, a timeout or a failure message ends the task before the barcode step.
                String rfidResult = connectRFID();
                if (!rfidResult.equals("成功")) {
                    return rfidResult;
                }

                // Only schedules the scanner session; the task returns before the session exists,
                // and the session-established callback updates the status later.
                connectBarcodeAfterRFID();
                return "双连接成功";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so updateConnectionStatusUI sets its text
            // immediately; when RFID is down, the specific result text then replaces the generic
            // 正在连接中...
            isConnecting = false;
            updateConnectionStatusUI();
            if (!isRFIDConnected) {
                textView.setText(result);
            }
        }
    }

    private synchronized void dispose() {
        try {
            if (readers != null) {
                // An exception from Dispose skips the nulling below and leaves both references
                // set.
                readers.Dispose();
            }
            reader = null;
            readers = null;
        } catch (Exception e) {
            Log.e(TAG, "释放资源失败", e);
        }
    }

    private synchronized void disconnect() {
        // A connect requested after this call is queued behind the disconnect.
        isConnecting = false;
        // The teardown runs in the background under connectLock, and the status refresh follows on
        // the UI thread once it finishes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (connectLock) {
                    safeDisconnectAll();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                updateConnectionStatusUI();
            }
        }.execute();
    }

    private synchronized void GetAvailableReader() {
        // Without a Readers instance nothing changes and reader keeps its value, which after
        // safeDisconnectAll is null.
        if (readers == null) return;

        try {
            List<ReaderDevice> devices = readers.GetAvailableRFIDReaderList();
            if (devices == null || devices.isEmpty()) return;

            // Keeps a copy of the full list; only the first matching device below becomes
            // readerDevice and reader.
            availableRFIDReaderList = new ArrayList<>(devices);
            for (ReaderDevice device : devices) {
                if (device.getName().contains(readerName)) {
                    readerDevice = device;
                    reader = readerDevice.getRFIDReader();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "搜索设备失败: " + e.getMessage());
        }
    }

    private String connectRFID() {
        if (reader == null) return "RFID未初始化";

        try {
            if (!reader.isConnected()) {
                reader.connect();

                // 等待连接完成（最多1秒）
                int retry = 0;
                while (!reader.isConnected() && retry < 10) {
                    Thread.sleep(100);
                    retry++;
                }

                // Configuration happens before isRFIDConnected is set, so a reader that connects
                // but cannot be configured is never reported as connected.
                if (reader.isConnected()) {
                    ConfigureReader();
                    isRFIDConnected = true;
                    return "成功";
                }
                return "RFID连接超时";
            }
            return "已连接";
        } catch (Exception e) {
            // A failed configuration leaves the link up, so it is closed with the failure.
            safeDisconnectAll();
            isRFIDConnected = false;
            return "RFID连接失败: " + e.getMessage();
        }
    }

    // RFID连接成功后延迟500毫秒再在后台连接条码扫描器
    private void connectBarcodeAfterRFID() {
        // The delay is posted on the main looper, so the AsyncTask is started from the UI thread;
        // the scanner lookup itself runs in the background without connectLock.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    setupScannerSDK();
                    return null;
                }
            }.execute();
        }, 500);
    }

    public void setupScannerSDK() {
        // The SDKHandler is created, set to Bluetooth normal mode and subscribed only once; later
        // calls just repeat the scanner lookup.
        if (sdkHandler == null) {
            sdkHandler = new SDKHandler(context);
            sdkHandler.dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_BT_NORMAL);
            sdkHandler.dcssdkSetDelegate(this);

            // The OR of five event flags requests appearance, disappearance, session start,
            // session end and barcode events.
            final int notifications_mask =
                    DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_DISAPPEARANCE.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value |
                            DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value;
            sdkHandler.dcssdkSubsribeForEvents(notifications_mask);
        }

        List<DCSScannerInfo> availableScanners = sdkHandler.dcssdkGetAvailableScannersList();
        if (availableScanners != null && !availableScanners.isEmpty()) {
            for (DCSScannerInfo scanner : availableScanners) {
                // The scanner is paired to the RFID reader by name: its name must contain the
                // reader's host name, and the first match decides, whether or not it connects.
                if (reader != null && scanner.getScannerName().contains(reader.getHostName())) {
                    if (isBarcodeConnected) {
                        return;
                    }
                    // A non-success result is silent here and leaves the dialog at RFID connected
                    // with barcode not connected.
                    if (sdkHandler.dcssdkEstablishCommunicationSession(scanner.getScannerID()) ==
                            DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS) {
                        Log.d(TAG, "条码连接成功");
                    }
                    break;
                }
            }
        } else {
            Log.e(TAG, "未找到条码扫描器");
        }
    }

    private void setTipDialog(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.Tipdes)).setText(text);
    }

    /**
     * Posts to the UI thread and does nothing for a finishing or destroyed activity; otherwise it
     * reshows the dialog on every status change.
     */
    private void updateConnectionStatusUI() {
        context.runOnUiThread(() -> {
            if (context.isFinishing() || context.isDestroyed()) {
                return;
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }

            // The dialog is dismissed only when both links are up, one second after the serial is
            // shown; any partial state keeps it open with text naming the missing link.
            if (isRFIDConnected && isBarcodeConnected) {
                textView.setText("状态：已连接（" + getReaderSerialNumber() + "）");
                // 延迟1秒后隐藏Dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);
            } else if (isRFIDConnected) {
                textView.setText("状态：RFID已连接 | 条码未连接");
            } else if (isBarcodeConnected) {
                textView.setText("状态：条码已连接 | RFID未连接");
            } else {
                textView.setText("正在连接中...");
            }
        });
    }

    private String getReaderSerialNumber() {
        // Falls back to the literal RFD90 when no reader is connected or the capability read
        // throws, and to the host name when the serial is null or empty.
        if (reader == null || !reader.isConnected()) {
            return "RFD90";
        }

        try {
            String sn = reader.ReaderCapabilities.getSerialNumber();
            if (sn == null || sn.isEmpty()) {
                sn = reader.getHostName();
            }
            return sn;
        } catch (Exception e) {
            Log.e(TAG, "获取SN失败: " + e.getMessage());
            return "RFD90";
        }
    }

    private void ConfigureReader() {
        if (!reader.isConnected()) return;

        try {
            TriggerInfo triggerInfo = new TriggerInfo();
            // Immediate start and stop triggers make inventory run from perform until stop, which
            // EventHandler drives from the handheld trigger.
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

            if (eventHandler == null) {
                eventHandler = new EventHandler();
            }

            // One EventHandler instance is reused across reconnects and removed from the reader in
            // safeDisconnectAll.
            reader.Events.addEventsListener(eventHandler);
            reader.Events.setHandheldEvent(true);
            reader.Events.setTagReadEvent(true);

            reader.Config.setStartTrigger(triggerInfo.StartTrigger);
            reader.Config.setStopTrigger(triggerInfo.StopTrigger);

            // Antenna 1 gets transmit power index 200 and RF mode index 0; the power value is a
            // position in the table printPowerLevelTable logs, not a dBm level.
            Antennas.AntennaRfConfig antennaRfConfig = reader.Config.Antennas.getAntennaRfConfig(1);
            antennaRfConfig.setTransmitPowerIndex(200);
            antennaRfConfig.setrfModeTableIndex(0);
            reader.Config.Antennas.setAntennaRfConfig(1, antennaRfConfig);

            Antennas.SingulationControl s1_singulationControl = reader.Config.Antennas.getSingulationControl(1);
            s1_singulationControl.setSession(SESSION.SESSION_S0);
            s1_singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
            reader.Config.Antennas.setSingulationControl(1, s1_singulationControl);

            reader.Config.setUniqueTagReport(false);

            printPowerLevelTable();
            reader.Actions.PreFilters.deleteAll();

        } catch (Exception e) {
            Log.e(TAG, "RFID配置失败: " + e.getMessage());
            // Rethrown so that connectRFID's catch reports the failure instead of marking RFID as
            // connected.
            throw new RuntimeException(e);
        }
    }

    private void printPowerLevelTable() {
        if (reader == null || !reader.isConnected()) {
            Log.w(TAG, "设备未连接，无法打印功率表");
            return;
        }

        try {
            // For a table of n entries the last index logged is n - 1; an empty table throws at
            // that lookup and is only logged by the catch.
            int[] powerLevelTable = reader.ReaderCapabilities.getTransmitPowerLevelValues();
            Log.i(TAG, "=============================================");
            Log.i(TAG, "RFD90 完整功率索引表（索引 → 实际dBm）");
            Log.i(TAG, "设备型号：" + reader.ReaderCapabilities.getModelName());
            Log.i(TAG, "总功率等级数：" + powerLevelTable.length);
            Log.i(TAG, "=============================================");

            for (int i = 0; i < powerLevelTable.length; i++) {
                Log.i(TAG, String.format("索引[%3d] = %3d dBm", i, powerLevelTable[i]));
            }

            Log.i(TAG, "=============================================");
            Log.i(TAG, "最大功率索引：" + (powerLevelTable.length - 1) + " → " + powerLevelTable[powerLevelTable.length - 1] + " dBm");
            Log.i(TAG, "最小功率索引：0 → " + powerLevelTable[0] + " dBm");
            Log.i(TAG, "=============================================");

        } catch (Exception e) {
            Log.e(TAG, "打印功率表失败: " + e.getMessage());
        }
    }

    /**
     * Synchronized on the instance, like stopInventory, connectReader, disconnect,
     * GetAvailableReader and dispose, so trigger handling waits while any of these holds the
     * monitor.
     */
    public synchronized void performInventory() {
        try {
            if (reader != null && reader.isConnected()) {
                reader.Actions.Inventory.perform();
            }
        } catch (Exception e) {
            Log.e(TAG, "启动扫描失败", e);
        }
    }

    public synchronized void stopInventory() {
        try {
            if (reader != null && reader.isConnected()) {
                reader.Actions.Inventory.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "停止扫描失败", e);
        }
    }

    private class AsyncDataUpdate extends AsyncTask<TagData[], Void, Void> {
        @Override
        protected Void doInBackground(TagData[]... params) {
            // Runs in doInBackground, so the activity receives each tag batch on a background
            // thread, not the UI thread.
            context.handleTagdata(params[0]);
            return null;
        }
    }

    public class EventHandler implements RfidEventsListener {
        @Override
        public void eventReadNotify(RfidReadEvents e) {
            // Pulls at most 100 buffered tags per notification; a null result sends nothing.
            TagData[] myTags = reader.Actions.getReadTags(100);
            if (myTags != null) {
                new AsyncDataUpdate().execute(myTags);
            }
        }

        @Override
        public void eventStatusNotify(RfidStatusEvents rfidStatusEvents) {
            // Only handheld trigger events are handled; a press starts inventory before notifying
            // the activity, and a release stops inventory before notifying it.
            if (rfidStatusEvents.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                if (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                    performInventory();
                    context.handleTriggerPress(true);
                }
                if (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                    stopInventory();
                    context.handleTriggerPress(false);
                }
            }
        }
    }

    private void safeDisconnectAll() {
        // Inventory is stopped and the listener removed while the reader is still connected, then
        // the scanner session is closed, and only then is the reader disconnected and forgotten;
        // an exception at any step is logged and skips the remaining steps, including the resets
        // at the end.
        try {
            if (reader != null && reader.isConnected()) {
                reader.Actions.Inventory.stop();
            }
            if (reader != null && eventHandler != null) {
                reader.Events.removeEventsListener(eventHandler);
            }

            if (sdkHandler != null && scannerID != -1) {
                sdkHandler.dcssdkTerminateCommunicationSession(scannerID);
                isBarcodeConnected = false;
            }

            if (reader != null && reader.isConnected()) {
                reader.disconnect();
            }
            isRFIDConnected = false;

            reader = null;
            readerDevice = null;
        } catch (Exception e) {
            Log.e(TAG, "safeDisconnectAll异常: " + e.getMessage());
        }
    }

}
