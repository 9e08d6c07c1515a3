/*
 * Reads the device brand and model from android.os.Build. getAllInfo joins them with the OS
 * release and the app's build version name into one slash-separated string.
 */
package com.hm.moveztian.utils;

import android.os.Build;

import com.hm.moveztian.BuildConfig;

/**
 * 设备信息
 */
public class SystemUtil {

    /**
     * 手机厂商，如 "Meizu"、"AUTOID"
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号，如 "M3s"、"F590"
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 厂商/型号/系统版本/应用版本，如 "Meizu/M3s/5.1/1.5.0"
     */
    public static String getAllInfo() {
        return getDeviceBrand() + "/" + getSystemModel() + "/" + Build.VERSION.RELEASE + "/" + BuildConfig.VERSION_NAME;
    }
}
