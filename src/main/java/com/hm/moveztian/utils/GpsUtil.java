/*
 * Reports whether the GPS location provider is enabled.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil
{
	/**
	 * GPS是否打开
	 *
	 * @param context
	 *            Context
	 * @return GPS是否打开
	 */
	public static final boolean isOPen(final Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider decides the result; the network provider does not affect what is
		// returned.
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps) {
			return true;
		}
		return false;
	}
}
