/* Stand-in for the JC label-printer SDK core (not served): its log switch. Logs go to logcat, so
 * there is no file to flush. */
package com.melbebex.www.jcprintersdk.util;

public class LogFileUtils {
    private static volatile boolean logOn;

    public static void logSwitch(boolean flag) {
        logOn = flag;
    }

    public static boolean isLogOn() {
        return logOn;
    }

    public static void flush() {
    }
}
