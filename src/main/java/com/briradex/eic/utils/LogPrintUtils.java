/*
 * Puts all SDK logging behind one static switch. Each method returns at once unless
 * setPrintLog(true) has been called, and otherwise writes to the Android log under one tag.
 * Throwables go out at error level with their stack trace, plain text at info level and JSON at
 * debug level.
 */
package com.briradex.eic.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志打印工具类
 */
public class LogPrintUtils {

    private static final String TAG = "ParaFaceSdk";
    /** 是否打印日志, off until switched on */
    private static boolean isPrintLog = false;

    public static void setPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public static void i(String msg) {
        if (!isPrintLog) {
            return;
        }
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        if (!isPrintLog) {
            return;
        }
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * JSON text is printed indented; any other text as it is.
     */
    public static void json(String json) {
        if (!isPrintLog) {
            return;
        }
        // String.valueOf turns a null argument into the text "null", so nothing below throws on
        // null.
        String message = String.valueOf(json);
        try {
            String trimmed = message.trim();
            if (trimmed.startsWith("{")) {
                // toString(4) indents each nested level by four spaces. Text that starts with a
                // brace or bracket but fails to parse falls to the catch and is logged unchanged.
                message = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            // 不是合法的JSON，原样输出
        }
        Log.d(TAG, message);
    }
}
