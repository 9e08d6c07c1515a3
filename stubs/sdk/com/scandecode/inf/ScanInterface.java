/* Stand-in for the scandecode scanner SDK (not served): the scan service interface. */
package com.scandecode.inf;

public interface ScanInterface {
    void initService(String initState);

    void getBarCode(OnScanListener listener);

    void stopScan();

    void onDestroy();

    interface OnScanListener {
        void getBarcode(String barcode);

        void getBarcodeByte(byte[] bytes);
    }
}
