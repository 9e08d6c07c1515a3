/*
 * Holds one tag read with its EPC, Rssi and read count, and treats two reads as the same tag when
 * their EPC matches, so repeated reads merge in sets and maps.
 */
package com.hm.moveztian.domains;

import java.util.Objects;

public class YdInventoryTagBean {
    private String EPC;
    private String Rssi;
    private int readCount;

    /**
     * Arguments come count first, then EPC, then Rssi.
     */
    public YdInventoryTagBean(int count, String epc, String rssi) {
        this.readCount = count;
        this.EPC = epc;
        this.Rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain one;
        // Objects.equals makes two null EPCs equal.
        if (o == null || getClass() != o.getClass()) return false;
        YdInventoryTagBean that = (YdInventoryTagBean) o;
        return Objects.equals(EPC, that.EPC);
    }

    public String getEPC() {
        return EPC;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getRssi() {
        return Rssi;
    }

    @Override
    public int hashCode() {
        // Hash follows EPC only, matching equals; calling setEPC on a tag already in a hash set
        // leaves it in the wrong bucket.
        return Objects.hash(EPC);
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setRssi(String rssi) {
        Rssi = rssi;
    }
}
