/*
 * Measures an ImageView so that its height follows the drawable's aspect ratio whenever the parent
 * bounds the width. In every other case it uses ImageView's own measuring.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片原始宽高比显示的 ImageView：宽度确定时，高度 = 宽度 × 图片高 / 图片宽。
 * 图片没有固有尺寸（如颜色占位图）时按布局给定的高度。
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Both intrinsic sizes must be positive, which drawables without a fixed size fail. The
        // width mode must be EXACTLY or AT_MOST, because an UNSPECIFIED spec carries no usable
        // width.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            // Padding is taken off before scaling and added back afterwards. Example: width 420,
            // padding 10 + 10, image 800×600 → 400 × 600 / 800 = 300, plus top and bottom padding.
            // The height spec is not consulted on this branch.
            int height = (int) ((float) contentWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())
                    + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
