package com.hm.moveztian.net.openmob.mobileimsdk.android.event;

/**
 * 收到聊天消息和服务端错误的回调（主线程）
 */
public interface ChatTransDataEvent {
    /**
     * @param fingerPrintOfProtocal 消息指纹
     * @param fromUserId            发送方 IM 用户 id
     * @param msg                   Base64 消息体
     * @param appid                 发送方 appid
     */
    void onTransBuffer(String fingerPrintOfProtocal, String fromUserId, String msg, String appid);

    void onErrorResponse(int errorCode, String errorMessage);
}
