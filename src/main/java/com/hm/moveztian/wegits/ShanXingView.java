/*
 * Draws a pie chart centred in the view's padded area. setData swaps the slice list and
 * invalidates. onDraw takes a square from the smaller side, sums the non-negative values and
 * sweeps one arc per entry clockwise from the top. Colours cycle through a fixed palette by index,
 * and a zero total draws only a full disc in the second palette colour.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 扇形（饼）图：每块的角度按数值占总数的比例，从 12 点方向顺时针画
 */
public class ShanXingView extends View {

    /**
     * Four colours: slice i uses COLORS[i % 4], so the fifth slice repeats the first colour.
     */
    private static final int[] COLORS = {Color.parseColor("#2d4c9e"), Color.parseColor("#d8d8d8"),
            Color.parseColor("#ec4602"), Color.parseColor("#3cb371")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private List<ViewData> data = new ArrayList<ViewData>();

    public ShanXingView(Context context) {
        this(context, null);
    }

    public ShanXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShanXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setData(List<ViewData> data) {
        // A null list becomes an empty one, so onDraw iterates without checks and falls into the
        // zero-total disc.
        this.data = data == null ? new ArrayList<ViewData>() : data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        // Centres the square in the padded area. Example: 300×200 content gives size 200, shifted
        // 50 px to the right.
        float left = getPaddingLeft() + (w - size) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        rectF.set(left, top, left + size, top + size);

        // Negative values count as zero both here and in the sweeps, so the slices always add up
        // to 360°.
        int total = 0;
        for (ViewData d : data) {
            total += Math.max(0, d.value);
        }
        if (total == 0) {
            paint.setColor(COLORS[1]);
            canvas.drawOval(rectF, paint);
            return;
        }
        float start = -90;
        for (int i = 0; i < data.size(); i++) {
            int value = Math.max(0, data.get(i).value);
            // Example: values 1 and 3 → sweeps of 90° and 270°. A start of -90 is 12 o'clock
            // because Canvas angles run clockwise from 3 o'clock.
            float sweep = 360f * value / total;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(rectF, start, sweep, true, paint);
            start += sweep;
        }
    }

    /**
     * 一块扇形：数值和名称
     */
    public class ViewData {
        public int value;
        public String name;

        public ViewData(int value, String name) {
            this.value = value;
            this.name = name;
        }
    }
}
