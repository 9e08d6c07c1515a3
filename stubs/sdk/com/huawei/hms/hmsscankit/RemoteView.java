/* Stand-in for the Huawei HMS scan kit (not served): the camera scan view. There is no camera; the
 * view stays empty and a test hands it results with decodeResult, which go to the callback while
 * the view is resumed. */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    /**
     * The bounding box is stored but never narrows what decodeResult delivers, while Scan Kit
     * decodes only codes inside that box.
     */
    private final Rect boundingBox;
    private final int[] formats;
    private OnResultCallback onResultCallback;
    private boolean resumed;

    private RemoteView(Context context, Rect boundingBox, int[] formats) {
        super(context);
        this.boundingBox = boundingBox;
        this.formats = formats;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.onResultCallback = callback;
    }

    /**
     * onCreate, onStart and onStop do nothing here, whereas Scan Kit's RemoteView drives its
     * camera from these lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        onResultCallback = null;
    }

    /**
     * 测试入口：相机识别出的结果，格式不在 setFormat 之内的被丢弃。
     */
    public void decodeResult(HmsScan[] result) {
        if (!resumed || onResultCallback == null || result == null) {
            return;
        }
        List<HmsScan> accepted = new ArrayList<>();
        for (HmsScan scan : result) {
            if (accepts(scan.scanType)) {
                accepted.add(scan);
            }
        }
        if (!accepted.isEmpty()) {
            onResultCallback.onResult(accepted.toArray(new HmsScan[0]));
        }
    }

    private boolean accepts(int scanType) {
        if (formats == null || formats.length == 0) {
            return true;
        }
        for (int format : formats) {
            if (format == HmsScan.ALL_SCAN_TYPE || format == scanType) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int[] formats;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setFormat(int... formats) {
            this.formats = formats;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, formats);
        }
    }
}
