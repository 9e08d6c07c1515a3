/* Stand-in for the Zebra RFID API3 SDK (not served): kind of a status event. */
package com.zebra.rfid.api3;

public enum STATUS_EVENT_TYPE {
    HANDHELD_TRIGGER_EVENT, DISCONNECTION_EVENT, INVENTORY_START_EVENT, INVENTORY_STOP_EVENT
}
