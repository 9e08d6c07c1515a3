/* Stand-in for the Pgyer update SDK (not served): version-check callback. */
package com.pgyer.pgyersdk.callback;

import com.pgyer.pgyersdk.model.CheckSoftModel;

public interface CheckoutCallBack {
    void onNewVersionExist(CheckSoftModel model);

    void onNonentityVersionExist(String des);

    void onFail(String des);
}
