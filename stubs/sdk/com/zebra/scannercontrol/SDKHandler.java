/* Stand-in for the Zebra Scanner Control SDK (not served): no barcode scanner is paired here, so the
 * list is empty and no session can be opened, unless a test pairs one with attach(DCSScannerInfo);
 * a paired scanner's decodes are handed in by a test with decode(scannerID, barcode) and reach the
 * delegate of the handler holding its session, as the SDK reports them. */
package com.zebra.scannercontrol;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKHandler {
    private static final List<DCSScannerInfo> paired = new ArrayList<>();
    private static final Map<Integer, SDKHandler> sessions = new HashMap<>();

    private DCSSDKDefs.DCSSDK_MODE mode;
    private IDcsSdkApiDelegate delegate;
    private int eventMask;

    public SDKHandler(Context context) {
    }

    /**
     * 测试入口：配对一台条码扫描器。
     */
    public static void attach(DCSScannerInfo scanner) {
        synchronized (paired) {
            paired.add(scanner);
        }
    }

    /**
     * 测试入口：扫描器解出一个条码，交给持有其会话的一方（订阅了条码事件才上报）。
     */
    public static void decode(int scannerID, String barcode) {
        SDKHandler handler;
        synchronized (paired) {
            handler = sessions.get(scannerID);
        }
        if (handler != null && handler.delegate != null
                && (handler.eventMask & DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value) != 0) {
            // The barcode type is always 1 here, whatever the code, while the SDK reports the
            // symbology of the decoded barcode.
            handler.delegate.dcssdkEventBarcode(barcode.getBytes(StandardCharsets.UTF_8), 1, scannerID);
        }
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE mode) {
        // This only stores the mode and always reports success, and discovery here does not depend
        // on it, while in the SDK the mode selects how scanners are found.
        this.mode = mode;
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        this.delegate = delegate;
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkSubsribeForEvents(int mask) {
        eventMask |= mask;
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public ArrayList<DCSScannerInfo> dcssdkGetAvailableScannersList() {
        synchronized (paired) {
            return new ArrayList<>(paired);
        }
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerID) {
        DCSScannerInfo scanner = null;
        synchronized (paired) {
            for (DCSScannerInfo s : paired) {
                if (s.getScannerID() == scannerID) {
                    scanner = s;
                }
            }
            if (scanner == null) {
                return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SCANNER_NOT_AVAILABLE;
            }
            sessions.put(scannerID, this);
        }
        if (delegate != null && (eventMask & DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value) != 0) {
            delegate.dcssdkEventCommunicationSessionEstablished(scanner);
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkTerminateCommunicationSession(int scannerID) {
        synchronized (paired) {
            if (sessions.get(scannerID) != this) {
                return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SCANNER_NOT_AVAILABLE;
            }
            sessions.remove(scannerID);
        }
        if (delegate != null && (eventMask & DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value) != 0) {
            delegate.dcssdkEventCommunicationSessionTerminated(scannerID);
        }
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }
}
