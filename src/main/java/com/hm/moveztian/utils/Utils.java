/*
 * Android helpers for finding an attached USB device by name and showing short toasts.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import java.util.HashMap;

public class Utils {

    private static Toast toast;

    /***
     * 获取usb
     * 必须要目前所连接的usb才能获取到，没有连接为null
     */
    public static UsbDevice getUsbDeviceFromName(Context context, String name) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // Returns null when no currently attached device has that name.
        return deviceList.get(name);
    }

    public static void toast(Context context, String text){
        // One Toast is reused, so a new message replaces the shown text instead of queuing another
        // toast; it stays tied to the first call's Context.
        if(toast == null)  toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        else toast.setText(text);
        toast.show();
    }

}
