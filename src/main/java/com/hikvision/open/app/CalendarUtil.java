package com.hikvision.open.app;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 平台使用的 ISO-8601 时间格式, the same pattern the screens parse KEY_VALUE with.
 */
public class CalendarUtil {

    /**
     * Calendar 转为 yyyy-MM-dd'T'HH:mm:ss.SSSXXX, in the calendar's own time zone,
     * e.g. "2021-04-11T09:05:00.000+08:00".
     */
    public static String calendarToyyyy_MM_dd_T_HH_mm_SSSZ(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.CHINA);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
