/* Stand-in for the Pgyer update SDK (not served): there is no update server, so every version check
 * answers "no new version" through the callback, on the main thread. */
package com.pgyer.pgyersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pgyer.pgyersdk.callback.CheckoutCallBack;

public class PgyerSDKManager {
    private static Context context;

    public static class Init {
        private Context initContext;

        public Init setContext(Context context) {
            this.initContext = context;
            return this;
        }

        public void start() {
            PgyerSDKManager.context = initContext;
        }
    }

    public static void checkVersionUpdate(Activity activity, final CheckoutCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onNonentityVersionExist("当前已是最新版本");
            }
        });
    }
}
