/* Stand-in for the Zebra Scanner Control SDK (not served): a barcode scanner. */
package com.zebra.scannercontrol;

public class DCSScannerInfo {
    private final int scannerID;
    private final String scannerName;

    public DCSScannerInfo(int scannerID, String scannerName) {
        this.scannerID = scannerID;
        this.scannerName = scannerName;
    }

    public int getScannerID() {
        return scannerID;
    }

    public String getScannerName() {
        return scannerName;
    }
}
