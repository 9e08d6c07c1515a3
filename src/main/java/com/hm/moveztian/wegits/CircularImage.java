/*
 * Shows an image cropped by centerCrop and then cut to a circle. It draws the normal ImageView
 * content into an offscreen layer, erases every pixel of that layer outside a circle fitted into
 * the padded area, and composites the layer back, so the corners are transparent.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片按 centerCrop 铺满，圆外部分透明
 */
public class CircularImage extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CircularImage(Context context) {
        this(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With an inverse fill, drawing the circle path covers everything outside the circle, and
        // the CLEAR paint then erases those pixels.
        path.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The offscreen layer keeps CLEAR from erasing what lies beneath this view.
        int saveCount = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // 清除圆以外的部分
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: a 200x120 view with 10 px padding on each side gives a 180x100 area, centre
        // (100,60) and radius 50.
        float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
        path.reset();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
