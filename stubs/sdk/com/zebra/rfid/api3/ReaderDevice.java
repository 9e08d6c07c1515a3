/* Stand-in for the Zebra RFID API3 SDK (not served): a reader found over the transport. */
package com.zebra.rfid.api3;

public class ReaderDevice {
    private final String name;
    private final String address;
    private final RFIDReader rfidReader;

    public ReaderDevice(String name, String address) {
        this.name = name;
        this.address = address;
        this.rfidReader = new RFIDReader(name, address);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public RFIDReader getRFIDReader() {
        return rfidReader;
    }
}
