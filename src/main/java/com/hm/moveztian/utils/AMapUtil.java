/*
 * Turns route lengths in meters and durations in seconds into short Chinese display strings,
 * picking the unit by threshold; both methods are stateless.
 */
package com.hm.moveztian.utils;

import java.text.DecimalFormat;

/**
 * 导航路线的距离、时间显示
 */
public class AMapUtil {

    /**
     * 米转为易读距离：10 公里以上取整公里，1 公里以上保留一位小数，否则按米
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 10000) {
            // Integer division truncates, so 12345 m gives "12公里".
            return (lenMeter / 1000) + "公里";
        }
        if (lenMeter >= 1000) {
            // Pattern ##0.0 keeps one decimal, so 2340 m becomes 2.34 and prints "2.3公里".
            return new DecimalFormat("##0.0").format(lenMeter / 1000f) + "公里";
        }
        return lenMeter + "米";
    }

    /**
     * 秒转为易读时间，如 3725 秒为 "1小时2分钟"
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            int hour = second / 3600;
            int minute = second % 3600 / 60;
            // Whole hours drop the minute part, so 7200 s gives "2小时".
            return minute == 0 ? hour + "小时" : hour + "小时" + minute + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }
}
