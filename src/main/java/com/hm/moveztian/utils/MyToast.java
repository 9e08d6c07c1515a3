/*
 * Wraps a Toast whose view is a padded white-text TextView on a semi-transparent rounded
 * background, built in the constructor. Callers create one with makeText, may set gravity, then
 * call show.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.ElementUtil;

/**
 * 自定义样式的 Toast：深色圆角底、白字
 */
public class MyToast {

    private Toast toast;

    private MyToast(Context context, CharSequence text, int duration) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        // Padding is 16 dp horizontally and 10 dp vertically, converted to pixels for the current
        // density.
        int h = ElementUtil.dip2px(context, 16);
        int v = ElementUtil.dip2px(context, 10);
        tv.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        // ARGB 0xCC000000 is black at alpha 0xCC, i.e. 204 of 255, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(ElementUtil.dip2px(context, 6));
        tv.setBackground(bg);

        toast = new Toast(context.getApplicationContext());
        toast.setView(tv);
        toast.setDuration(duration);
    }

    public static MyToast makeText(Context context, CharSequence text, int duration) {
        return new MyToast(context, text, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
