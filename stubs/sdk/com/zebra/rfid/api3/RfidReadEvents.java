/* Stand-in for the Zebra RFID API3 SDK (not served): "tags were read" event; the tags are fetched
 * with Actions.getReadTags. */
package com.zebra.rfid.api3;

public class RfidReadEvents {
}
