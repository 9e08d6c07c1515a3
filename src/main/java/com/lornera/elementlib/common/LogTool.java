/*
 * Logs an exception at error level with its message, or "null" when it has none.
 */
package com.lornera.elementlib.common;

import android.util.Log;

/**
 * 异常日志
 */
public class LogTool {

	public static void e(String tag, Exception e) {
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
