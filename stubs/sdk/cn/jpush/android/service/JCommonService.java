/* Stand-in for the JPush SDK (not served): the push core service the app subclasses. No
 * connection is kept; binding gives nothing. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
