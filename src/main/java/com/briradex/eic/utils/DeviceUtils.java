/*
 * Reads device facts: the release, product and device strings from android.os.Build, and the first
 * usable IP address of the requested family. getIPAddress walks the interfaces in enumeration
 * order and returns on the first match. On a device with several active interfaces, the result
 * therefore depends on that order. Any exception is logged through LogPrintUtils and yields an
 * empty string.
 */
package com.briradex.eic.utils;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * 获取本机IP地址 (first non-loopback address of an interface that is up); "" when none.
     *
     * @param useIPv4 true: IPv4 address, false: IPv6 address
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return address.getHostAddress();
                    } else if (!useIPv4 && !isIPv4) {
                        String hostAddress = address.getHostAddress();
                        // IPv6 link-local addresses carry a zone suffix after '%', e.g.
                        // fe80::1%wlan0 gives FE80::1. The result is upper-cased either way.
                        int index = hostAddress.indexOf('%');
                        return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            LogPrintUtils.e(e);
        }
        return "";
    }

    /**
     * 系统版本号, e.g. "10"
     */
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 产品名称
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 设备名称
     */
    public static String getDevice() {
        return Build.DEVICE;
    }
}
