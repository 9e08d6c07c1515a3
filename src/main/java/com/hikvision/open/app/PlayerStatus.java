package com.hikvision.open.app;

/**
 * 播放窗口的状态: IDLE before any play and after a stop, LOADING while the stream is being
 * fetched, then SUCCESS, FAILED, EXCEPTION or FINISH as the player reports, and STOPPING while
 * a stop is under way.
 */
public enum PlayerStatus {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED,
    EXCEPTION,
    STOPPING,
    FINISH
}
