/*
 * Reports whether the active network is connected by asking the system ConnectivityManager. No
 * manager, or no active network, counts as offline.
 */
package com.briradex.eic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briradex.eic.ParaFaceSdk;

/**
 * 网络状态工具类
 */
public class NetworkStateUtils {

    /**
     * 当前是否有可用网络. Uses the context stored by ParaFaceSdk.initSdk.
     */
    public static boolean isConnected() {
        // The SDK must be initialised first, since the returned context is used without a null
        // check.
        ConnectivityManager manager = (ConnectivityManager) ParaFaceSdk.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
