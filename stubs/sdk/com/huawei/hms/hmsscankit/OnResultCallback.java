/* Stand-in for the Huawei HMS scan kit (not served): scan result callback of RemoteView. */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
