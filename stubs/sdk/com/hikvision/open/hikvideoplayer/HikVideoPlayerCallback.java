/* Stand-in for the Hikvision open video player SDK (not served): player status callback. */
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {
    void onPlayerStatus(Status status, int errorCode);

    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION,
        FINISH
    }
}
