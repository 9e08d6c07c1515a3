/*
 * Wraps one lazily created JCPrintApi that the static helpers share. getInstance builds it with a
 * callback whose handlers all do nothing, runs init with the application object and sets up
 * default image processing. Each helper calls getInstance first, so api is set before it is used.
 * Printer events such as disconnects, paper status or battery changes are not acted on here.
 */
package com.hm.moveztian.utils;

import com.melbebex.www.jcprintersdk.JCPrintApi;
import com.melbebex.www.jcprintersdk.callback.Callback;

/**
 * 打印对外接口
 **/
public class PrintUtil {
    private static final String TAG = "PrintUtil";
    private static JCPrintApi api;
    private static final Callback CALLBACK = new Callback() {
        @Override
        public void onDisConnect() { }

        @Override
        public void onConnectSuccess(String macAddress) { }

        @Override
        public void onPrinterIsFree(int code) { }

        @Override
        public void onHeartDisConnect() { }

        @Override
        public void onCoverStatus(final int status) { }

        @Override
        public void onPaperStatus(final int status) { }

        @Override
        public void onRfidReadStatus(final int status) { }

        @Override
        public void onElectricityChange(final int electricity) { }

        @Override
        public void onFirmErrors() { }

    };

    public static JCPrintApi getInstance(){
        if(api == null){
            api = JCPrintApi.getInstance(CALLBACK);
            // The init result is only logged. The api is kept and returned even when init reports
            // false.
            boolean initCode = api.init(App.getInstance());//sdk在使用前需要先调用init进行初始化
            UtilityTool.Logcat("打印机初始化："+ initCode);
            api.initImageProcessingDefault("","");
        }
        return api;
    }

    public static int openPrinter(String printerId){
        // The return value is ignored because getInstance stores the api in the static field that
        // the next line reads.
        getInstance();
        return api.openPrinterByAddress(printerId);
    }

    public static void close(){
        getInstance();
        api.close();
    }

    public static int isConnection(){
        getInstance();
        return api.isConnection();
    }
}
