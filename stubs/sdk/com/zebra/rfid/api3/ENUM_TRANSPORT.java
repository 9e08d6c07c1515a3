/* Stand-in for the Zebra RFID API3 SDK (not served): transport to the readers. */
package com.zebra.rfid.api3;

public enum ENUM_TRANSPORT {
    BLUETOOTH, SERVICE_SERIAL
}
