/* Stand-in for the Zebra RFID API3 SDK (not served): trigger press or release. */
package com.zebra.rfid.api3;

public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_PRESSED, HANDHELD_TRIGGER_RELEASED
}
