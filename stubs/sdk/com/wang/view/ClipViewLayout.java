/* Stand-in for the crop library's ClipViewLayout (not served): shows a picture under a square clip
 * frame; the picture is dragged and pinch-zoomed under the frame, and clip() cuts the part of the
 * bitmap inside the frame. */
package com.wang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class ClipViewLayout extends RelativeLayout {
    private static final String TAG = "ClipViewLayout";
    /** 裁剪框左右留白（dp） */
    private static final int HORIZONTAL_PADDING_DP = 30;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final float horizontalPadding;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    private float minScale;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
                getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * 加载图片，缩放到铺满裁剪框并居中。
     */
    public void setImageSrc(Uri uri) {
        if (uri == null) {
            return;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "setImageSrc " + uri, e);
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        if (getWidth() > 0) {
            fitToFrame();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fitToFrame();
                }
            });
        }
    }

    /**
     * 裁剪框内的那部分位图；没有图片时为 null。
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        RectF frame = frame();
        if (frame.isEmpty()) {
            // 尚未布局：取图片中央最大的正方形
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        Rect area = new Rect();
        src.round(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF frame = frame();
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /** 居中的正方形裁剪框 */
    private RectF frame() {
        float side = Math.min(getWidth() - 2 * horizontalPadding, getHeight());
        if (side <= 0) {
            return new RectF();
        }
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    private void fitToFrame() {
        RectF frame = frame();
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2,
                frame.centerY() - bitmap.getHeight() * minScale / 2);
        imageView.setImageMatrix(matrix);
        invalidate();
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        if (scale * factor < minScale) {
            factor = minScale / scale;
        }
        matrix.postScale(factor, factor, focusX, focusY);
        keepFrameCovered();
    }

    /** 图片始终盖满裁剪框 */
    private void keepFrameCovered() {
        RectF frame = frame();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
        invalidate();
    }
}
