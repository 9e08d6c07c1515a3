/*
 * Looks up a createBond method on btClass by reflection, invokes it on the device, and returns its
 * Boolean result.
 */
package com.hm.moveztian.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class ClsUtils {
	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean)createBondMethod.invoke(device);
	}
}
