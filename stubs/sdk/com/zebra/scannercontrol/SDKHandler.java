/* Stand-in for the Zebra Scanner Control SDK (not served): no barcode scanner is paired here, so the
 * list is empty and no session can be opened. */
package com.zebra.scannercontrol;

import android.content.Context;

import java.util.ArrayList;

public class SDKHandler {
    private DCSSDKDefs.DCSSDK_MODE mode;
    private IDcsSdkApiDelegate delegate;
    private int eventMask;

    public SDKHandler(Context context) {
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE mode) {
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
        return new ArrayList<>();
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerID) {
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SCANNER_NOT_AVAILABLE;
    }

    public DCSSDKDefs.DCSSDK_RESULT dcssdkTerminateCommunicationSession(int scannerID) {
        return DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SCANNER_NOT_AVAILABLE;
    }
}
