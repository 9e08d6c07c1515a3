/* Stand-in for the SEUIC UHF SDK (not served): one tag seen in an inventory. */
package com.seuic.uhf;

public class EPC {
    public String id;
    public int count;
    public int rssi;

    public String getId() {
        return id;
    }
}
