/* Stand-in for the JC label-printer SDK core (not served): a Bluetooth label printer with no label
 * paper loaded. Opening a valid Bluetooth address connects; settings are kept; the consumable (RFID
 * label) check reads "no label" (RfidDefaultState -1), so every print job is refused through the
 * PrintCallback: onError(23, 3) when not connected, onError(-2, 3) when the label check fails. */
package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.SdkLogger;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JCPrinter {
    private static final String TAG = "JCPrinter";
    /** 未连接 */
    public static final int ERROR_DISCONNECTED = 23;
    /** 标签纸校验未通过（无标签纸或非正品） */
    public static final int ERROR_LABEL_CHECK = -2;
    /** 打印任务已停止 */
    private static final int PRINT_STATE_STOPPED = 3;
    /** 读到的标签状态：-1 未装标签纸 */
    private static final int RFID_STATE_NO_LABEL = -1;

    private Callback callback;
    private Application context;
    private String address;
    private boolean background;
    private boolean jobStarted;
    private int autoShutdownTime = 4;
    private int labelType = 1;
    private int labelMaterial;
    private int language;
    private int volumeLevel;
    private int speed = 1;
    private int mode = 1;
    private int density = 3;
    private int totalQuantity;

    public JCPrinter(Callback callback) {
        this.callback = callback;
    }

    public boolean init(Application context) {
        this.context = context;
        return context != null;
    }

    /**
     * No Bluetooth contact is made: any well-formed address counts as connected at once, and
     * onConnectSuccess runs before the method returns, while the SDK opens a link to the printer,
     * which fails when the printer is absent.
     */
    public int openPrinterByAddress(String printerAddress) {
        if (printerAddress == null || !BluetoothAdapter.checkBluetoothAddress(printerAddress)) {
            return -1;
        }
        address = printerAddress;
        if (callback != null) {
            callback.onConnectSuccess(printerAddress);
        }
        return 0;
    }

    /**
     * @return 0 已连接，-1 未连接
     */
    public int isConnection() {
        return address != null ? 0 : -1;
    }

    public void close() {
        boolean wasConnected = address != null;
        address = null;
        jobStarted = false;
        if (wasConnected && callback != null) {
            callback.onDisConnect();
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setIsBackground(boolean states) {
        background = states;
    }

    public void startJob(int widthPixels, int heightPixels, int backgroundPixels, boolean isDefault, int dotsPerPixel, PrintCallback printCallback) {
        if (address == null) {
            SdkLogger.error(TAG, "startJob", "printer not connected");
            printCallback.onError(ERROR_DISCONNECTED, PRINT_STATE_STOPPED);
            return;
        }
        if (widthPixels < 0 || rfidState() != 0) {
            SdkLogger.error(TAG, "startJob", "label check failed");
            printCallback.onError(ERROR_LABEL_CHECK, PRINT_STATE_STOPPED);
            return;
        }
        jobStarted = true;
    }

    public boolean cancelJob() {
        boolean started = jobStarted;
        jobStarted = false;
        return started;
    }

    public void forceCancelJob() {
        jobStarted = false;
    }

    public boolean endJob() {
        boolean started = jobStarted;
        jobStarted = false;
        return started;
    }

    public int initImageProcessingDefault(String type, String key) {
        return 0;
    }

    /**
     * Nothing is sent to a printer, unlike the SDK, which transmits the job's data; a call with no
     * started job is only logged.
     */
    public void commitData(List<String> dataList, List<String> materialList, List<String> rfidList) {
        if (!jobStarted) {
            SdkLogger.error(TAG, "commitData", "no print job");
        }
    }

    /**
     * The bitmap is likewise dropped instead of being sent to the printer.
     */
    public void commitImageData(int index, Bitmap bmp, int printAmount, int sliceIndex, int sliceCount, int dotsPerPixel, int position, int direction, String epc) {
        if (!jobStarted) {
            SdkLogger.error(TAG, "commitImageData", "no print job");
        }
    }

    public boolean isVer() {
        return true;
    }

    /**
     * 读标签纸的 RFID：未装标签纸。
     */
    public HashMap getPrinterRfidParameter() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("RfidDefaultState", rfidState());
        params.put("RfidUsedPaperMetres", 0);
        params.put("RfidAllPaperMetres", 0);
        return params;
    }

    public List<HashMap> getPrinterRfidParameters() {
        List<HashMap> list = new ArrayList<>();
        list.add(getPrinterRfidParameter());
        return list;
    }

    public HashMap getPrinterRfidSuccessTimes() {
        return new HashMap<String, Object>();
    }

    public boolean isPrinterSupportWriteRfid() {
        return false;
    }

    public HashMap<String, Object> getPrintingHistory() {
        return new HashMap<>();
    }

    public boolean isSupportGetPrinterHistory() {
        return false;
    }

    public void setTotalQuantityOfPrints(int total) {
        totalQuantity = total;
    }

    public String getPrinterName() {
        return "";
    }

    public String getPrinterBluetoothAddress() {
        return address == null ? "" : address;
    }

    /**
     * Built from the stored address with its colons removed, not read from the printer as the SDK
     * does.
     */
    public String getPrinterSn() {
        return address == null ? "" : address.replace(":", "");
    }

    public int getAutoShutDownTime() {
        return address == null ? -1 : autoShutdownTime;
    }

    /**
     * Here and in the other setters the value stays in this object and never reaches a printer,
     * whereas the SDK writes it to the connected device.
     */
    public int setPrinterAutoShutdownTime(int time) {
        if (address == null) {
            return -1;
        }
        autoShutdownTime = time;
        return 0;
    }

    public int getLabelType() {
        return address == null ? -1 : labelType;
    }

    public int setLabelType(int type) {
        if (address == null) {
            return -1;
        }
        labelType = type;
        return 0;
    }

    public int setLabelMaterial(int type) {
        if (address == null) {
            return -1;
        }
        labelMaterial = type;
        return 0;
    }

    public float getMultiple() {
        return 8.0f;
    }

    public int getPrinterArea() {
        return address == null ? -1 : 0;
    }

    public int getPrinterColorType() {
        return address == null ? -1 : 0;
    }

    public int getPrinterType() {
        return address == null ? -1 : 0;
    }

    /**
     * While connected this is always 4, where the SDK reads the level from the printer.
     */
    public int getPrinterElectricity() {
        return address == null ? -1 : 4;
    }

    public int setPrintLanguage(int language) {
        if (address == null) {
            return -1;
        }
        this.language = language;
        return 0;
    }

    public int getPrinterLanguage() {
        return address == null ? -1 : language;
    }

    public int setVolumeLevel(int level) {
        if (address == null) {
            return -1;
        }
        volumeLevel = level;
        return 0;
    }

    public int setPrinterSpeed(int type) {
        if (address == null) {
            return -1;
        }
        speed = type;
        return 0;
    }

    public int getPrinterSpeed() {
        return address == null ? -1 : speed;
    }

    public int setPrinterMode(int level) {
        if (address == null) {
            return -1;
        }
        mode = level;
        return 0;
    }

    public int getPrinterMode() {
        return address == null ? -1 : mode;
    }

    public int setPositioningCalibration(int type) {
        return address == null ? -1 : 0;
    }

    public int setPrinterReset() {
        return address == null ? -1 : 0;
    }

    public int setPrinterDensity(int degree) {
        if (address == null) {
            return -1;
        }
        density = degree;
        return 0;
    }

    public int getPrinterDensity() {
        return address == null ? -1 : density;
    }

    private int rfidState() {
        return RFID_STATE_NO_LABEL;
    }
}
