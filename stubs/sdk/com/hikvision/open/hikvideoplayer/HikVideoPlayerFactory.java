/* Stand-in for the Hikvision open video player SDK (not served): hands out the stand-in player. */
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {
    private static boolean logEnabled;

    public static void initLib(String appKey, boolean printLog) {
        logEnabled = printLog;
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
