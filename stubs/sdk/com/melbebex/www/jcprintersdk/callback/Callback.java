/* Stand-in for the JC label-printer SDK core (not served): printer state callback. */
package com.melbebex.www.jcprintersdk.callback;

public interface Callback {
    void onDisConnect();

    void onConnectSuccess(String macAddress);

    void onPrinterIsFree(int code);

    void onHeartDisConnect();

    void onCoverStatus(int status);

    void onPaperStatus(int status);

    void onRfidReadStatus(int status);

    void onElectricityChange(int electricity);

    void onFirmErrors();
}
