/*
 * Re-wraps its text character by character after each measure pass. onMeasure measures normally,
 * then inserts breaks into the last text the app set and measures again if the result differs from
 * what is shown. originalText and splitText let later passes, such as after a width change,
 * re-wrap from the app's text instead of adding breaks on top of breaks.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字符换行的 TextView：系统按单词换行会在中英文、数字混排时留下大段空白，
 * 这里测量后在超出宽度的字符前插入换行，每行尽量排满。保留文本的样式（如 Html 颜色）。
 */
public class AutoSplitTextView extends TextView {

    private boolean splitting = false;
    private CharSequence originalText;
    private CharSequence splitText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Guards the setText below, so a measure it triggers does not split again.
        if (splitting) {
            return;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence current = getText();
        // Identity check: if the view still shows the text this class produced, the stored
        // original is split again. Any other text is treated as new text from the app.
        CharSequence text = current == splitText && originalText != null ? originalText : current;
        originalText = text;
        CharSequence split = autoSplit(text, getPaint(), width);
        if (!TextUtils.equals(split, current)) {
            splitting = true;
            setText(split);
            // Read back from getText so the identity check above compares against the object the
            // view actually holds.
            splitText = getText();
            splitting = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 不需要换行时返回原文本
     */
    private static CharSequence autoSplit(CharSequence text, TextPaint paint, float width) {
        List<Integer> breaks = new ArrayList<Integer>();
        float lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lineWidth = 0;
                continue;
            }
            float w = paint.measureText(text, i, i + 1);
            // Greedy: a break goes before character i when the line is non-empty and i would
            // overflow it, so a character wider than the view still sits alone on its line. With
            // width 100 and 40 px per character, abcd becomes ab, a newline, then cd.
            if (lineWidth > 0 && lineWidth + w > width) {
                breaks.add(i);
                lineWidth = 0;
            }
            lineWidth += w;
        }
        if (breaks.isEmpty()) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Inserting from the last break backwards keeps the earlier indices valid.
        for (int i = breaks.size() - 1; i >= 0; i--) {
            builder.insert(breaks.get(i), "\n");
        }
        return builder;
    }
}
