/* Stand-in for the JC label-printer SDK core (not served): print job callback. */
package com.melbebex.www.jcprintersdk.callback;

public interface PrintCallback {
    void onError(int errorCode, int printState);
}
