/* Stand-in for the Zebra Scanner Control SDK (not served): its constants. */
package com.zebra.scannercontrol;

public class DCSSDKDefs {
    public enum DCSSDK_MODE {
        DCSSDK_OPMODE_SNAPI,
        DCSSDK_OPMODE_BT_NORMAL,
        DCSSDK_OPMODE_BT_LE
    }

    public enum DCSSDK_RESULT {
        DCSSDK_RESULT_SUCCESS,
        DCSSDK_RESULT_FAILURE,
        DCSSDK_RESULT_SCANNER_NOT_AVAILABLE
    }

    public enum DCSSDK_EVENT {
        DCSSDK_EVENT_BARCODE(1),
        DCSSDK_EVENT_IMAGE(2),
        DCSSDK_EVENT_VIDEO(4),
        DCSSDK_EVENT_SCANNER_APPEARANCE(8),
        DCSSDK_EVENT_SCANNER_DISAPPEARANCE(16),
        DCSSDK_EVENT_SESSION_ESTABLISHMENT(32),
        DCSSDK_EVENT_SESSION_TERMINATION(64);

        public final int value;

        DCSSDK_EVENT(int value) {
            this.value = value;
        }
    }
}
