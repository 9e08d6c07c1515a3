/*
 * Contract for a text-to-speech engine with lifecycle and callback.
 */
package com.hm.moveztian.utils;

public interface TTS {
    void init();

    void playText(String text);

    void stopSpeak();

    void destroy();

    boolean isPlaying();

    void setCallback(ICallBack callback);

}
