package com.hikvision.open.app;

import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像回放 (全屏): the full-screen playback of ExceptionPlaybackFullActivity for a time range of one
 * camera (KEY_ID). The playback time list sends KEY_VALUE as "start,end", each "yyyy-MM-dd HH:mm:ss";
 * they are handed on in the ISO-8601 form that the playback screen and the platform take.
 */
public class PlaybackActivity extends ExceptionPlaybackFullActivity {

    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String value = getIntent().getStringExtra("KEY_VALUE");
        if (value != null && value.split(",").length == 2) {
            String start = toIsoTime(value.split(",")[0]);
            String end = toIsoTime(value.split(",")[1]);
            if (start != null && end != null) {
                getIntent().putExtra("KEY_VALUE", start + "," + end);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The time in the form the platform and the player take, e.g. "2021-04-11 08:00:00" gives
     * "2021-04-11T08:00:00.000+08:00" in the device's zone. Null when it does not parse.
     */
    private String toIsoTime(String time) {
        String[] patterns = {ISO_PATTERN, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
                return new SimpleDateFormat(ISO_PATTERN, Locale.CHINA).format(date);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
