/*
 * Displays an image through its own matrix. baseMatrix fits the drawable, centred, into the padded
 * view; outerMatrix holds the user's zoom and pan; applyMatrix combines the two, corrects the
 * translation and installs the result. Pinching zooms between 1 and MAX_SCALE, a one-finger drag
 * pans only while zoomed, a double tap zooms to 2x at the tap point or back to 1x, and a confirmed
 * single tap counts as a click. A new drawable clears the zoom, and both a new drawable and a size
 * change recompute the fit.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：初始居中适应，双指缩放（1 到 4 倍），放大后单指拖动，双击在原始大小与 2 倍之间切换。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /** 适应控件的基础矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户缩放、平移 */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Result matrix reused on every update, so no matrix is allocated per touch event.
     */
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // super is called directly because this class's own setScaleType ignores every value.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                float factor = detector.getScaleFactor();
                // Example: at scale 3.5 a factor of 1.5 would give 5.25, which is clamped to 4, so
                // the applied factor becomes 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 drags are ignored, and returning true still marks the gesture as
                // handled.
                if (getOuterScale() > 1f) {
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getOuterScale() > 1f) {
                    outerMatrix.reset();
                } else {
                    // Scaling around the tap point keeps the spot under the finger in place before
                    // applyMatrix corrects the edges.
                    outerMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 只用矩阵方式
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageChanged();
    }

    /**
     * 换图后回到初始大小。父类构造方法里设置图片时字段还未初始化
     */
    private void onImageChanged() {
        if (outerMatrix == null) {
            return;
        }
        outerMatrix.reset();
        resetBase();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so a pinch does not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // 放大时不让外层（如 ViewPager）拦截拖动
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getOuterScale() > 1f);
        }
        // Consuming every event keeps the gesture stream coming while a drawable is shown.
        return true;
    }

    private float getOuterScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // Only uniform scales and translations go into outerMatrix, so its x scale entry is the
        // zoom factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片按 fitCenter 放进控件
     */
    private void resetBase() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Without a drawable, a view size or an intrinsic size, the base stays the identity
        // matrix.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * 限制平移：图片比控件大时不露出边，比控件小时居中
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(outerMatrix);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // Example for a view 1000 px wide: an 800 px image with left 50 gets dx = 100 - 50 =
            // 50 and is centred. A 2000 px image with left 100 gets dx = -100, so its left edge
            // meets the view's edge. One whose right edge is at 900 gets dx = 100.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The correction also goes into outerMatrix, so the next gesture starts from the
            // corrected position.
            outerMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
