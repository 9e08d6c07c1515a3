package com.hm.moveztian.utils;

/**
 * 语音播报回调，由 TTS.setCallback 传入
 */
public interface ICallBack {
}
