/* Stand-in for the SEUIC scanner SDK (not served): decode result callback. */
package com.seuic.scanner;

public interface DecodeInfoCallBack {
    void onDecodeComplete(DecodeInfo info);
}
