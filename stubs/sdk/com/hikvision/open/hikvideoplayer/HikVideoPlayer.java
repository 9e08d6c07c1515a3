/* Stand-in for the Hikvision open video player SDK (not served): a renderer with no stream. It
 * records the URL it is asked to play (getLastPlayedUrl for tests), reports SUCCESS through the
 * callback, captures a black picture, and keeps the playback clock (getOSDTime) from the requested begin time or seek. */
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HikVideoPlayer {
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /** 参数错误 */
    private static final int ERROR_PARAMETER = 0x0017;
    /** 未在播放 */
    private static final int ERROR_NOT_PLAYING = 0x0018;
    private static final int CAPTURE_WIDTH = 640;
    private static final int CAPTURE_HEIGHT = 360;

    private SurfaceTexture surfaceTexture;
    private boolean hardDecode;
    private boolean smartDetect;
    private static volatile String lastPlayedUrl;
    private boolean playing;
    private boolean paused;
    private boolean sound;
    private String recordPath;
    private CustomRect zoomRect;
    private int lastError;
    /** 回放：当前画面对应的时间（毫秒）与开始计时的时钟 */
    private long osdBase;
    private long clockBase;

    /**
     * The surface is only kept and nothing is ever drawn on it, while the SDK renders the decoded
     * stream there; hard decoding and smart detection are likewise only stored.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void setHardDecodePlay(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public void setSmartDetect(boolean smartDetect) {
        this.smartDetect = smartDetect;
    }

    public boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
        if (url == null || url.isEmpty()) {
            lastError = ERROR_PARAMETER;
            return false;
        }
        play(url, System.currentTimeMillis());
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public boolean startPlayback(String url, String beginTime, String endTime, HikVideoPlayerCallback callback) {
        long begin = parseTime(beginTime);
        if (url == null || url.isEmpty() || begin < 0 || parseTime(endTime) < begin) {
            lastError = ERROR_PARAMETER;
            return false;
        }
        play(url, begin);
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public boolean seekAbsPlayback(String time, HikVideoPlayerCallback callback) {
        long seek = parseTime(time);
        if (!playing || seek < 0) {
            lastError = playing ? ERROR_PARAMETER : ERROR_NOT_PLAYING;
            return false;
        }
        osdBase = seek;
        clockBase = SystemClock.elapsedRealtime();
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public long getOSDTime() {
        if (!playing) {
            return -1;
        }
        return paused ? osdBase : osdBase + SystemClock.elapsedRealtime() - clockBase;
    }

    public boolean pause() {
        if (!playing || paused) {
            lastError = ERROR_NOT_PLAYING;
            return false;
        }
        osdBase = getOSDTime();
        paused = true;
        return true;
    }

    public boolean resume() {
        if (!playing || !paused) {
            lastError = ERROR_NOT_PLAYING;
            return false;
        }
        clockBase = SystemClock.elapsedRealtime();
        paused = false;
        return true;
    }

    /**
     * 没有画面，抓图写一张黑图。
     */
    public boolean capturePicture(String path) {
        if (!playing || !createFile(path)) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(CAPTURE_WIDTH, CAPTURE_HEIGHT, Bitmap.Config.RGB_565);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            lastError = ERROR_PARAMETER;
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Only an empty file is created and its path remembered; the SDK writes the recorded stream
     * into that file until stopRecord.
     */
    public boolean startRecord(String path) {
        if (!playing || !createFile(path)) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public void stopRecord() {
        recordPath = null;
    }

    /**
     * Only the flag changes and no audio plays, unlike the SDK.
     */
    public boolean enableSound(boolean enable) {
        if (!playing) {
            lastError = ERROR_NOT_PLAYING;
            return false;
        }
        sound = enable;
        return true;
    }

    /**
     * The current rectangle is only kept; the picture is not zoomed as it is in the SDK, and the
     * original rectangle is ignored.
     */
    public void openDigitalZoom(CustomRect original, CustomRect current) {
        zoomRect = current;
    }

    public void closeDigitalZoom() {
        zoomRect = null;
    }

    public void stopPlay() {
        playing = false;
        paused = false;
        sound = false;
        recordPath = null;
        zoomRect = null;
    }

    public int getLastError() {
        return lastError;
    }

    /**
     * 测试用：最近一次被要求播放的地址（任一播放器）。
     */
    public static String getLastPlayedUrl() {
        return lastPlayedUrl;
    }

    private void play(String url, long osdTime) {
        lastPlayedUrl = url;
        playing = true;
        paused = false;
        osdBase = osdTime;
        clockBase = SystemClock.elapsedRealtime();
        lastError = 0;
    }

    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private boolean createFile(String path) {
        if (path == null) {
            lastError = ERROR_PARAMETER;
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            lastError = ERROR_PARAMETER;
            return false;
        }
    }
}
