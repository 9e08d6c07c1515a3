package com.hikvision.open.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.hikvision.open.hikvideoplayer.CustomRect;

/**
 * 播放窗口容器: a single tap goes to {@link OnClickListener}; a pinch opens digital zoom (once
 * allowed) and then reports the scale and the zoomed part of the picture.
 */
public class PlayWindowContainer extends FrameLayout {

    /** 最大放大倍数 */
    private static final float MAX_SCALE = 8.0F;

    private OnClickListener mOnClickListener;
    private OnDigitalZoomListener mOnDigitalZoomListener;
    private OnDigitalScaleChangeListener mOnScaleChangeListener;
    /** 是否允许开启电子放大, set while a stream plays */
    private boolean mAllowOpenDigitalZoom = false;
    /** 当前放大倍数 */
    private float mScale = 1.0F;
    /** 放大区域的中心 (in view pixels) */
    private float mCenterX;
    private float mCenterY;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    public PlayWindowContainer(Context context) {
        this(context, null);
    }

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSingleClick();
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return handleScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
        });
    }

    /**
     * The first pinch opens digital zoom through OnDigitalZoomListener (the screen then sets the
     * scale listener); later pinches change the scale. Below 1.0 the scale is still reported, so
     * the screen can close the zoom, and it is reset to 1.0.
     */
    private boolean handleScale(float factor, float focusX, float focusY) {
        if (!mAllowOpenDigitalZoom) {
            return false;
        }
        if (mOnScaleChangeListener == null) {
            if (factor > 1.0F && mOnDigitalZoomListener != null) {
                mScale = 1.0F;
                mCenterX = getWidth() / 2.0F;
                mCenterY = getHeight() / 2.0F;
                mOnDigitalZoomListener.onDigitalZoomOpen();
            }
            return true;
        }
        float scale = Math.min(mScale * factor, MAX_SCALE);
        mOnScaleChangeListener.onDigitalScaleChange(scale);
        if (scale < 1.0F) {
            mScale = 1.0F;
            return true;
        }
        mScale = scale;
        // The zoom centre follows the pinch focus.
        mCenterX = focusX;
        mCenterY = focusY;
        OnDigitalScaleChangeListener listener = mOnScaleChangeListener;
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            float width = getWidth();
            float height = getHeight();
            float selectedWidth = width / mScale;
            float selectedHeight = height / mScale;
            float left = Math.max(0, Math.min(mCenterX - selectedWidth / 2, width - selectedWidth));
            float top = Math.max(0, Math.min(mCenterY - selectedHeight / 2, height - selectedHeight));
            CustomRect selectedRect = new CustomRect();
            selectedRect.setValue(left, top, left + selectedWidth, top + selectedHeight);
            CustomRect containerRect = new CustomRect();
            containerRect.setValue(0, 0, width, height);
            listener.onDigitalRectChange(selectedRect, containerRect);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnDigitalListener(OnDigitalZoomListener listener) {
        mOnDigitalZoomListener = listener;
    }

    /**
     * Null closes the zoom: the scale goes back to 1.0.
     */
    public void setOnScaleChangeListener(OnDigitalScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
        if (listener == null) {
            mScale = 1.0F;
        }
    }

    public void setAllowOpenDigitalZoom(boolean allow) {
        mAllowOpenDigitalZoom = allow;
    }

    /** 单击播放窗口 */
    public interface OnClickListener {
        void onSingleClick();
    }

    /** 开启电子放大 */
    public interface OnDigitalZoomListener {
        void onDigitalZoomOpen();
    }

    /** 电子放大变化 */
    public interface OnDigitalScaleChangeListener {
        void onDigitalScaleChange(float scale);

        /**
         * @param selectedRect  放大显示的画面区域
         * @param containerRect 播放窗口区域
         */
        void onDigitalRectChange(CustomRect selectedRect, CustomRect containerRect);
    }
}
