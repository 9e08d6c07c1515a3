/* Stand-in for the DVR/NVR video SDK (not served): its log helper. */
package com.mobile.wiget.util;

import android.util.Log;

public class L
{
	private static final String TAG = "SDKDemo";

	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
}
