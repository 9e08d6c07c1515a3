package com.hm.moveztian.net.openmob.mobileimsdk.android.event;

import com.hm.moveztian.net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

/**
 * 消息送达质量回调（主线程）
 */
public interface MessageQoSEvent {
    /** 重发用尽仍未收到应答的消息 */
    void messagesLost(ArrayList<Protocal> lostMessages);

    /** 收到应答的消息指纹 */
    void messagesBeReceived(String fingerPrint);
}
