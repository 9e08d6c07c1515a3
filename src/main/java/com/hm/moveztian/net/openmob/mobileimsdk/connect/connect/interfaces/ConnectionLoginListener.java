/*
 * Pair of callbacks for IM login results and lost connections, which ConnectionManager calls on
 * the main thread.
 */
package com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces;

/**
 * IM 登录结果和连接断开回调（主线程）
 */
public interface ConnectionLoginListener {
    /** dwErrorCode 为 0 表示登录成功 */
    void onLoginMessage(String dwUserId, int dwErrorCode);

    void onLinkCloseMessage(int dwErrorCode);
}
