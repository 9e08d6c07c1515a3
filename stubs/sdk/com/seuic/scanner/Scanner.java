/* Stand-in for the SEUIC scanner SDK (not served): the scan engine of a handheld. This host has no
 * engine, so it opens but never decodes anything. */
package com.seuic.scanner;

import android.util.SparseIntArray;

public class Scanner {
    private final SparseIntArray params = new SparseIntArray();
    private DecodeInfoCallBack callBack;
    private boolean opened;
    private boolean scanning;

    Scanner() {
    }

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        opened = false;
        scanning = false;
    }

    public boolean setParams(int num, int value) {
        params.put(num, value);
        return true;
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
        this.callBack = callBack;
    }

    public void startScan() {
        scanning = opened;
    }

    public void stopScan() {
        scanning = false;
    }
}
