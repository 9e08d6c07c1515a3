/*
 * Callback for messages ConnectionManager could not deliver. errorCode is either one of its ERROR
 * constants or a code sent by the server.
 */
package com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces;

import com.hm.moveztian.net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 消息未能发出时的回调（主线程）
 */
public interface MessageSendErrorListener {
    void onMessageSendError(Protocal messageBean, Integer errorCode);
}
