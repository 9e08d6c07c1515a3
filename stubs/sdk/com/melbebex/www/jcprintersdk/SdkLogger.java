/* Stand-in for the JC label-printer SDK core (not served): its logger, on while
 * LogFileUtils.logSwitch(true); errors are always logged. */
package com.melbebex.www.jcprintersdk;

import android.util.Log;

import com.melbebex.www.jcprintersdk.util.LogFileUtils;

public class SdkLogger {
    private static final String TAG = "JCPrinterSdk";

    public static void info(String className, String method, String msg) {
        if (LogFileUtils.isLogOn()) {
            Log.i(TAG, className + "." + method + ": " + msg);
        }
    }

    public static void debug(String className, String method, String msg) {
        if (LogFileUtils.isLogOn()) {
            Log.d(TAG, className + "." + method + ": " + msg);
        }
    }

    public static void error(String className, String method, String msg) {
        Log.e(TAG, className + "." + method + ": " + msg);
    }

    public static void logException(String className, String method, Exception e) {
        Log.e(TAG, className + "." + method, e);
    }
}
