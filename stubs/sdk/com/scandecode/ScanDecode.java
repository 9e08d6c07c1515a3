/* Stand-in for the scandecode scanner SDK (not served): the handheld's scan service. This host has
 * no scan engine, so the listener is kept but never called. */
package com.scandecode;

import android.content.Context;

import com.scandecode.inf.ScanInterface;

public class ScanDecode implements ScanInterface {
    private final Context context;
    private OnScanListener listener;
    private boolean started;

    public ScanDecode(Context context) {
        this.context = context;
    }

    @Override
    public void initService(String initState) {
        started = true;
    }

    @Override
    public void getBarCode(OnScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopScan() {
    }

    @Override
    public void onDestroy() {
        listener = null;
        started = false;
    }
}
