/* Stand-in for the Zebra RFID API3 SDK (not served): how an inventory starts. */
package com.zebra.rfid.api3;

public enum START_TRIGGER_TYPE {
    START_TRIGGER_TYPE_IMMEDIATE, START_TRIGGER_TYPE_PERIODIC, START_TRIGGER_TYPE_GPI, START_TRIGGER_TYPE_HANDHELD
}
