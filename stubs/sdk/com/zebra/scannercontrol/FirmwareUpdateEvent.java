/* Stand-in for the Zebra Scanner Control SDK (not served): firmware update progress event. */
package com.zebra.scannercontrol;

public class FirmwareUpdateEvent {
}
