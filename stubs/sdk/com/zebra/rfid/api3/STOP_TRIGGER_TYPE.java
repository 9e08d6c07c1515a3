/* Stand-in for the Zebra RFID API3 SDK (not served): how an inventory stops. */
package com.zebra.rfid.api3;

public enum STOP_TRIGGER_TYPE {
    STOP_TRIGGER_TYPE_IMMEDIATE, STOP_TRIGGER_TYPE_DURATION, STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT
}
