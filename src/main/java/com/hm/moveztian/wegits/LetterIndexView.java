/*
 * Draws 27 index labels, # and A to Z, in equal slots down the padded height and maps touches to
 * the label under the finger. A touch down or move highlights that label, tints the background and
 * notifies the listener only when the label changes. Up or cancel clears the highlight and reports
 * the end of the touch.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：# A–Z 竖排，按下或滑动到某个字母时回调，抬起时回调结束
 */
public class LetterIndexView extends View {

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted label, or -1 while nothing is touched.
     */
    private int choose = -1;
    private OnTouchLetterListener listener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float itemHeight = (float) height / LETTERS.length;
        float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        // Text size is 80% of a slot, capped at 14 sp.
        paint.setTextSize(Math.min(itemHeight * 0.8f, maxSize));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2d4c9e") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Subtracting half of descent plus ascent shifts the baseline so the glyphs are
            // centred vertically in their slot.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a padded height of 540 and a touch 100 px below the top padding give 100 / 540
        // * 27 = 5, which is the label E. Touches above or below the bar clamp to # or Z, and so
        // does a view with no height.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // Repeated moves inside the same slot do not call the listener again.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchLetter(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchEnd();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchLetterListener {
        /**
         * 按到的字母
         */
        void onTouchLetter(String letter);

        /**
         * 手指离开
         */
        void onTouchEnd();
    }
}
