/*
 * Detects screenshots by watching MediaStore image changes. startListen records a start time and
 * registers one observer for internal images and one for external images. Each change notification
 * queries the newest image row. handleMediaRowData filters that row by time window, path keywords
 * and the list of already-reported paths before it calls the listener. stopListen unregisters both
 * observers and resets the time and the list.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 截屏监听：监听媒体库图片的新增，新图片路径含截屏关键字、且在开始监听之后、
 * 10 秒内加入时，在主线程回调 onShot(路径)。
 */
public class ScreenShotListenManager {

    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    /**
     * Matched case-insensitively as substrings of the full file path, so a folder named
     * Screenshots also counts.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * 已回调过的路径，部分系统会对同一截图多次通知
     */
    private final List<String> sHasCallbackPaths = new ArrayList<String>();

    private Context mContext;
    private OnScreenShotListener mListener;
    private long mStartListenTime;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Repeated starts are ignored while listening, which keeps one pair of observers and the
        // original start time.
        if (mExternalObserver != null) {
            return;
        }
        sHasCallbackPaths.clear();
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // notifyForDescendants is true, so changes to individual image Uris under the table also
        // trigger the observer.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
        mStartListenTime = 0;
        sHasCallbackPaths.clear();
    }

    /**
     * 取媒体库里最新加入的一张图片
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending makes the first row the most recently added image;
            // only that row is examined per notification.
            cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to compare with
            // currentTimeMillis.
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            handleMediaRowData(data, dateAdded);
        } catch (Exception e) {
            UtilityTool.Logcat("截屏监听查询失败:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String data, long dateAdded) {
        if (data == null || !checkScreenShot(data, dateAdded)) {
            return;
        }
        if (sHasCallbackPaths.contains(data)) {
            return;
        }
        sHasCallbackPaths.add(data);
        UtilityTool.Logcat("截屏:" + data);
        if (mListener != null) {
            mListener.onShot(data);
        }
    }

    private boolean checkScreenShot(String data, long dateAdded) {
        // 开始监听前的图片和 10 秒前的图片不算
        if (dateAdded < mStartListenTime - 1000 || System.currentTimeMillis() - dateAdded > 10 * 1000) {
            return false;
        }
        // Lower-casing with Locale.ROOT keeps the keyword match independent of the device
        // language.
        String lower = data.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private class MediaContentObserver extends ContentObserver {

        private Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Bound to the main-thread handler, so onChange, the query and onShot all run on the
            // main thread.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each notification re-queries the table that this observer watches.
            handleMediaContentChange(mContentUri);
        }
    }
}
